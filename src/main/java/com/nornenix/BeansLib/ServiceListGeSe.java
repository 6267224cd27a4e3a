/*
 * Holds one service's identifiers, names, codes and remarks as strings, plus one int flag, filled
 * through setters. Every string starts empty, so a getter returns null only after a null is set.
 * No value is derived from another.
 */
package com.nornenix.BeansLib;

/** A utility service (biller) or service type, as the server lists it and the cache keeps it. */
public class ServiceListGeSe {
    private String serviceId = "";
    private String serviceName = "";
    /** Public, as the adapters read it by this name. */
    public String sMSCode = "";
    /**
     * Separate from serviceTypeId and servicetypeName. The three are set independently, and
     * nothing keeps them in step.
     */
    private String servicetype = "";
    private String serviceTypeId = "";
    private String servicetypeName = "";
    /**
     * Plain text, not parsed, so an id is matched only as an exact string.
     */
    private String oprID = "";
    private String servicemode = "";
    private String remarks = "";
    /**
     * An int and not a boolean; it is zero until set, so callers compare its value.
     */
    private int uBFlag;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Reads the public field, which callers may also read or write directly, so a value set either
     * way is seen by both.
     */
    public String getSMSCode() {
        return sMSCode;
    }

    public void setSMSCode(String sMSCode) {
        this.sMSCode = sMSCode;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServicetypeName() {
        return servicetypeName;
    }

    public void setServicetypeName(String servicetypeName) {
        this.servicetypeName = servicetypeName;
    }

    public String getOprID() {
        return oprID;
    }

    public void setOprID(String oprID) {
        this.oprID = oprID;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getUBFlag() {
        return uBFlag;
    }

    public void setUBFlag(int uBFlag) {
        this.uBFlag = uBFlag;
    }
}
