package com.norvalia;

import com.norvalia.BeansLib.ResponseString;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the <MRREQ> request strings the screens send to the server: a REQTYPE, the logged-in
 * member's MOBILENO and SMSPWD, then the fields of the request. Values go in with their markup characters escaped.
 */
public class sRequestClass {

    /** The REQTYPE and the field names of each method that AsyncTaskCommon and AsyncSendToken send. */
    private static final Map<String, String[]> COMMON = new HashMap<>();

    static {
        COMMON.put("GetClickToCallCounter", new String[]{"GCTC"});
        COMMON.put("ClickToCallRequest", new String[]{"CTCR"});
        COMMON.put("TopupRequestApproval", new String[]{"TRA", "TRID", "STATUS", "AMOUNT", "WALLET", "REMARK"});
        COMMON.put("TopupRequest", new String[]{"TREQ", "AMOUNT", "PMODE", "BANK", "REFNO", "REMARK"});
        COMMON.put("MapDeviceID", new String[]{"MDID", "DEVICEID"});
        COMMON.put("ComplaintRegister", new String[]{"CMPREG", "CTYPE", "REMARK"});
        COMMON.put("ChangePassword", new String[]{"CPWD", "OLDPWD", "NEWPWD"});
        COMMON.put("ChangeSMSPin", new String[]{"CPIN", "OLDPIN", "NEWPIN"});
        COMMON.put("ChangeMobileNo", new String[]{"CMOB", "OLDMOB", "NEWMOB"});
        COMMON.put("EditMyProfile", new String[]{"EPRO", "FIRM", "FNAME", "LNAME", "ADDRESS", "AADHAAR", "PAN",
                "PINCODE", "STATEID"});
        // Registration sends no address: its eleventh value is empty, and so is its last.
        COMMON.put("MemberRegistration", new String[]{"MREG", "FNAME", "FIRM", "LNAME", "MOBILE", "EMAIL", "GROUPID",
                "PATTERNID", "SCHEMEID", "PAN", "AADHAAR", "ADDRESS", "STATEID", "PINCODE"});
        // The two empty values the voucher entry adds after the wallet carry nothing and are not sent.
        COMMON.put("MemberVoucherEntry", new String[]{"MVE", "MCODE", "REFNO", "AMOUNT", "VDATE", "REMARK", "WALLET"});
        COMMON.put("DeleteVoucherEntry", new String[]{"DVE", "VNO"});
        COMMON.put("OfflineBillPay", new String[]{"OBP", "OPRCODE", "CANO", "BILLNO", "CUSTNAME", "CUSTMOB", "EMAIL",
                "AMOUNT"});
        COMMON.put("DA_TransactionRequest", new String[]{"DATR", "SERVICEID", "BOXTYPE", "CONNTYPE", "OFFERID", "LANGID",
                "CONNECTIONS", "FNAME", "LNAME", "ADDRESS", "PINCODE", "CITY", "STATEID", "MOBILE", "EMAIL"});
        COMMON.put("ECOM_ProductBuy", new String[]{"ECPB", "PROID", "OFOR", "CUSTNAME", "CUSTMOB", "EMAIL", "BILLADD",
                "SHIPADD", "QTY"});
        // BaseActivity.cancelWebserviceCall: an online (gateway) payment the member gave up.
        COMMON.put("CancelPGTransaction", new String[]{"CPGT", "TRNID", "REMARK"});
    }

    /** Opens a request of the logged-in member: REQTYPE, MOBILENO and SMSPWD. */
    static StringBuilder head(String reqType) {
        return new StringBuilder().append("<MRREQ>")
                .append("<REQTYPE>").append(reqType).append("</REQTYPE>")
                .append("<MOBILENO>").append(ResponseString.getMobno().trim()).append("</MOBILENO>")
                .append("<SMSPWD>").append(ResponseString.getSmspwd().trim()).append("</SMSPWD>");
    }

    /** Appends <TAG>value</TAG>, the value escaped. */
    static StringBuilder tag(StringBuilder sb, String name, Object value) {
        return sb.append("<").append(name).append(">").append(escape(value)).append("</").append(name).append(">");
    }

    /** The value as text, with &, < and > escaped. */
    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request of the logged-in member whose fields come as tag, value, tag, value... */
    static String fields(String reqType, Object... tagsAndValues) {
        StringBuilder sb = head(reqType);
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            tag(sb, (String) tagsAndValues[i], tagsAndValues[i + 1]);
        }
        return sb.append("</MRREQ>").toString();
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

