/*
 * Stores string, number, flag, array and list values in static fields, so one copy is shared by
 * the whole process and read without an instance. Each setter overwrites its field and each getter
 * returns whatever was last set, with no locking, reset or validation. Most strings start as "" so
 * their getters return an empty string before any set; a few fields start as null, 0 or false
 * instead. ImageDownload writes the status code and message here after parsing a receipt reply.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * This is a Bean class for response String
 */
public class ResponseString {
    /**
     * Because of these empty-string defaults, the matching getters return null only if a caller
     * sets null.
     */
    private static String fname = "", lname = "", bdate = "", rtlevel = "";
    private static String membercode = "", pattern = "", parentId = "";
    private static String firm = "";
    /**
     * os is written by setOutstanding and stcode by setStcode. notify_bal is separate from bal and
     * has its own setter.
     */
    private static String os = "", smspwd = "", bal = "", notify_bal = "", stcode = "", parentFirm = "";
    private static String smsto = "", loginId = "", password = "";
    private static String member_type = "", member_id = "";
    private static String firmemail = "", loginlogid = "";
    private static String firmaddress = "", firmcity = "", commision = "";
    private static String accurcy = "";
    /**
     * Primitive, so false until setRequiredSmsPin is called.
     */
    private static boolean requiredSmspin;
    private static String cuemail = "", mobno = "", stmsg = "";
    private static String cuadd1 = "", cuadd2 = "", cuadd3 = "", cucity = "", custate = "";
    private static String cusite = "", cumobile = "";
    private static String mde = "", chatTitle = "", themeRequired = "", chatTimeInterval = "";
    private static String ver = "", path = "", pgs = "", pgtrnid = "";
    /**
     * 0 until setDMR is called.
     */
    private static int isDMR;
    private static String mver = "";
    /**
     * null until setRights. The setter stores the caller's array itself, so later changes to it
     * show through getRights.
     */
    private static String[] mrights;
    private static String dvid = "";
    /**
     * These three have no initializer, so their getters return null rather than "" before the
     * setters run.
     */
    private static String aadharNo;
    private static String panCardNo;
    private static String pinCode;
    /**
     * 0 until setStateID is called.
     */
    private static int stateID;
    /**
     * Starts as "". Its getter and setter are the last pair in the class.
     */
    private static String Cuccn = "";
    private static boolean ctcstatus;
    /**
     * null until setAdminBanks. The list reference is kept, not copied, so every reader sees
     * changes made through it.
     */
    private static ArrayList<AdminBankBeans> arrBanks;

