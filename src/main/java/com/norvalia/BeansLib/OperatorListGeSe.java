/*
 * Seven string fields and two int fields with paired accessors and no logic. Until set, the ints
 * read as 0 and the strings as null.
 */
package com.norvalia.BeansLib;

/**
 * One operator or service from the operator list (name, SMS code, ids, mode, type, plans link,
 * image, bill flag).
 */
public class OperatorListGeSe {

    private String serviceName;
    /**
     * The accessors use upper-case SMS, as in getSMSCode and setSMSCode.
     */
    private String smsCode;
    private String serviceId;
    /**
     * Reached through getOprID and setOprID. It is a String, independent of serviceId.
     */
    private String oprId;
    private String servicetype;
    private String servicemode;
    private String plansLink;
    /**
     * oprImage is an int, while the ids and the plans link are strings. The class does not resolve
     * the int to anything.
     */
    private int oprImage;
    /**
     * An int rather than a boolean, so any value is accepted, and getUBFlag returns it unchanged.
     */
    private int ubFlag;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSMSCode() {
        return smsCode;
    }

    public void setSMSCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOprID() {
        return oprId;
    }

    public void setOprID(String oprId) {
        this.oprId = oprId;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    public int getOprImage() {
        return oprImage;
    }

    public void setOprImage(int oprImage) {
        this.oprImage = oprImage;
    }

    public int getUBFlag() {
        return ubFlag;
    }

    public void setUBFlag(int ubFlag) {
        this.ubFlag = ubFlag;
    }
}