    // ---- Reports and lists (AsyncLib tasks) ----

    /** A transaction report between two dates (as the screen shows them), by operator and status. */
    public static String getTrnReport(String reqType, String fromDate, String toDate, String oprCode, String status) {
        return fields(reqType, "FROMDATE", fromDate, "TODATE", toDate, "OPRCODE", oprCode, "STATUS", status);
    }

    /** The status of a transaction, found by its number or by the customer's mobile. */
    public static String getTrnStatus(String trnNo, String customerMobile) {
        return fields("GTS", "TRNNO", trnNo, "CUSTMOB", customerMobile);
    }

    /** The member's complaints: one by its id, those of a date, or all when both are empty. */
    public static String getComplaintStatus(String complaintId, String date) {
        return fields("GCS", "CID", complaintId, "CDATE", date);
    }

    /** A report of a member (MCODE; empty for the caller) and wallet between two dates: ledgers, vouchers. */
    public static String getMemberReport(String reqType, String fromDate, String toDate, String memberCode, int wallet) {
        return fields(reqType, "FROMDATE", fromDate, "TODATE", toDate, "MCODE", memberCode, "WALLET", wallet);
    }

    /** GetMemberLedger: the wallet ledger of a member (empty MCODE: the caller's own). */
    public static String getmledger(String fromDate, String toDate, String memberCode, int wallet) {
        return getMemberReport("GMLD", fromDate, toDate, memberCode, wallet);
    }

    /** The refill, receipts, debits and outstanding of the caller's members (empty MCODE: all). */
    public static String getOutstanding(String memberCode, int wallet) {
        return fields("GMO", "MCODE", memberCode, "WALLET", wallet);
    }

    /** The top-ups the caller gave a member (empty MCODE: all members) between two dates. */
    public static String getTopupList(String memberCode, String fromDate, String toDate) {
        return fields("GTL", "MCODE", memberCode, "FROMDATE", fromDate, "TODATE", toDate);
    }

    /** The caller's own top-up requests between two dates; STATUS -1 all, 0 pending, 1 accepted, 9 rejected. */
    public static String getTopupReceiveList(String fromDate, String toDate, int status) {
        return fields("GTRL", "FROMDATE", fromDate, "TODATE", toDate, "STATUS", status);
    }

    /** A message the member writes in the chat. */
    public static String getChat(String message) {
        return fields("WAR", "MSG", message);
    }

    /** The receipt of a transaction or a top-up request, as a file. */
    public static String getReceipt(String reqType, String trnId) {
        return fields(reqType, "TRNID", trnId);
    }

    /** The discount matrix of a pattern (0: the member's own). */
    public static String getDiscMatrix(String reqType, int patternId) {
        return fields(reqType, "PATTERNID", patternId);
    }

    /** The money-transfer (or PPI) report between two dates, by status, recipient and sender mobile, transaction. */
    public static String getMTReport(String reqType, String fromDate, String toDate, int status, String recipientMobile,
                                     String senderMobile, String trnId) {
        return fields(reqType, "FROMDATE", fromDate, "TODATE", toDate, "STATUS", status, "RECPMOB", recipientMobile,
                "SENDERMOB", senderMobile, "TRNID", trnId);
    }

    /** A member's KYC documents: each with its number, its image in base64 and the image's extension. */
    public static String getnewKYCUpload(String reqType, String memberCode, String pan, String panImage, String panExt,
                                         String aadhaar, String aadhaarImage, String aadhaarExt, String aadhaarBackImage,
                                         String aadhaarBackExt, String drivingLicence, String drivingImage,
                                         String drivingExt, String voterId, String voterImage, String voterExt,
                                         String gst, String gstImage, String gstExt) {
        return fields(reqType, "MCODE", memberCode, "PANNO", pan, "PANIMG", panImage, "PANEXT", panExt,
                "AADHAARNO", aadhaar, "AADHAARIMG", aadhaarImage, "AADHAAREXT", aadhaarExt,
                "AADHAARBIMG", aadhaarBackImage, "AADHAARBEXT", aadhaarBackExt, "DLNO", drivingLicence,
                "DLIMG", drivingImage, "DLEXT", drivingExt, "VOTERNO", voterId, "VOTERIMG", voterImage,
                "VOTEREXT", voterExt, "GSTNO", gst, "GSTIMG", gstImage, "GSTEXT", gstExt);
    }

