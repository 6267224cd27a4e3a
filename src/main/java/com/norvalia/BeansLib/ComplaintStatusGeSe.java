/*
 * Six string fields with one getter and one setter each and no conversion. The date and status
 * stay as text exactly as set, and any unset field returns null.
 */
package com.norvalia.BeansLib;

/**
 * One complaint (id, type, description, date, status, reply).
 */
public class ComplaintStatusGeSe {

    /**
     * The id is a String here, so the class implies no numeric order or range for it.
     */
    private String cid;
    private String ctype;
    private String cdescription;
    private String cdate;
    private String cstatus;
    private String reply;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCdescription() {
        return cdescription;
    }

    public void setCdescription(String cdescription) {
        this.cdescription = cdescription;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
