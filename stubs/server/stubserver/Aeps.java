/*
 * The stand-in server's methods of the AEPS, bill and wallet module (com.nornenix, see StubServer):
 * the session the app opens for it (NWLA_GetAccessKey), its NPWA_* requests, each carrying the
 * session and access key in a <WAREQ>, and the AEPS transactions posted to AEPS1Service.ashx as
 * Base64 JSON (ashx). Its state is World.aeps: the agents behind the members, the customers' bank
 * accounts that AEPS reaches, bills, pending wallet OTPs and the module's transactions.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Aeps implements World.Methods {

    /** A member as an AEPS agent: 2FA status (1 to register, 2 to authenticate today, 0 done), AEPS balance, profile and KYC. */
    public static class Agent {
        public final String memberId;
        public String aadhaar, mobile, firm, agentCode, name, address, stateId = "1", city, pincode = "", pan = "",
                email = "", panName = "", panDob = "", kycStatus = "0", kycMsg = "Please upload your KYC documents";
        public int tfas = 1;
        public BigDecimal aepsBalance = new BigDecimal("0.00");
        public String[] selfBank;
        public final List<String> documents = new ArrayList<>();

        Agent(World.Member m, String aadhaar) {
            memberId = m.memberId;
            this.aadhaar = aadhaar;
            mobile = m.mobile;
            firm = m.firm;
            agentCode = "NPA" + m.memberCode;
            name = m.firstName + " " + m.lastName;
            address = m.address;
            city = m.city;
        }
    }

    /** A customer's account at a bank, which AEPS reaches by Aadhaar number and the bank's IIN. */
    public static class Account {
        public final String aadhaar, name;
        public final long iin;
        public BigDecimal balance;
        public final List<String[]> statement = new ArrayList<>();

        Account(String aadhaar, String name, long iin, String balance) {
            this.aadhaar = aadhaar;
            this.name = name;
            this.iin = iin;
            this.balance = new BigDecimal(balance);
        }
    }

    /** A transaction of the module: its kind (CW, BE, MS, AP, WALLET, BILL, SETTLE, CC, UPI) and the fields its report shows. */
    public static class Trn {
        public final String kind, trnId, memberId, mobile, status;
        public final Date date;
        public final BigDecimal amount;
        public final Map<String, String> fields = new LinkedHashMap<>();

        Trn(String kind, String trnId, String memberId, String mobile, BigDecimal amount, String status) {
            this.kind = kind;
            this.trnId = trnId;
            this.memberId = memberId;
            this.mobile = mobile;
            this.amount = amount;
            this.status = status;
            this.date = new Date();
        }
    }

    /** The module's state in World. */
    public static class State {
        public final Map<String, String[]> sessions = new HashMap<>();
        public final Map<String, Agent> agents = new HashMap<>();
        public final List<Account> accounts = new ArrayList<>();
        public final Map<Long, String> banks = new LinkedHashMap<>();
        /** Unpaid bills by biller and consumer: customer name, amount, and amount options (name, value). */
        public final Map<String, String[]> bills = new LinkedHashMap<>();
        /** OTPs sent for wallet transfers by reference: mobile, amount, OTP. */
        public final Map<String, String[]> walletOtps = new HashMap<>();
        /** Bills fetched with amount options, by request id: biller, consumer, chosen amounts. */
        public final Map<String, String[]> optionRequests = new HashMap<>();
        public final List<Trn> trns = new ArrayList<>();
        private int next = 5000;
        private final Random random = new Random();

        State() {
            banks.put(608112L, "First Bank");
            banks.put(607094L, "Second Bank");
            banks.put(508505L, "Third Co-operative Bank");
            Account first = new Account("999988887777", "Ramesh Kumar", 608112L, "12000.00");
            first.statement.add(new String[]{"01/12", "Salary credit", "CR", "15000.00"});
            first.statement.add(new String[]{"05/12", "ATM withdrawal", "DR", "3000.00"});
            accounts.add(first);
            accounts.add(new Account("888877776666", "Geeta Devi", 607094L, "500.00"));
            bills.put("6:123456789012", new String[]{"Kiran Mehta", "1250.00"});
            bills.put("8:556677889900", new String[]{"Sunil Rao", "2200.00", "Bill Amount", "2200.00", "Amount After Rebate", "2150.00"});
            bills.put("9:4455667788", new String[]{"Anita Shah", "430.00"});
        }

        String nextId(String prefix) {
            return prefix + (next++);
        }

        /** Opens a session of the module for a member, as NWLA_GetAccessKey does: session id and access key. */
        public String[] open(World.Member m) {
            String session = "S" + Math.abs(random.nextLong());
            String key = "K" + Math.abs(random.nextLong());
            sessions.put(session, new String[]{m.memberId, key});
            return new String[]{session, key};
        }

        public Agent agent(World world, String memberId) {
            return agents.computeIfAbsent(memberId, id -> {
                for (World.Member m : world.members.values()) {
                    if (m.memberId.equals(id)) {
                        return new Agent(m, "5678" + String.format("%08d", Integer.parseInt(id)));
                    }
                }
                return null;
            });
        }

        /** The agent whose session and access key a request carries, or null. */
        Agent caller(World world, String session, String key) {
            String[] s = sessions.get(session == null ? "" : session);
            return s == null || !s[1].equals(key) ? null : agent(world, s[0]);
        }

        Account account(String aadhaar, long iin) {
            for (Account a : accounts) {
                if (a.aadhaar.equals(aadhaar) && a.iin == iin) {
                    return a;
                }
            }
            return null;
        }

        public String otp(String refNo) {
            String[] pending = walletOtps.get(refNo);
            return pending == null ? null : pending[2];
        }
    }

    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /** The utility billers by group (1 bills, 2 other utilities): SID, name, SMS code, service type id, type name. */
    private static final String[][] BILLERS = {
            {"6", "City Power", "CP", "14", "Electricity", "1"},
            {"8", "State Electricity Board", "SEB", "14", "Electricity", "1"},
            {"7", "Metro Gas", "MG", "11", "Gas", "1"},
            {"9", "City Water Works", "CWW", "20", "Water", "2"},
    };
    /** The fields of each biller: FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF, ISMND; and its ISVBE (last row). */
    private static final Map<String, String[][]> FIELDS = new HashMap<>();

    static {
        FIELDS.put("6", new String[][]{{"1", "Consumer Number", "Numeric", "12", "1", "0", "1"},
                {"2", "Billing Unit", "master", "0", "0", "0", "1"}, {"4", "Amount", "Numeric", "7", "0", "1", "1"}, {"1"}});
        FIELDS.put("8", new String[][]{{"21", "Consumer Number", "Numeric", "12", "1", "0", "1"},
                {"22", "Amount", "Numeric", "7", "0", "1", "1"}, {"1"}});
        FIELDS.put("7", new String[][]{{"11", "Customer ID", "Numeric", "10", "1", "0", "1"},
                {"12", "Amount", "Numeric", "7", "0", "1", "1"}, {"2"}});
        FIELDS.put("9", new String[][]{{"31", "Connection Number", "Numeric", "10", "1", "0", "1"},
                {"32", "Amount", "Numeric", "7", "0", "1", "1"}, {"1"}});
    }

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        State s = world.aeps;
        if (method.equals("NWLA_GetAccessKey")) {
            String[] keys = s.open(caller);
            return World.reply("0", "Access key generated").put("SESSIONID", keys[0]).put("ACCESSKEY", keys[1]).put("ACCESSTO", "30");
        }
        if (!method.startsWith("NPWA_")) {
            return null;
        }
        Agent a = s.caller(world, f.get("SSNID"), f.get("ASKEY"));
        if (a == null) {
            return World.error("Session expired, please open the service again");
        }
        World.Member m = null;
        for (World.Member member : world.members.values()) {
            if (member.memberId.equals(a.memberId)) {
                m = member;
            }
        }
        switch (method) {
            case "NPWA_SessionClose":
                s.sessions.remove(f.get("SSNID"));
                return World.reply("0", "Session closed successfully");
            case "NPWA_AEPSAgent2FAStatus":
                return World.reply("0", a.tfas == 0 ? "Agent authenticated" : a.tfas == 1
                        ? "Agent 2FA registration is pending" : "Agent 2FA authentication is pending")
                        .put("TFAS", a.tfas).put("AANO", a.aadhaar).put("AMNO", a.mobile);
            case "NPWA_AEPSTrnRecData":
                return receipt(s, a, m, f.getOrDefault("TID", ""));
            case "NPWA_GetAgentInfo":
                return World.reply("0", new JSONObject().put("FRNM", a.firm).put("AGTCD", a.agentCode).put("AGTNM", a.name)
                        .put("MOBNO", a.mobile).put("ADD", a.address).put("STTID", a.stateId).put("CITY", a.city)
                        .put("PINCD", a.pincode).put("PANNO", a.pan).put("ADRNO", a.aadhaar).put("STATUS", "Active")
                        .put("KYCST", a.kycStatus).put("KYCSTMSG", a.kycMsg).put("EMLID", a.email).put("PANNM", a.panName)
                        .put("PANDOB", a.panDob));
            case "NPWA_UpdateAgentInfo":
                return updateAgent(a, f);
            case "NPWA_GetServiceLogo":
                return World.reply("0", new JSONObject().put("LOGO", World.logo(f.getOrDefault("SID", ""))));
            case "NPWA_UBGetServiceType":
                return serviceTypes(f.getOrDefault("UBT", "1"));
            case "NPWA_UBGetServiceList":
                return billers(f.getOrDefault("STID", ""), f.get("UBT"));
            case "NPWA_UBGetFieldList":
                return fieldList(f.getOrDefault("SID", ""));
            case "NPWA_UBGetMasterList":
                return "2".equals(f.get("FID"))
                        ? World.reply("0", new JSONArray().put(new JSONObject().put("DF", "North Zone").put("VF", "N01"))
                        .put(new JSONObject().put("DF", "South Zone").put("VF", "S02")))
                        : World.error("No list");
            case "NPWA_UBBillVerify":
                return verifyBill(s, f);
            case "NPWA_UBSaveOptionAmount":
                return saveOption(s, f);
            case "NPWA_UBBillPayment":
                return payBill(world, s, m, f);
            case "NPWA_EPPWSendOTP":
                return walletOtp(s, m, f);
            case "NPWA_EPPWSendMoney":
                return walletSend(s, m, f);
            case "NPWA_GetSelfBank":
                return a.selfBank == null ? World.error("No bank account added")
                        : World.reply("0", new JSONObject().put("BNM", a.selfBank[0]).put("ACNO", a.selfBank[1])
                        .put("IFSC", a.selfBank[2]).put("ACHNM", a.selfBank[3]));
            case "NPWA_AddSelfBank":
                return addSelfBank(a, f);
            case "NPWA_AEPSBalance":
                return World.reply("0", new JSONObject().put("BAL", World.money(a.aepsBalance))
                        .put("BNM", a.selfBank == null ? "No bank account added" : a.selfBank[0])
                        .put("ACNO", a.selfBank == null ? "" : a.selfBank[1]));
            case "NPWA_AEPSSettlement":
                return settle(s, a, f);
            case "NPWA_IPCCBillPay":
                return payCard(s, m, f);
            case "NPWA_UPIPay":
                return payUpi(s, m, f);
            case "NPWA_EPPWTransactionRep":
                return report(s, a, f, "WALLET");
            case "NPWA_AEPSTransactionRep":
                return report(s, a, f, "CW", "BE", "MS");
            case "NPWA_AadhaarPayTransactionRep":
                return report(s, a, f, "AP");
            case "NPWA_AEPSSettlementRep":
                return report(s, a, f, "SETTLE");
            case "NPWA_UPITransactionRep":
                return report(s, a, f, "UPI");
            case "NPWA_IPCCTransactionRep":
                return report(s, a, f, "CC");
            case "NPWA_UBTransactionRep":
                return report(s, a, f, "BILL");
            default:
                return World.error("Unknown request " + method);
        }
    }

    // ---- AEPS1Service.ashx ----

    private static JSONObject failure(String error) throws Exception {
        return new JSONObject().put("Success", JSONObject.NULL).put("Error", error);
    }

    /** Answers a post to AEPS1Service.ashx: Method 1 the bank list, the others a transaction from its CData JSON. */
    static String ashx(World world, String method, JSONObject data) throws Exception {
        synchronized (world) {
            State s = world.aeps;
            if (method.equals("1")) {
                JSONArray banks = new JSONArray();
                for (Map.Entry<Long, String> bank : s.banks.entrySet()) {
                    banks.put(new JSONObject().put("IIN", bank.getKey()).put("BankName", bank.getValue()));
                }
                return banks.toString();
            }
            Agent a = s.caller(world, data.optString("SSNID"), data.optString("ASKEY"));
            if (a == null) {
                return failure("Session expired, please open the service again").toString();
            }
            String pid = data.optString("RDCI").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&#39;", "'").replace("&amp;", "&");
            boolean captured = pid.replace(" ", "").toLowerCase().contains("errcode=\"0\"");
            switch (method) {
                case "10":
                case "11":
                    return twoFactor(a, method, data, captured).toString();
                case "17":
                    if (!a.kycStatus.equals("6")) {
                        return failure("Please submit your profile and KYC documents first").toString();
                    }
                    if (!captured) {
                        return failure("Biometric authentication failed").toString();
                    }
                    a.kycStatus = "1";
                    a.kycMsg = "Your KYC is approved";
                    return new JSONObject().put("Success", "eKYC completed successfully").put("Error", JSONObject.NULL).toString();
                case "2":
                case "3":
                case "4":
                case "5":
                    return transaction(s, a, method, data, captured).toString();
                default:
                    return failure("Invalid method").toString();
            }
        }
    }

    private static JSONObject twoFactor(Agent a, String method, JSONObject data, boolean captured) throws Exception {
        if (!a.aadhaar.equals(data.optString("UID"))) {
            return failure("Aadhaar number does not match the agent's");
        }
        if (!captured) {
            return failure("Biometric authentication failed");
        }
        if (method.equals("10")) {
            if (a.tfas != 1) {
                return failure("Agent is already registered for 2FA");
            }
            a.tfas = 2;
            return new JSONObject().put("Success", "Agent 2FA registration successful").put("Error", JSONObject.NULL);
        }
        if (a.tfas == 1) {
            return failure("Agent 2FA registration is pending");
        }
        a.tfas = 0;
        return new JSONObject().put("Success", "Agent authenticated successfully for today").put("Error", JSONObject.NULL);
    }

    private static JSONObject transaction(State s, Agent a, String method, JSONObject data, boolean captured) throws Exception {
        if (a.tfas != 0) {
            return failure("Agent 2FA authentication is pending");
        }
        if (!captured) {
            return failure("Biometric authentication failed, please capture again");
        }
        String uid = data.optString("UID");
        Account account = s.account(uid, data.optLong("BIN"));
        if (account == null) {
            return failure("Aadhaar number is not linked with " + s.banks.getOrDefault(data.optLong("BIN"), "the selected bank"));
        }
        BigDecimal amount = new BigDecimal(data.optString("AMT", "0"));
        String kind = method.equals("2") ? "CW" : method.equals("3") ? "BE" : method.equals("4") ? "MS" : "AP";
        if (kind.equals("CW") || kind.equals("AP")) {
            if (amount.signum() <= 0) {
                return failure("Invalid amount");
            }
            if (kind.equals("CW") && amount.compareTo(new BigDecimal("10000")) > 0) {
                return failure("Amount exceeds the cash withdrawal limit of Rs 10000");
            }
            if (amount.compareTo(account.balance) > 0) {
                return failure("Insufficient balance in customer account");
            }
            account.balance = account.balance.subtract(amount);
            a.aepsBalance = a.aepsBalance.add(amount);
            account.statement.add(new String[]{new SimpleDateFormat("dd/MM").format(new Date()),
                    kind.equals("CW") ? "AEPS cash withdrawal" : "Aadhaar Pay", "DR", World.money(amount)});
        } else {
            amount = BigDecimal.ZERO;
        }
        Trn t = new Trn(kind, s.nextId("AE"), a.memberId, data.optString("CNO"), amount, "SUCCESS");
        String rrn = String.valueOf(100000000000L + s.random.nextInt(900000000));
        t.fields.put("TRNID", t.trnId);
        t.fields.put("TRNDATE", DATE.format(t.date));
        t.fields.put("TRNTYP", kind.equals("CW") ? "Cash Withdrawal" : kind.equals("BE") ? "Balance Enquiry"
                : kind.equals("MS") ? "Mini Statement" : "Aadhaar Pay");
        t.fields.put("UIDVID", "XXXXXXXX" + uid.substring(Math.max(0, uid.length() - 4)));
        t.fields.put("CMOBNO", t.mobile);
        t.fields.put("BKNM", s.banks.get(account.iin));
        t.fields.put("AMT", World.money(amount));
        t.fields.put("BRNO", rrn);
        t.fields.put("ABL", World.money(account.balance));
        t.fields.put("STATUS", t.status);
        s.trns.add(t);
        JSONObject reply = new JSONObject().put("Error", JSONObject.NULL).put("TrnID", t.trnId);
        switch (kind) {
            case "CW":
                return reply.put("Success", "Cash withdrawal of Rs " + World.money(amount) + " successful. Available balance Rs "
                        + World.money(account.balance));
            case "AP":
                return reply.put("Success", "Aadhaar Pay of Rs " + World.money(amount) + " received. Available balance Rs "
                        + World.money(account.balance));
            case "BE":
                return reply.put("Success", "Available balance Rs " + World.money(account.balance));
            default:
                StringBuilder html = new StringBuilder("<table><tr><th colspan=\"3\">Mini Statement ")
                        .append(account.name).append(", ").append(s.banks.get(account.iin)).append("</th></tr>");
                for (String[] e : account.statement) {
                    html.append("<tr><td>").append(e[0]).append("</td><td>").append(e[1]).append("</td><td>")
                            .append(e[2]).append(" ").append(e[3]).append("</td></tr>");
                }
                html.append("<tr><td colspan=\"3\">Available balance Rs ").append(World.money(account.balance)).append("</td></tr></table>");
                return reply.put("Success", html.toString());
        }
    }

    private static JSONObject receipt(State s, Agent a, World.Member m, String tid) throws Exception {
        for (Trn t : s.trns) {
            if (t.trnId.equals(tid) && t.memberId.equals(a.memberId) && t.fields.containsKey("UIDVID")) {
                JSONObject r = new JSONObject(t.fields);
                r.put("FRNM", m == null ? a.firm : m.firm).put("ARNO", "AR" + t.trnId.substring(2)).put("CCF", "0.00");
                return World.reply("0", r);
            }
        }
        return World.error("Transaction not found");
    }

    // ---- agent profile ----

    private static JSONObject updateAgent(Agent a, Map<String, String> f) throws Exception {
        if (a.kycStatus.equals("1")) {
            return World.error("Your KYC is approved, the profile cannot be changed");
        }
        String pan = f.getOrDefault("PANNO", "").toUpperCase();
        if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            return World.error("Invalid PAN number");
        }
        if (!f.getOrDefault("ADRNO", "").matches("\\d{12}")) {
            return World.error("Invalid Aadhaar number");
        }
        if (!f.getOrDefault("PINCD", "").matches("\\d{6}")) {
            return World.error("Invalid pin code");
        }
        String[] images = {"PANIF", "ADRFRTIF", "ADRBCKIF", "SHPIF"};
        for (String image : images) {
            if (f.getOrDefault(image, "").isEmpty() && !a.documents.contains(image)) {
                return World.error("Please upload PAN card, Aadhaar front, Aadhaar back and shop photos");
            }
        }
        for (String image : images) {
            if (!f.getOrDefault(image, "").isEmpty() && !a.documents.contains(image)) {
                a.documents.add(image);
            }
        }
        a.name = f.getOrDefault("AGTNM", a.name);
        a.stateId = f.getOrDefault("STTID", a.stateId);
        a.pincode = f.get("PINCD");
        a.pan = pan;
        a.email = f.getOrDefault("EMLID", "");
        a.panName = f.getOrDefault("PANNM", "");
        a.panDob = f.getOrDefault("PANDOB", "");
        a.kycStatus = "6";
        a.kycMsg = "Documents received, please complete eKYC";
        return World.reply("0", "Profile updated successfully. Please complete eKYC");
    }

    // ---- utility bills ----

    private static JSONObject serviceTypes(String group) throws Exception {
        JSONArray rows = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (String[] b : BILLERS) {
            if (b[5].equals(group) && !seen.contains(b[3])) {
                seen.add(b[3]);
                rows.put(new JSONObject().put("STID", b[3]).put("STNM", b[4]));
            }
        }
        return rows.length() == 0 ? World.error("No service available") : World.reply("0", rows);
    }

    /** The billers of a service type, or with STID 0 those of a group. */
    private static JSONObject billers(String type, String group) throws Exception {
        JSONArray rows = new JSONArray();
        for (String[] b : BILLERS) {
            if (b[3].equals(type) || (type.equals("0") && b[5].equals(group))) {
                rows.put(new JSONObject().put("SID", b[0]).put("SNM", b[1]).put("SMSCD", b[2]).put("STID", b[3])
                        .put("SMODE", "2").put("OPRID", "9" + b[0]).put("UBF", 1).put("RMK", ""));
            }
        }
        return rows.length() == 0 ? World.error("No biller found") : World.reply("0", rows);
    }

    private static JSONObject fieldList(String serviceId) throws Exception {
        String[][] fields = FIELDS.get(serviceId);
        if (fields == null) {
            return World.error("This service is not available");
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < fields.length - 1; i++) {
            String[] field = fields[i];
            rows.put(new JSONObject().put("FLDID", field[0]).put("FLDNAME", field[1]).put("FLDTYPE", field[2])
                    .put("MAXLEN", Integer.parseInt(field[3])).put("ISPF", Integer.parseInt(field[4]))
                    .put("ISAF", Integer.parseInt(field[5])).put("ISMND", Integer.parseInt(field[6])));
        }
        return World.reply("0", rows).put("ISVBE", Integer.parseInt(fields[fields.length - 1][0]));
    }

    /** The DATA of a request, "id|value$id|value", by field id. */
    private static Map<String, String> data(Map<String, String> f) {
        Map<String, String> values = new HashMap<>();
        for (String pair : f.getOrDefault("DATA", "").split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) {
                values.put(pair.substring(0, bar), pair.substring(bar + 1).trim());
            }
        }
        return values;
    }

    /** The value of the biller's field flagged at column (4: the bill's key, 5: the amount), or of a mandatory master field (2). */
    private static String flagged(String serviceId, Map<String, String> values, int column) {
        String[][] fields = FIELDS.getOrDefault(serviceId, new String[][]{{"0"}});
        for (int i = 0; i < fields.length - 1; i++) {
            if (column == 2 ? fields[i][2].equals("master") : fields[i][column].equals("1")) {
                return values.getOrDefault(fields[i][0], "");
            }
        }
        return null;
    }

    private static JSONObject verifyBill(State s, Map<String, String> f) throws Exception {
        String sid = f.getOrDefault("SID", "");
        Map<String, String> values = data(f);
        String unit = flagged(sid, values, 2);
        if (unit != null && unit.isEmpty()) {
            return World.error("Please select the billing unit");
        }
        String consumer = flagged(sid, values, 4);
        String[] bill = s.bills.get(sid + ":" + consumer);
        if (bill == null) {
            return World.error("No bill found for " + consumer);
        }
        if (bill.length > 2) {
            String reqId = s.nextId("RQ");
            s.optionRequests.put(reqId, new String[]{sid, consumer, ""});
            JSONArray options = new JSONArray();
            for (int i = 2; i + 1 < bill.length; i += 2) {
                options.put(new JSONObject().put("AMTNM", bill[i]).put("AMTVAL", bill[i + 1]));
            }
            String biller = "";
            for (String[] b : BILLERS) {
                if (b[0].equals(sid)) {
                    biller = b[1];
                }
            }
            JSONObject billResp = new JSONObject().put("Biller-Name", biller).put("Customer-Name", bill[0])
                    .put("Bill-Date", "01/12/2026").put("Bill-Period", "November 2026").put("Bill-Number", "B" + consumer)
                    .put("DueDate", "28/12/2026").put("BAMT", bill[1]);
            return World.reply("0", new JSONObject().put("BILLRESP", billResp).put("AMTOPT", options).put("REQID", reqId));
        }
        return World.reply("0", new JSONObject().put("Customer-Name", bill[0]).put("Consumer-Number", consumer)
                .put("Bill-Amount", bill[1]).put("Due-Date", "28/12/2026")).put("BAMT", bill[1]);
    }

    private static JSONObject saveOption(State s, Map<String, String> f) throws Exception {
        String[] request = s.optionRequests.get(f.getOrDefault("REQID", ""));
        if (request == null) {
            return World.error("Invalid request id, please fetch the bill again");
        }
        String[] bill = s.bills.get(request[0] + ":" + request[1]);
        for (String amount : f.getOrDefault("AMTLST", "").split(",")) {
            boolean offered = false;
            for (int i = 3; bill != null && i < bill.length; i += 2) {
                offered |= new BigDecimal(bill[i]).compareTo(new BigDecimal(amount.trim())) == 0;
            }
            if (!offered) {
                return World.error("Amount " + amount + " is not an option of this bill");
            }
        }
        request[2] = f.get("AMTLST");
        return World.reply("0", "Amount option saved");
    }

    private static JSONObject payBill(World world, State s, World.Member m, Map<String, String> f) throws Exception {
        String sid = f.getOrDefault("SID", "");
        Map<String, String> values = data(f);
        String consumer = flagged(sid, values, 4);
        BigDecimal amount;
        try {
            amount = new BigDecimal(flagged(sid, values, 5));
        } catch (RuntimeException e) {
            return World.error("Invalid amount");
        }
        // A bill fetched with amount options is paid at the option saved for it (NPWA_UBSaveOptionAmount).
        for (Map.Entry<String, String[]> request : new ArrayList<>(s.optionRequests.entrySet())) {
            String[] r = request.getValue();
            if (r[0].equals(sid) && r[1].equals(consumer) && !r[2].isEmpty()) {
                String[] chosen = r[2].split(",");
                amount = new BigDecimal(chosen[chosen.length - 1].trim());
                s.optionRequests.remove(request.getKey());
            }
        }
        if (consumer == null || consumer.isEmpty() || amount.signum() <= 0) {
            return World.error("Invalid bill details");
        }
        if (amount.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance");
        }
        String biller = "";
        String group = "1";
        for (String[] b : BILLERS) {
            if (b[0].equals(sid)) {
                biller = b[2];
                group = b[5];
            }
        }
        m.balance = m.balance.subtract(amount);
        s.bills.remove(sid + ":" + consumer);
        Trn t = new Trn("BILL", s.nextId("UB"), m.memberId, consumer, amount, "SUCCESS");
        t.fields.put("TRNID", t.trnId);
        t.fields.put("TRNDATE", DATE.format(t.date));
        t.fields.put("SMSCD", biller);
        t.fields.put("UBT", group);
        t.fields.put("CONSUMER", consumer);
        t.fields.put("AMT", World.money(amount));
        t.fields.put("STATUS", t.status);
        s.trns.add(t);
        world.trns.add(new World.Trn(t.trnId, m.memberId, sid, consumer, amount, "SUCCESS", World.now()));
        return World.reply("0", "Bill of Rs " + World.money(amount) + " paid for " + consumer + ". Trn No. " + t.trnId);
    }

    // ---- wallet transfer, bank, settlement, card and UPI payments ----

    private static JSONObject walletOtp(State s, World.Member m, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("CMOBNO", "");
        if (!mobile.matches("\\d{10}")) {
            return World.error("Invalid mobile number");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(f.getOrDefault("AMT", ""));
        } catch (NumberFormatException e) {
            return World.error("Invalid amount");
        }
        if (amount.signum() <= 0) {
            return World.error("Invalid amount");
        }
        if (amount.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance");
        }
        String refNo = s.nextId("WR");
        s.walletOtps.put(refNo, new String[]{mobile, World.money(amount), String.format("%06d", s.random.nextInt(1000000))});
        return World.reply("0", "OTP sent to the customer's mobile " + mobile).put("REFNO", refNo);
    }

    private static JSONObject walletSend(State s, World.Member m, Map<String, String> f) throws Exception {
        String[] pending = s.walletOtps.get(f.getOrDefault("REFNO", ""));
        if (pending == null) {
            return World.error("Invalid reference number, please request the OTP again");
        }
        BigDecimal amount = new BigDecimal(f.getOrDefault("AMT", "0"));
        if (!pending[0].equals(f.get("CMOBNO")) || new BigDecimal(pending[1]).compareTo(amount) != 0) {
            return World.error("Mobile number or amount differs from the OTP request");
        }
        if (!pending[2].equals(f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        if (amount.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance");
        }
        s.walletOtps.remove(f.get("REFNO"));
        m.balance = m.balance.subtract(amount);
        Trn t = new Trn("WALLET", s.nextId("WT"), m.memberId, pending[0], amount, "SUCCESS");
        t.fields.put("TRNID", t.trnId);
        t.fields.put("TRNDATE", DATE.format(t.date));
        t.fields.put("CMOBNO", t.mobile);
        t.fields.put("AMT", World.money(amount));
        t.fields.put("BRNO", "BR" + t.trnId.substring(2));
        t.fields.put("STATUS", t.status);
        t.fields.put("STATUSMSG", "Money added to wallet");
        s.trns.add(t);
        return World.reply("0", "Rs " + World.money(amount) + " sent to the wallet of " + t.mobile + ". Trn ID " + t.trnId);
    }

    private static JSONObject addSelfBank(Agent a, Map<String, String> f) throws Exception {
        String ifsc = f.getOrDefault("IFSC", "").toUpperCase();
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return World.error("Invalid IFSC");
        }
        if (!f.getOrDefault("ACNO", "").matches("\\d{9,18}")) {
            return World.error("Invalid account number");
        }
        a.selfBank = new String[]{f.get("BNM"), f.get("ACNO"), ifsc, f.get("ACHNM")};
        return World.reply("0", "Bank account saved");
    }

    private static JSONObject settle(State s, Agent a, Map<String, String> f) throws Exception {
        if (a.selfBank == null) {
            return World.error("Please add your bank account first");
        }
        BigDecimal amount = new BigDecimal(f.getOrDefault("AMT", "0"));
        if (amount.signum() <= 0) {
            return World.error("Invalid amount");
        }
        if (amount.compareTo(a.aepsBalance) > 0) {
            return World.error("Amount exceeds the AEPS balance of Rs " + World.money(a.aepsBalance));
        }
        a.aepsBalance = a.aepsBalance.subtract(amount);
        Trn t = new Trn("SETTLE", s.nextId("ST"), a.memberId, a.mobile, amount, "SUCCESS");
        t.fields.put("TRNID", t.trnId);
        t.fields.put("TRNDATE", DATE.format(t.date));
        t.fields.put("BKNM", a.selfBank[0]);
        t.fields.put("ACNO", a.selfBank[1]);
        t.fields.put("AMT", World.money(amount));
        t.fields.put("STATUS", t.status);
        s.trns.add(t);
        return World.reply("0", "Rs " + World.money(amount) + " settled to " + a.selfBank[0] + " " + a.selfBank[1]);
    }

    private static JSONObject payCard(State s, World.Member m, Map<String, String> f) throws Exception {
        if (!f.getOrDefault("CARDNO", "").matches("\\d{16}")) {
            return World.error("Invalid card number");
        }
        BigDecimal amount = new BigDecimal(f.getOrDefault("AMT", "0"));
        if (amount.signum() <= 0 || amount.compareTo(m.balance) > 0) {
            return World.error(amount.signum() <= 0 ? "Invalid amount" : "Insufficient balance");
        }
        m.balance = m.balance.subtract(amount);
        String card = f.get("CARDNO");
        Trn t = new Trn("CC", s.nextId("CC"), m.memberId, f.get("MOBNO"), amount, "SUCCESS");
        t.fields.put("TRNID", t.trnId);
        t.fields.put("TRNDATE", DATE.format(t.date));
        t.fields.put("MOBNO", t.mobile);
        t.fields.put("CARDNO", "XXXXXXXXXXXX" + card.substring(12));
        t.fields.put("IFSC", f.getOrDefault("IFSC", ""));
        t.fields.put("AMT", World.money(amount));
        t.fields.put("BRNO", "BR" + t.trnId.substring(2));
        t.fields.put("BKNM", f.getOrDefault("BKNM", ""));
        t.fields.put("STATUS", t.status);
        t.fields.put("STATUSMSG", "Card bill paid");
        s.trns.add(t);
        return World.reply("0", "Rs " + World.money(amount) + " paid to card ending " + card.substring(12) + ". Trn ID " + t.trnId);
    }

    private static JSONObject payUpi(State s, World.Member m, Map<String, String> f) throws Exception {
        String vpa = f.getOrDefault("VPA", "");
        if (!vpa.matches("[\\w.\\-]+@\\w+")) {
            return World.error("Invalid UPI id");
        }
        BigDecimal amount = new BigDecimal(f.getOrDefault("AMT", "0"));
        if (amount.signum() <= 0 || amount.compareTo(m.balance) > 0) {
            return World.error(amount.signum() <= 0 ? "Invalid amount" : "Insufficient balance");
        }
        m.balance = m.balance.subtract(amount);
        Trn t = new Trn("UPI", s.nextId("UP"), m.memberId, vpa, amount, "SUCCESS");
        t.fields.put("TRNID", t.trnId);
        t.fields.put("TRNDATE", DATE.format(t.date));
        t.fields.put("VPA", vpa);
        t.fields.put("PAYEE", f.getOrDefault("PNM", ""));
        t.fields.put("AMT", World.money(amount));
        t.fields.put("STATUS", t.status);
        s.trns.add(t);
        return World.reply("0", "Rs " + World.money(amount) + " paid to " + vpa + ". Trn ID " + t.trnId);
    }

    // ---- reports ----

    /** The agent's transactions of these kinds from FDT to TDT (d/M/yyyy), of status ST (0 all, 1 success, 2 pending, 3 failed) and mobile CMOBNO. */
    private static JSONObject report(State s, Agent a, Map<String, String> f, String... kinds) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy");
        Date from, to;
        try {
            from = day.parse(f.getOrDefault("FDT", ""));
            to = new Date(day.parse(f.getOrDefault("TDT", "")).getTime() + 24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            return World.error("Invalid date");
        }
        String status = new String[]{"", "SUCCESS", "PENDING", "FAILED"}[Math.max(0, Math.min(3, Integer.parseInt(f.getOrDefault("ST", "0"))))];
        String mobile = f.getOrDefault("CMOBNO", "");
        JSONArray rows = new JSONArray();
        for (Trn t : s.trns) {
            if (t.memberId.equals(a.memberId) && List.of(kinds).contains(t.kind) && !t.date.before(from) && t.date.before(to)
                    && (status.isEmpty() || status.equals(t.status)) && (mobile.isEmpty() || mobile.equals(t.mobile))
                    && (!t.kind.equals("BILL") || (t.fields.get("UBT").equals(f.getOrDefault("UBT", "1"))
                    && (f.getOrDefault("SMSCD", "").isEmpty() || f.get("SMSCD").equals(t.fields.get("SMSCD")))))) {
                rows.put(new JSONObject(t.fields));
            }
        }
        return rows.length() == 0 ? World.error("No record found") : World.reply("0", rows);
    }
}
