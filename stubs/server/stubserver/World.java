/*
 * The stand-in server's state (see StubServer): members with their balances and rights, the
 * operators of each service, states, banks, news, transactions, and one handler per server method,
 * each answering from the request's fields and this state.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class World {

    /** A member of the platform: a retailer (type 3), a distributor (2) or a sub-distributor (1). */
    public static class Member {
        public final String loginId, memberCode, memberId, firm, firstName, lastName, mobile, type, parentId;
        public String password, smsPin, email = "", city = "Ahmedabad", address = "Main Road", deviceId = "", pendingOtp;
        public String rights;
        public BigDecimal balance, discount = new BigDecimal("0.00"), outstanding = new BigDecimal("0.00");
        public boolean otpRequired;

        Member(String loginId, String password, String memberId, String memberCode, String firm, String firstName,
               String lastName, String mobile, String smsPin, String type, String parentId, String balance, String rights) {
            this.loginId = loginId;
            this.password = password;
            this.memberId = memberId;
            this.memberCode = memberCode;
            this.firm = firm;
            this.firstName = firstName;
            this.lastName = lastName;
            this.mobile = mobile;
            this.smsPin = smsPin;
            this.type = type;
            this.parentId = parentId;
            this.balance = new BigDecimal(balance);
            this.rights = rights;
        }
    }

    /** A transaction of a member, as the mini statement and the reports show it. */
    public static class Trn {
        public final String trnNo, memberId, serviceId, customerNo, date;
        public final BigDecimal amount;
        public String status, statusMsg;

        Trn(String trnNo, String memberId, String serviceId, String customerNo, BigDecimal amount, String status, String date) {
            this.trnNo = trnNo;
            this.memberId = memberId;
            this.serviceId = serviceId;
            this.customerNo = customerNo;
            this.amount = amount;
            this.status = status;
            this.statusMsg = status.equals("SUCCESS") ? "Transaction successful" : "Transaction " + status.toLowerCase();
            this.date = date;
        }
    }

    /** An operator of a service: SERVICETYPE 1 prepaid, 2 DTH, 3 postpaid, 4 utility bills. */
    static final String[][] OPERATORS = {
            // SERVICEID, SERVICENAME, SMSCODE, SERVICETYPE, SERVICEMODE, OPERATORID, PLANSLINK, UBSERVICES
            {"1", "Alpha Mobile", "AM", "1", "1", "11", "https://www.recharge-service.example/plans/alpha", "0"},
            {"2", "Beta Telecom", "BT", "1", "1", "12", "https://www.recharge-service.example/plans/beta", "0"},
            {"3", "Sky Dish TV", "SD", "2", "1", "21", "", "0"},
            {"4", "Star Vision DTH", "SV", "2", "1", "22", "", "0"},
            {"5", "Alpha Postpaid", "AP", "3", "1", "31", "", "0"},
            {"6", "City Power", "CP", "4", "2", "41", "", "1"},
            {"7", "Metro Gas", "MG", "4", "2", "42", "", "1"},
    };
    static final String RETAILER_RIGHTS = "401,402,403,440,442,466,415,499,462,463,492,470,471,431,482,438,459,409,607,416,417,408";
    static final String DISTRIBUTOR_RIGHTS = "302,311,303,319,304,305,314,313,301,310,317,309";
    static final String[] STATES = {"Gujarat", "Maharashtra", "Rajasthan", "Karnataka"};
    static final String[] PAYMENT_MODES = {"Cash", "NEFT", "UPI"};
    static final String[] PATTERNS = {"Standard", "Premium"};
    static final String[] GROUPS = {"Retailer", "Distributor"};

    public final Map<String, Member> members = new HashMap<>();
    public final List<Trn> trns = new ArrayList<>();
    public final List<String> news = new ArrayList<>();
    public final List<String[]> enquiries = new ArrayList<>();
    public final List<String[]> complaints = new ArrayList<>();
    public int callBackRequests;
    private int nextTrn = 1000;
    private final Random random = new Random();

    public World() {
        add(new Member("distributor", "Dist123", "2", "DT001", "Star Distributors", "Ravi", "Shah", "9876500002",
                "4321", "2", "1", "25000.00", DISTRIBUTOR_RIGHTS));
        add(new Member("retailer", "Retail123", "3", "RT001", "Shree Mobile Shop", "Amit", "Patel", "9876500001",
                "1234", "3", "2", "5000.00", RETAILER_RIGHTS));
        add(new Member("shopkeeper", "Shop123", "4", "RT002", "City Recharge Point", "Neha", "Joshi", "9876500003",
                "5678", "3", "2", "1500.00", RETAILER_RIGHTS));
        news.add("Welcome to the new recharge portal");
        news.add("DTH plans updated for this month");
        Member retailer = members.get("retailer");
        trns.add(new Trn(nextTrnNo(), retailer.memberId, "1", "9898012345", new BigDecimal("199.00"), "SUCCESS", now()));
        trns.add(new Trn(nextTrnNo(), retailer.memberId, "3", "1234567890", new BigDecimal("350.00"), "PENDING", now()));
    }

    private void add(Member member) {
        members.put(member.loginId, member);
    }

    public Member member(String loginId) {
        return members.get(loginId);
    }

    String nextTrnNo() {
        return "TRN" + (nextTrn++);
    }

    static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static JSONObject reply(String code, Object stmsg) throws JSONException {
        return new JSONObject().put("STCODE", code).put("STMSG", stmsg);
    }

    static JSONObject error(String message) throws JSONException {
        return reply("1", message);
    }

    /** The member whose MOBILENO and SMSPWD the request carries, or null. */
    Member caller(Map<String, String> f) {
        for (Member m : members.values()) {
            if (m.mobile.equals(f.get("MOBILENO")) && m.smsPin.equals(f.get("SMSPWD"))) {
                return m;
            }
        }
        return null;
    }

    /** Answers one call: the MRRESP object. */
    public synchronized JSONObject handle(String method, Map<String, String> f) throws Exception {
        switch (method) {
            case "DoLogin":
                return login(f);
            case "ForgotPassword":
                return forgotPassword(f);
            case "MembershipEnquiry":
                return enquiry(f);
        }
        Member m = caller(f);
        if (m == null) {
            return error("Invalid login details. Please login again.");
        }
        switch (method) {
            case "DoLogout":
                return reply("0", "Logout successfully");
            case "ValidateOTP":
                if (m.pendingOtp != null && m.pendingOtp.equals(f.get("OTP"))) {
                    m.pendingOtp = null;
                    return reply("0", "OTP verified successfully");
                }
                return error("Invalid OTP");
            case "MapDeviceID":
                m.deviceId = f.getOrDefault("DEVICEID", "");
                return reply("0", "Device mapped successfully");
            case "GetBalance":
                return reply("0", new JSONObject().put("BALANCE", money(m.balance)).put("DISCOUNT", money(m.discount)));
            case "GetLastRecharge":
                return lastRecharge(m);
            case "GetServiceList":
                return serviceList();
            case "GetMemberList":
                return memberList(m);
            case "GetPatternList":
                return idNameList(PATTERNS, "PATTERNID", "PATTERNNAME");
            case "GetGroupList":
                return idNameList(GROUPS, "GROUPID", "GROUPNAME");
            case "GetPaymentMode":
                return idNameList(PAYMENT_MODES, "ID", "NAME");
            case "GetStateList":
                return idNameList(STATES, "STID", "STNM");
            case "GetNewsList":
                return newsList();
            case "GetServiceLogo":
                return reply("0", new JSONObject().put("LOGO", logo(f.getOrDefault("SID", ""))));
            case "GetClickToCallCounter":
                return reply("0", "You have asked for " + callBackRequests + " call backs today. Do you want a call back on "
                        + m.mobile + "?");
            case "ClickToCallRequest":
                callBackRequests++;
                return reply("0", "Our executive will call you on " + m.mobile + " shortly");
            case "ComplaintRegister":
                return complaint(m, f);
            default:
                return error("Unknown request " + method);
        }
    }

    private JSONObject login(Map<String, String> f) throws JSONException {
        Member m = members.get(f.getOrDefault("MOBILENO", ""));
        if (m == null || !m.password.equals(f.get("SMSPWD"))) {
            return error("Invalid User ID or Password");
        }
        JSONObject r = reply("0", "Login successfully");
        r.put("MRIGHTS", m.rights).put("IG", "https://www.rechargeportal.example/instagram")
                .put("TW", "https://www.rechargeportal.example/twitter").put("BAL", money(m.balance))
                .put("MEMBERCODE", m.memberCode).put("FNAME", m.firstName).put("LNAME", m.lastName)
                .put("BDATE", "01/01/1990").put("COMM", money(m.discount)).put("CITY", m.city).put("EMAIL", m.email)
                .put("PATTERN", "Standard").put("FIRM", m.firm).put("ADD", m.address).put("MOBNO", m.mobile)
                .put("SMSPWD", m.smsPin).put("SMSTO", "9999900000").put("MEMBERTYPE", m.type)
                .put("MEMBERID", m.memberId).put("LOGINLOGID", String.valueOf(System.currentTimeMillis() % 100000))
                .put("SMSPINREQ", true).put("CUNO", "1800123456").put("CUEMAIL", "care@rechargeportal.example")
                .put("CUSITE", "https://www.rechargeportal.example/").put("CUADD1", "Office 4, Trade Centre")
                .put("CUADD2", "Ring Road").put("CUADD3", "").put("CUCITY", "Ahmedabad").put("CUSTATE", "Gujarat");
        Member parent = null;
        for (Member p : members.values()) {
            if (p.memberId.equals(m.parentId)) {
                parent = p;
            }
        }
        r.put("PARENTID", m.parentId).put("PARENTFIRM", parent == null ? "Company" : parent.firm).put("RTLEVEL", "3")
                .put("CWT", "919876500000").put("CTI", "30").put("VER", "1.56").put("MVER", "1.50")
                .put("PATH", "https://www.rechargeportal.example/app").put("PGS", "1").put("OS", money(m.outstanding))
                .put("AN", "123412341234").put("PCN", "ABCDE1234F").put("STID", 1).put("PC", "380001").put("WT", 1)
                .put("CHN", 1).put("CTCS", 1)
                .put("BDETAILS", new JSONArray().put(new JSONObject().put("BNAME", "First Bank").put("ANAME", "Rechargeportal Pvt Ltd")
                        .put("ANO", "001234567890").put("BRNAME", "Ahmedabad Main").put("IFSC", "FRST0000123").put("ACTYPE", "Current")));
        // A device the member has not confirmed (OTPREQ 1) must enter the OTP the platform sent.
        if ("1".equals(f.get("OTPREQ"))) {
            m.pendingOtp = String.format("%06d", random.nextInt(1000000));
            r.put("OTP", 1);
        } else {
            r.put("OTP", 0);
        }
        r.put("DEVID", m.deviceId);
        return r;
    }

    private JSONObject forgotPassword(Map<String, String> f) throws JSONException {
        for (Member m : members.values()) {
            if (m.mobile.equals(f.get("MOBILENO"))) {
                if (!m.smsPin.equals(f.get("SMSPWD"))) {
                    return error("Invalid SMS PIN");
                }
                return reply("0", "Your password has been sent to your registered mobile number " + m.mobile);
            }
        }
        return error("Mobile number is not registered");
    }

    private JSONObject enquiry(Map<String, String> f) throws JSONException {
        String mobile = f.getOrDefault("MOBILENO", "");
        if (!mobile.matches("\\d{10}")) {
            return error("Invalid mobile number");
        }
        enquiries.add(new String[]{f.get("FNAME"), f.get("FIRM"), mobile, f.get("CITY")});
        return reply("0", "Thank you " + f.get("FNAME") + ", your enquiry is registered. We will contact you soon.");
    }

    private JSONObject lastRecharge(Member m) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = trns.size() - 1; i >= 0 && rows.length() < 10; i--) {
            Trn t = trns.get(i);
            if (t.memberId.equals(m.memberId)) {
                String[] opr = operator(t.serviceId);
                rows.put(new JSONObject().put("TRNNO", t.trnNo).put("SERNAME", opr[1]).put("CUSTNO", t.customerNo)
                        .put("AMT", money(t.amount)).put("STATUS", t.status).put("TRNDATE", t.date).put("OPRID", opr[5])
                        .put("STATUSMSG", t.statusMsg).put("SERID", t.serviceId).put("SERTYPE", opr[3])
                        .put("RTDISCP", "2.00").put("RTDISCR", money(t.amount.multiply(new BigDecimal("0.02")))));
            }
        }
        return rows.length() == 0 ? error("No transaction found") : reply("0", rows);
    }

    static String[] operator(String serviceId) {
        for (String[] o : OPERATORS) {
            if (o[0].equals(serviceId)) {
                return o;
            }
        }
        return new String[]{serviceId, "Unknown", "", "0", "0", "0", "", "0"};
    }

    private JSONObject serviceList() throws JSONException {
        String[] keys = {"SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", "PLANSLINK", "UBSERVICES"};
        JSONArray rows = new JSONArray();
        for (String[] o : OPERATORS) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], o[i]);
            }
            rows.put(row);
        }
        return reply("0", rows);
    }

    private JSONObject memberList(Member m) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Member c : members.values()) {
            if (c.parentId.equals(m.memberId)) {
                rows.put(new JSONObject().put("FIRMNAME", c.firm).put("MEMBERNAME", c.firstName + " " + c.lastName)
                        .put("MOBILENO", c.mobile).put("COMMISSION", money(c.discount)).put("BALANCE", money(c.balance))
                        .put("MEMBERID", c.memberId).put("MEMBERCODE", c.memberCode).put("DMRBAL", "0.00"));
            }
        }
        return rows.length() == 0 ? error("No member found") : reply("0", rows);
    }

    private static JSONObject idNameList(String[] names, String idKey, String nameKey) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            rows.put(new JSONObject().put(idKey, i + 1).put(nameKey, names[i]));
        }
        return reply("0", rows);
    }

    private JSONObject newsList() throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < news.size(); i++) {
            rows.put(new JSONObject().put("NEWSID", i + 1).put("NEWS", news.get(i)));
        }
        return rows.length() == 0 ? error("No news") : reply("0", rows);
    }

    private JSONObject complaint(Member m, Map<String, String> f) throws JSONException {
        String remark = f.getOrDefault("REMARK", "");
        if (remark.trim().isEmpty()) {
            return error("Please enter the complaint");
        }
        complaints.add(new String[]{m.memberId, f.get("CTYPE"), remark, "OPEN"});
        return reply("0", "Complaint registered. Complaint No. " + complaints.size());
    }

    /** A small logo, a square in a colour of its own for each service id, as base64 JPEG. */
    static String logo(String serviceId) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(serviceId.hashCode()) % 360) / 360f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