    // ---- Money transfer (sender and recipients) ----

    /** A sender's login by mobile, or a new OTP for it. */
    public static String getNTDCustLogin(String reqType, String senderMobile) {
        return fields(reqType, "SENDERMOB", senderMobile);
    }

    /** The OTP that confirms a sender's registration. */
    public static String getCRegOTP(String reqType, String senderMobile, String otp) {
        return fields(reqType, "SENDERMOB", senderMobile, "OTP", otp);
    }

    /** An OTP step on a sender's recipient: confirm adding or deleting it, or send the OTP again (empty OTP). */
    public static String getNTDDetail(String reqType, String senderMobile, String recipientId, String otp) {
        return fields(reqType, "SENDERMOB", senderMobile, "RECPID", recipientId, "OTP", otp);
    }

    /** Deleting a sender's recipient, or a new OTP for the deletion. */
    public static String getNTDBenDelete(String reqType, String senderMobile, String recipientId) {
        return fields(reqType, "SENDERMOB", senderMobile, "RECPID", recipientId);
    }

    /** A new sender's registration: name, address, PIN code, city and state name. */
    public static String getNTDRegDetail(String reqType, String senderMobile, String firstName, String lastName,
                                         String address1, String address2, String address3, String pincode,
                                         String city, String state) {
        return fields(reqType, "SENDERMOB", senderMobile, "FNAME", firstName, "LNAME", lastName, "ADD1", address1,
                "ADD2", address2, "ADD3", address3, "PINCODE", pincode, "CITY", city, "STATE", state);
    }

    /** The charge of a transfer to a recipient (TRNMODE 1 IMPS, 2 NEFT), or the transfer itself with the location. */
    public static String getNTDTrnCharge(String reqType, String amount, int trnMode, String senderMobile,
                                         String recipientId, String longitude, String latitude, String accuracy) {
        return fields(reqType, "AMOUNT", amount, "TRNMODE", trnMode, "SENDERMOB", senderMobile, "RECPID", recipientId,
                "LO", longitude, "LA", latitude, "ACC", accuracy);
    }

    /** The refund of a failed transfer, confirmed by the OTP sent to the sender. */
    public static String getNTDRefund(String reqType, String trnId, String otp) {
        return fields(reqType, "TRNID", trnId, "OTP", otp);
    }

    /** An enquiry on a transfer (its status now), or the request of its refund. */
    public static String getNTDRefundRequest(String reqType, String trnId) {
        return fields(reqType, "TRNID", trnId);
    }

    /** A new recipient of a sender: name, mobile, account number, IFSC and bank. */
    public static String getBeneficiaryDetail(String reqType, String senderMobile, String recipientName,
                                              String recipientMobile, String accountNo, String ifsc, int bankId) {
        return fields(reqType, "SENDERMOB", senderMobile, "RECPNAME", recipientName, "RECPMOB", recipientMobile,
                "ACNO", accountNo, "IFSC", ifsc, "BANKID", bankId);
    }

    /** Verifying a recipient's account with the bank, confirmed by the OTP of reference OTPREF (OTPREQ: its step). */
    public static String getNPPVerifyDetail(String reqType, String senderMobile, String recipientName, int bankId,
                                            String accountNo, String ifsc, String rdCaptureInfo, String otpRef,
                                            String otp, int otpRequest) {
        return fields(reqType, "SENDERMOB", senderMobile, "RECPNAME", recipientName, "BANKID", bankId,
                "ACNO", accountNo, "IFSC", ifsc, "RDCI", rdCaptureInfo, "OTPREF", otpRef, "OTP", otp,
                "OTPREQ", otpRequest);
    }

    // ---- E-commerce ----

    /** The product categories. */
    public static String getcitylist(String reqType) {
        return getProof(reqType);
    }

    /** The products of a category. */
    public static String getProduct(String reqType, int categoryId) {
        return fields(reqType, "CATID", categoryId);
    }

    /** A product's image (IMGTYPE 1: the thumbnail). */
    public static String getImage(String reqType, int productId, int imageType) {
        return fields(reqType, "PROID", productId, "IMGTYPE", imageType);
    }

    /** The member's orders: one by its id, or those of a date. */
    public static String getOrderReport(String orderId, String orderDate) {
        return fields("ECOS", "ORDID", orderId, "ORDDATE", orderDate);
    }
}
