package com.norvalia;

import com.norvalia.BeansLib.ResponseString;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the <MRREQ> request strings the screens send to the server: a REQTYPE, the logged-in
 * member's MOBILENO and SMSPWD, then the fields of the request. Values go in as they are.
 */
public class sRequestClass {

    /** The REQTYPE and the field names of each method that AsyncTaskCommon and AsyncSendToken send. */
    private static final Map<String, String[]> COMMON = new HashMap<>();

    static {
        COMMON.put("GetClickToCallCounter", new String[]{"GCTC"});
        COMMON.put("ClickToCallRequest", new String[]{"CTCR"});
        COMMON.put("MapDeviceID", new String[]{"MDID", "DEVICEID"});
        COMMON.put("ComplaintRegister", new String[]{"CMPREG", "CTYPE", "REMARK"});
    }

    /** Opens a request of the logged-in member: REQTYPE, MOBILENO and SMSPWD. */
    static StringBuilder head(String reqType) {
        return new StringBuilder().append("<MRREQ>")
                .append("<REQTYPE>").append(reqType).append("</REQTYPE>")
                .append("<MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO>")
                .append("<SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD>");
    }

    /** Appends <TAG>value</TAG>. */
    static StringBuilder tag(StringBuilder sb, String name, Object value) {
        return sb.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
    }

    /** A request with no fields of its own (lists such as GSTL, the state list). */
    public static String getProof(String reqType) {
        return head(reqType).append("</MRREQ>").toString();
    }

    /** The login: user id and password take the place of the member's MOBILENO and SMSPWD. */
    public static String getLoginRequest(String user, String pwd, String model, String osVersion, String appVersion,
                                         int otpFlag, String longitude, String latitude) {
        StringBuilder sb = new StringBuilder("<MRREQ>");
        tag(sb, "REQTYPE", "LOGIN");
        tag(sb, "MOBILENO", user);
        tag(sb, "SMSPWD", pwd);
        tag(sb, "MODEL", model);
        tag(sb, "OSVER", osVersion);
        tag(sb, "APPVER", appVersion);
        tag(sb, "OTPREQ", otpFlag);
        tag(sb, "LO", longitude);
        tag(sb, "LA", latitude);
        return sb.append("</MRREQ>").toString();
    }

    /** The request of a method in COMMON: its REQTYPE, then the values under its field names. */
    public static String getCommonRequest(String method, String... values) {
        String[] spec = COMMON.get(method);
        StringBuilder sb = head(spec[0]);
        for (int i = 0; i < values.length && i + 1 < spec.length; i++) {
            tag(sb, spec[i + 1], values[i]);
        }
        return sb.append("</MRREQ>").toString();
    }

    /** GetBalance and the money calls of AsynctaskgetBalance. */
    public static String getBalanceRequest(String method, String number, double amount, int wallet, String msgType, String oprCode) {
        StringBuilder sb = head(method.equals("GetBalance") ? "GB" : method);
        tag(sb, "NUMBER", number);
        tag(sb, "AMOUNT", amount);
        tag(sb, "WALLET", wallet);
        tag(sb, "TYPE", msgType);
        tag(sb, "OPRCODE", oprCode);
        return sb.append("</MRREQ>").toString();
    }

    public static String getLogout() {
        return head("LOGOUT").append("</MRREQ>").toString();
    }

    /** The OTP sent to the member's mobile for a login from a new device. */
    public static String getValidateOTP(String otp) {
        return tag(head("VOTP"), "OTP", otp).append("</MRREQ>").toString();
    }

    /** Forgotten password: the registered mobile number and its SMS PIN identify the member. */
    public static String getPasswordRequest(String mobile, String smsPin, String email) {
        StringBuilder sb = new StringBuilder("<MRREQ>");
        tag(sb, "REQTYPE", "FP");
        tag(sb, "MOBILENO", mobile);
        tag(sb, "SMSPWD", smsPin);
        tag(sb, "EMAIL", email);
        return sb.append("</MRREQ>").toString();
    }

    /** A membership enquiry from someone who has no login yet. */
    public static String getEnquiry(String firstName, String firm, String lastName, String mobile, String email,
                                    String referenceMobile, String city, String memberType) {
        StringBuilder sb = new StringBuilder("<MRREQ>");
        tag(sb, "REQTYPE", "ENQ");
        tag(sb, "FNAME", firstName);
        tag(sb, "FIRM", firm);
        tag(sb, "LNAME", lastName);
        tag(sb, "MOBILENO", mobile);
        tag(sb, "EMAIL", email);
        tag(sb, "REFMOB", referenceMobile);
        tag(sb, "CITY", city);
        tag(sb, "MTYPE", memberType);
        return sb.append("</MRREQ>").toString();
    }
}
