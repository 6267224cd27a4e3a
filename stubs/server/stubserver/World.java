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
        public final String loginId, memberCode, memberId, firm, type, parentId;
        public String firstName, lastName, mobile;
        public String password, smsPin, email = "", city = "Ahmedabad", address = "14 Main Road, Navrangpura", deviceId = "", pendingOtp;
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

    /** An operator of a service: SERVICETYPE 1 prepaid, 2 DTH, 3 postpaid, 14 electricity, 11 gas (UBSERVICES 1: utility bills). */
    static final String[][] OPERATORS = {
            // SERVICEID, SERVICENAME, SMSCODE, SERVICETYPE, SERVICEMODE, OPERATORID, PLANSLINK, UBSERVICES
            {"1", "Alpha Mobile", "AM", "1", "1", "11", "https://www.recharge-service.example/plans/alpha", "0"},
            {"2", "Beta Telecom", "BT", "1", "1", "12", "https://www.recharge-service.example/plans/beta", "0"},
            {"3", "Sky Dish TV", "SD", "2", "1", "21", "", "0"},
            {"4", "Star Vision DTH", "SV", "2", "1", "22", "", "0"},
            {"5", "Alpha Postpaid", "AP", "3", "1", "31", "", "0"},
            {"6", "City Power", "CP", "14", "2", "41", "", "1"},
            {"7", "Metro Gas", "MG", "11", "2", "42", "", "1"},
    };
    static final String RETAILER_RIGHTS = "401,402,403,440,442,466,415,499,462,463,492,470,471,431,482,438,459,409,607,416,417,408";
    static final String DISTRIBUTOR_RIGHTS = "302,311,303,319,304,305,314,313,301,310,317,309";
    static final String[] STATES = {"Gujarat", "Maharashtra", "Rajasthan", "Karnataka"};
    static final String[] PAYMENT_MODES = {"Cash", "NEFT", "UPI"};
    static final String[] PATTERNS = {"Standard", "Premium"};
    static final String[] GROUPS = {"Retailer", "Distributor"};

    /** The handlers of a group of server methods: the reply, or null for a method not theirs. */
    interface Methods {
        JSONObject handle(World world, Member caller, String method, Map<String, String> f) throws Exception;
    }

    /** The groups of methods beyond the base library's own, asked in turn. */
    private final List<Methods> groups = List.of(new UtilityBills(), new Reports(), new AppEntry(), new Ecommerce(), new Recharge(), new Upi(),
            new Members(), new PpiWallet(), new MoneyTransferPsf(), new Aeps(), new AccountOpening(), new MoneyTransferOthers());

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
        // The AEPS module's requests (NPWA_) carry its session instead (see Aeps).
        if (m == null && !method.startsWith("NPWA_")) {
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
                for (Methods group : groups) {
                    JSONObject reply = group.handle(this, m, method, f);
                    if (reply != null) {
                        return reply;
                    }
                }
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
        // CTI: the chat's poll interval in milliseconds, as Chat_main_Activity's postDelayed takes it.
        r.put("PARENTID", m.parentId).put("PARENTFIRM", parent == null ? "Company" : parent.firm).put("RTLEVEL", "3")
                .put("CWT", "919876500000").put("CTI", "30000").put("VER", "1.56").put("MVER", "1.50")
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

    /** A small logo, a square in a colour of its own for each service id (or picture path), as base64 JPEG. */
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

    // ---- State of the report and list methods (Reports) ----

    /** A bill paid through the offline (utility) services, which the operator settles later. */
    public static class OfflineTrn {
        public final String trnNo, memberId, serviceId, customerMobile, customerName, billNo, date;
        public final BigDecimal amount;
        public String status;

        public OfflineTrn(String trnNo, String memberId, String serviceId, String customerMobile, String customerName,
                          String billNo, BigDecimal amount, String status, String date) {
            this.trnNo = trnNo;
            this.memberId = memberId;
            this.serviceId = serviceId;
            this.customerMobile = customerMobile;
            this.customerName = customerName;
            this.billNo = billNo;
            this.amount = amount;
            this.status = status;
            this.date = date;
        }
    }

    /**
     * A member's request to its parent for a top-up of a wallet (1 regular, 2 DMR) against a payment:
     * status 0 pending, 1 accepted (topped up with the order amount plus the discount), 9 rejected.
     */
    public static class Topup {
        public final int id, wallet;
        public final String memberId, parentId, payMode, bank, orderDate;
        public final BigDecimal orderAmount, discPer;
        public final boolean receipt;
        public int status;
        public String topupDate = "";

        public Topup(int id, String memberId, String parentId, BigDecimal orderAmount, BigDecimal discPer, String payMode,
                     String bank, int wallet, boolean receipt, String orderDate) {
            this.id = id;
            this.memberId = memberId;
            this.parentId = parentId;
            this.orderAmount = orderAmount;
            this.discPer = discPer;
            this.payMode = payMode;
            this.bank = bank;
            this.wallet = wallet;
            this.receipt = receipt;
            this.orderDate = orderDate;
        }

        public BigDecimal discount() {
            return orderAmount.multiply(discPer).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_UP);
        }

        public BigDecimal topupAmount() {
            return orderAmount.add(discount());
        }
    }

    /** A payment a parent received from its member (a voucher), against the member's outstanding. */
    public static class Voucher {
        public final String voucherNo, memberId, byMemberId, refNo, date, remarks;
        public final BigDecimal amount;
        public final int wallet;

        public Voucher(String voucherNo, String memberId, String byMemberId, String refNo, BigDecimal amount, String date,
                       String remarks, int wallet) {
            this.voucherNo = voucherNo;
            this.memberId = memberId;
            this.byMemberId = byMemberId;
            this.refNo = refNo;
            this.amount = amount;
            this.date = date;
            this.remarks = remarks;
            this.wallet = wallet;
        }
    }

    /** An amount a parent took back from its member's wallet. */
    public static class Debit {
        public final String memberId, byMemberId, date;
        public final BigDecimal amount;
        public final int wallet;

        public Debit(String memberId, String byMemberId, BigDecimal amount, int wallet, String date) {
            this.memberId = memberId;
            this.byMemberId = byMemberId;
            this.amount = amount;
            this.wallet = wallet;
            this.date = date;
        }
    }

    /** A chat message of a member: one it wrote, or one to it that GetWhatsAppMessages delivers once. */
    public static class ChatMsg {
        public final int id;
        public final String memberId, text, date;
        public final boolean fromMember;
        public boolean delivered;

        public ChatMsg(int id, String memberId, String text, boolean fromMember, String date) {
            this.id = id;
            this.memberId = memberId;
            this.text = text;
            this.fromMember = fromMember;
            this.date = date;
        }
    }

    public final List<String> notifications = new ArrayList<>();
    public final List<OfflineTrn> offlineTrns = new ArrayList<>();
    public final List<Topup> topups = new ArrayList<>();
    public final List<Voucher> vouchers = new ArrayList<>();
    public final List<Debit> debits = new ArrayList<>();
    public final List<ChatMsg> chat = new ArrayList<>();

    // Seeds dated some days back: the retailer (3) and the shopkeeper (4) are the distributor's (2)
    // members. A seeded complaint carries its date and reply after the four fields ComplaintRegister
    // keeps; one registered while the stand-in runs is from today.
    {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        long day = 24L * 60 * 60 * 1000, start = System.currentTimeMillis();
        String fiveDaysAgo = format.format(new Date(start - 5 * day)), threeDaysAgo = format.format(new Date(start - 3 * day));
        String twoDaysAgo = format.format(new Date(start - 2 * day)), yesterday = format.format(new Date(start - day));
        notifications.add("Alpha Mobile recharges now earn 2% discount");
        notifications.add("Server maintenance on Sunday from 2 AM to 4 AM");
        offlineTrns.add(new OfflineTrn("OFT1001", "3", "6", "9898011111", "Kiran Mehta", "CP-55012",
                new BigDecimal("1250.00"), "SUCCESS", yesterday));
        offlineTrns.add(new OfflineTrn("OFT1002", "3", "7", "9898022222", "Sunil Rao", "MG-78120",
                new BigDecimal("640.00"), "PENDING", now()));
        Topup accepted = new Topup(1, "3", "2", new BigDecimal("2000.00"), new BigDecimal("1.00"), "NEFT", "First Bank",
                1, true, twoDaysAgo);
        accepted.status = 1;
        accepted.topupDate = twoDaysAgo;
        topups.add(accepted);
        Topup rejected = new Topup(2, "3", "2", new BigDecimal("500.00"), new BigDecimal("1.00"), "UPI", "", 1, false,
                fiveDaysAgo);
        rejected.status = 9;
        topups.add(rejected);
        topups.add(new Topup(3, "4", "2", new BigDecimal("1000.00"), new BigDecimal("1.00"), "Cash", "", 1, true, yesterday));
        vouchers.add(new Voucher("V1001", "3", "2", "CHQ1001", new BigDecimal("1500.00"), threeDaysAgo,
                "Cheque received", 1));
        complaints.add(new String[]{"3", "1", "Recharge of 9898012345 not received", "COMPLETED", threeDaysAgo,
                "Recharge was successful at the operator"});
    }

    /** The group of methods of this class, whose state a REST API of the stand-in shares (see StubServer). */
    public <T> T group(Class<T> type) {
        for (Methods group : groups) {
            if (type.isInstance(group)) {
                return type.cast(group);
            }
        }
        return null;
    }

    /** The state of the PSF and DMRCMN money-transfer methods (MoneyTransferPsf). */
    public final MoneyTransferPsf.State moneyTransfer = new MoneyTransferPsf.State();

    /** The state of the AEPS, bill and wallet module (Aeps). */
    public final Aeps.State aeps = new Aeps.State();
}
