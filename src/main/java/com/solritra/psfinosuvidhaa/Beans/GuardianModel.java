/*
 * An immutable holder for a minor nominee's guardian. Four Strings are set once in the
 * constructor, in the order name, date of birth, address, relation, and are read back unchanged
 * through the getters.
 */
package com.solritra.psfinosuvidhaa.Beans;

/**
 * The guardian of a minor nominee, as the account-opening form takes it (relation as its code).
 */
public class GuardianModel {

    private final String guardianName;
    /**
     * A plain String. No date format is enforced here.
     */
    private final String guardianDob;
    private final String guardianAddress;
    private final String guardianRelation;

    /**
     * All four parameters are Strings taken by position, so argument order alone decides which
     * field gets which value.
     */
    public GuardianModel(String guardianName, String guardianDob, String guardianAddress,
            String guardianRelation) {
        this.guardianName = guardianName;
        this.guardianDob = guardianDob;
        this.guardianAddress = guardianAddress;
        this.guardianRelation = guardianRelation;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public String getGuardianDob() {
        return guardianDob;
    }

    public String getGuardianAddress() {
        return guardianAddress;
    }

    public String getGuardianRelation() {
        return guardianRelation;
    }
}