    /**
     * All three are 0 until their setters run.
     */
    private static int OTPStatus, quickTopupStatus, channelId;
    /**
     * Spelled lattitude in the field and in both of its accessors.
     */
    private static String lattitude = "";
    private static String longitude = "";
    /**
     * instagram and twitter have no initializer, so their getters return null until set.
     */
    private static String instagram;
    private static String twitter;

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        ResponseString.longitude = longitude;
    }

    public static String getLattitude() {
        return lattitude;
    }

    public static void setLattitude(String lattitude) {
        ResponseString.lattitude = lattitude;
    }

    public static String getAccurcy() {
        return accurcy;
    }

    public static void setAccurcy(String accurcy) {
        ResponseString.accurcy = accurcy;
    }

    public static String getInstagram() {
        return instagram;
    }

    public static void setInstagram(String instagram) {
        ResponseString.instagram = instagram;
    }

    public static String getTwitter() {
        return twitter;
    }

    public static void setTwitter(String twitter) {
        ResponseString.twitter = twitter;
    }


    public static void setMobno(String mob) {
        mobno = mob;
    }

    /**
     * ImageDownload calls this with the plain-text STMSG whenever STCODE is not "0". A successful
     * reply leaves the earlier message in place.
     */
    public static void setStmsg(String msg) {
        stmsg = msg;
    }

    public static void setMemberId(String memid) {
        member_id = memid;
    }

    public static void setFirm(String frm) {
        firm = frm;
    }

    public static void setSmspwd(String smspwd) {
        ResponseString.smspwd = smspwd;
    }

    public static void setBal(String bal) {
        ResponseString.bal = bal;
    }

    /**
     * ImageDownload calls this for every receipt reply that parses, so it holds the latest status,
     * "0" on success.
     */
    public static void setStcode(String stcode) {
        ResponseString.stcode = stcode;
    }

    /**
     * Writes field smsto, read by getSmsto.
     */
    public static void setSmsto(String smsmobile) {
        ResponseString.smsto = smsmobile;
    }

    public static void setCUemail(String email) {
        cuemail = email;
    }

    public static void setCUmobile(String mobile) {
        cumobile = mobile;
    }

    public static void setCUsite(String site) {
        cusite = site;
    }

    public static void setCUadd1(String add1) {
        cuadd1 = add1;
    }

    public static void setCUadd2(String add2) {
        cuadd2 = add2;
    }

    public static void setCUadd3(String add3) {
        cuadd3 = add3;
    }

    public static void setCUcity(String city) {
        cucity = city;
    }

    /**
     * Writes custate, read by getCUstate.
     */
    public static void setCUstate(String state) {
        ResponseString.custate = state;
    }

    public static void setLoginLogId(String logid) {
        loginlogid = logid;
    }

    public static void setMembertype(String mertyp) {
        member_type = mertyp;
    }

    public static void setRequiredSmsPin(boolean requiredSmspin) {
        ResponseString.requiredSmspin = requiredSmspin;
    }

    public static void setLoginId(String loginId) {
        ResponseString.loginId = loginId;
    }

    /**
     * Kept as given in the static field password and returned unchanged by getLoginPassword.
     */
    public static void setLoginPassword(String password) {
        ResponseString.password = password;
    }

    public static void setFirmEmail(String firmemail) {
        ResponseString.firmemail = firmemail;
    }

    public static void setFirmAddress(String Address) {
        ResponseString.firmaddress = Address;
    }

    public static void setFirmCity(String frmcity) {
        ResponseString.firmcity = frmcity;
    }

    public static void setCommision(String Com) {
        ResponseString.commision = Com;
    }

    public static void setFirstName(String Firstname) {
        ResponseString.fname = Firstname;
    }

    public static void setLastName(String Lastname) {
        ResponseString.lname = Lastname;
    }

    public static void setBirthDate(String Birthdate) {
        ResponseString.bdate = Birthdate;
    }

    /**
     * The misspelled parameter feeds field membercode.
     */
    public static void setMemberCode(String mmebercode) {
        ResponseString.membercode = mmebercode;
    }

    public static void setPattern(String pttrn) {
        ResponseString.pattern = pttrn;
    }

    public static void setParentId(String pid) {
        ResponseString.parentId = pid;
    }

    public static void setParentFirm(String parentFirm) {
        ResponseString.parentFirm = parentFirm;
    }

    /**
     * Writes rtlevel, read by getRTLevel.
     */
    public static void setRTLevel(String level) {
        ResponseString.rtlevel = level;
    }

    /**
     * Stores the string as given in mde; it is not converted to a boolean.
     */
    public static void setMDebitEnabled(String isEnabled) {
        ResponseString.mde = isEnabled;
    }

    public static void setChatTitle(String title) {
        ResponseString.chatTitle = title;
    }

    public static void setThemeRequired(String status) {
        ResponseString.themeRequired = status;
    }

    public static void setchatTimeInterval(String interval) {
        ResponseString.chatTimeInterval = interval;
    }

    public static void setVersion(String version) {
        ResponseString.ver = version;
    }

    public static void setMVersion(String mVersion) {
        ResponseString.mver = mVersion;
    }

    public static void setPath(String path) {
        ResponseString.path = path;
    }

    /**
     * Writes pgs, read by getPGAvailable.
     */
    public static void setPGAvailable(String ispgavl) {
        ResponseString.pgs = ispgavl;
    }

    /**
     * Writes pgtrnid, not pgs, even though its parameter has the same name as setPGAvailable's.
     */
    public static void setPGTrnId(String ispgavl) {
        ResponseString.pgtrnid = ispgavl;
    }

    /**
     * Writes os, read by getOutstanding.
     */
    public static void setOutstanding(String outstanding) {
        ResponseString.os = outstanding;
    }

    /**
     * Stores an int in isDMR; getDMR returns it unchanged.
     */
    public static void setDMR(int isdmr) {
        ResponseString.isDMR = isdmr;
    }

    /**
     * Keeps the given array reference; passing null makes getRights return null.
     */
    public static void setRights(String[] mymrights) {
        ResponseString.mrights = mymrights;
    }

    /**
     * Writes dvid, which getNotifyKey returns.
     */
    public static void setNotifyKey(String key) {
        ResponseString.dvid = key;
    }

    /**
     * Writes notify_bal, kept apart from the value set by setBal.
     */
    public static void setNotifyBal(String balance) {
        ResponseString.notify_bal = balance;
    }

    public static void setOTPStatus(int sms_otp) {
        ResponseString.OTPStatus = sms_otp;
    }

    public static void setQuickTopupStatus(int isQuickTopupOn) {
        ResponseString.quickTopupStatus = isQuickTopupOn;
    }

    /**
     * The parameter shadows the field, which is why the class name qualifies the assignment.
     */
    public static void setChannelID(int channelId) {
        ResponseString.channelId = channelId;
    }

    public static void setCTCStatus(boolean bool) {
        ResponseString.ctcstatus = bool;
    }

    public static void setAadharNo(String aadhar) {
        ResponseString.aadharNo = aadhar;
    }

    public static void setPanCardNo(String pan) {
        ResponseString.panCardNo = pan;
    }

    public static void setPincode(String pin) {
        ResponseString.pinCode = pin;
    }

    public static void setStateID(int state) {
        ResponseString.stateID = state;
    }

    /**
     * Keeps the given list itself, so getAdminBanks returns that same object.
     */
    public static void setAdminBanks(ArrayList<AdminBankBeans> bankbean) {
        ResponseString.arrBanks = bankbean;
    }

    public static String getCUemail() {
        return cuemail;
    }

    public static String getMobno() {
        return mobno;
    }

    /**
     * Returns "" until the first setStmsg call. After that it returns the last failure message,
     * even after later successful replies.
     */
    public static String getStmsg() {
        return stmsg;
    }

    public static String getFirm() {
        return firm;
    }

    public static String getSmspwd() {
        return smspwd;
    }

    public static String getBal() {
        return bal;
    }

    /**
     * Returns "" until ImageDownload or another caller stores a status.
     */
    public static String getStcode() {
        return stcode;
    }

    public static String getSmsto() {
        return smsto;
    }

    public static String getCUmobile() {
        return cumobile;
    }

    public static String getCUsite() {
        return cusite;
    }

    public static String getMemberType() {
        return member_type;
    }

    public static String getMemberId() {
        return member_id;
    }

    public static String getLoginlogId() {
        return loginlogid;
    }

    /**
     * false unless setRequiredSmsPin(true) was called.
     */
    public static boolean getRequiredSmsPin() {
        return requiredSmspin;
    }

    public static String getCUadd1() {
        return cuadd1;
    }

    public static String getCUadd2() {
        return cuadd2;
    }

    public static String getCUadd3() {
        return cuadd3;
    }

    public static String getCUcity() {
        return cucity;
    }

    public static String getCUstate() {
        return custate;
    }

    public static String getFirmEmail() {
        return firmemail;
    }

    public static String getFirmAddress() {
        return firmaddress;
    }

    public static String getFirmCity() {
        return firmcity;
    }

    public static String getCommision() {
        return commision;
    }

    public static String getFirstName() {
        return fname;
    }

    public static String getLastName() {
        return lname;
    }

    public static String getBirthDate() {
        return bdate;
    }

    public static String getMemberCode() {
        return membercode;
    }

    public static String getPattern() {
        return pattern;
    }

    public static String getParentId() {
        return parentId;
    }

    public static String getParentFirm() {
        return parentFirm;
    }

    public static String getLoginId() {
        return loginId;
    }

    public static String getLoginPassword() {
        return password;
    }

    public static String getRTLevel() {
        return rtlevel;
    }

    public static String getMDebitEnabled() {
        return mde;
    }

    public static String getChatTitle() {
        return chatTitle;
    }

    public static String getThemeRequired() {
        return themeRequired;
    }

    public static String getchatTimeInterval() {
        return chatTimeInterval;
    }

    public static String getVersion() {
        return ver;
    }

    public static String getMVersion() {
        return mver;
    }

    public static String getPath() {
        return path;
    }

    public static String getPGAvailable() {
        return pgs;
    }

    public static String getPGTrnId() {
        return pgtrnid;
    }

    public static String getOutstanding() {
        return os;
    }

    /**
     * 0 until setDMR is called.
     */
    public static int getDMR() {
        return isDMR;
    }

    /**
     * null, or the very array passed to setRights.
     */
    public static String[] getRights() {
        return mrights;
    }

    /**
     * Returns dvid, the value from setNotifyKey.
     */
    public static String getNotifyKey() {
        return dvid;
    }

    public static String getNotifyBal() {
        return notify_bal;
    }

    public static int getOTPStatus() {
        return OTPStatus;
    }

    public static int getQuickTopupStatus() {
        return quickTopupStatus;
    }

    public static int getChannelID() {
        return channelId;
    }

    public static boolean getCTCStatus() {
        return ctcstatus;
    }

    /**
     * null until setAadharNo is called, unlike most string getters here.
     */
    public static String getAadharNo() {
        return aadharNo;
    }

    public static String getPanCardNo() {
        return panCardNo;
    }

    public static String getPincode() {
        return pinCode;
    }

    public static int getStateID() {
        return stateID;
    }

    /**
     * null, or the same list passed to setAdminBanks.
     */
    public static ArrayList<AdminBankBeans> getAdminBanks() {
        return arrBanks;
    }

    /**
     * Returns "" until setCuccn is called.
     */
    public static String getCuccn() {
        return Cuccn;
    }

    public static void setCuccn(String cc) {
        ResponseString.Cuccn = cc;
    }
}
