/*
 * Serializable record of one payment recipient: number, id, name, account number, bank, IFSC,
 * mobile number and an integer API status. Fields start as empty strings and 0, setters overwrite
 * them without checks, and toString joins the seven string fields into one readable line.
 */
package com.talvetia.Beans;

import java.io.Serializable;

public class UpiRecModel implements Serializable {
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    /**
     * Plain int with default 0; no constants for its values are defined here, so its meaning is
     * set by whichever code calls setAPIStatus.
     */
    private int r_api_status = 0;

    public UpiRecModel() {
    }

    public void setRecepientNo(String recpNo) {
        r_no = recpNo;
    }

    public String getRecepientNo() {
        return r_no;
    }

    public void setRecepientId(String recpId) {
        r_id = recpId;
    }

    public String getRecepientId() {
        return r_id;
    }

    public void setRecepientName(String recpName) {
        r_name = recpName;
    }

    public String getRecepientName() {
        return r_name;
    }

    public void setRecepientMob(String recpMob) {
        r_mobno = recpMob;
    }

    public String getRecepientMob() {
        return r_mobno;
    }

    public void setRecepientAcNo(String recpAcno) {
        r_acno = recpAcno;
    }

    public String getRecepientAcNo() {
        return r_acno;
    }

    public void setAPIStatus(int recpAPIStatus) {
        r_api_status = recpAPIStatus;
    }

    public int getAPIStatus() {
        return r_api_status;
    }

    public void setRecepientBank(String recpBank) {
        r_bank = recpBank;
    }

    public String getRecepientBank() {
        return r_bank;
    }

    public void setRecepientIFSC(String recpIfsc) {
        r_ifsc = recpIfsc;
    }

    public String getRecepientIFSC() {
        return r_ifsc;
    }


    /**
     * The text leaves out the API status, so two objects that differ only in it print the same; a
     * null field prints as the word null.
     */
    @Override
    public String toString() {
        return "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
                '}';
    }
}
