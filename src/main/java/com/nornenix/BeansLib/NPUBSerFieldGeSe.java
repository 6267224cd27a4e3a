/*
 * Stores one field's id, name, type, length limit and three flags. Nothing is derived here:
 * setters replace the values and getters return them unchanged.
 */
package com.nornenix.BeansLib;

/** A field of a utility bill form, as the server's field list gives it. */
public class NPUBSerFieldGeSe {
    private String fieldId = "";
    private String fieldName = "";
    private String fieldType = "";
    /**
     * Zero until it is set, so a caller cannot tell an unset limit from an explicit zero.
     */
    private int maxlength;
    /**
     * An int, unlike mandatory, which is a boolean. Callers compare the number rather than test it
     * as true or false; it is zero until set.
     */
    private int primaryField;
    /**
     * Also an int flag and zero by default, so a field counts as non-amount until this is set.
     */
    private int amountField;
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public int getPrimaryField() {
        return primaryField;
    }

    public void setPrimaryField(int primaryField) {
        this.primaryField = primaryField;
    }

    public int getAmountField() {
        return amountField;
    }

    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
