/*
 * The stand-in server's PPI wallet (see StubServer): the wallet partner's REST API under
 * /ppi/v1/ that the it.services.pspwdmt screens call (form posts answered with response_code,
 * message and data), its eKYC API under /ppi/v1/ekyc/ for com.lib.sps, and the SOAP method
 * PSPPI_TransactionReport (AppEntry hands the partner account out). It keeps the senders
 * (remitters) with their wallets and beneficiaries, the OTPs sent to them, the eKYC sessions and the transfers; the cash the
 * retailer collects is debited from its balance in World.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PpiWallet implements World.Methods {

    /** The path under which StubServer hands requests to rest(). */
    public static final String PREFIX = "/ppi/v1/";
    static final String BASE = "https://api.ppiwallet.example" + PREFIX;
    /** The app's partner account with the wallet, as PSPPI_GetParameter hands it out. */
    public static final String PARTNER_ID = "PPIP1024", PARTNER_KEY = "pk-5c81e0d2a94b";
    static final BigDecimal KYC_CHARGES = new BigDecimal("25.00"), PENNY_CHARGES = new BigDecimal("3.00");
    /** What a sender may load into the wallet in a month. */
    static final BigDecimal MONTHLY_LIMIT = new BigDecimal("25000.00");
    static final BigDecimal MIN_AMOUNT = new BigDecimal("100"), MAX_AMOUNT = new BigDecimal("49000");
    /** PSPPI_TransactionReport's STATUS: the position in the screen's list less one (-1 is all). */
    static final String[] REPORT_STATUS = {"PENDING", "SUCCESS", "FAILED", "REFUND", "HOLD"};
    /** The banks: id, name, IFSC (its first four letters name the bank). */
    static final String[][] BANKS = {{"1", "First Bank", "FRST0000123"}, {"2", "National Bank", "NATB0000789"},
            {"3", "State Co-operative Bank", "SCBK0000456"}};

    /** A customer who sends money from the wallet. */
    public static class Sender {
        public final String mobile, firstName, lastName;
        /** ACTIVE, or ESIGN_PENDING while a FORM-60 customer has not eSigned. */
        public String status;
        public BigDecimal wallet = BigDecimal.ZERO.setScale(2), loaded = BigDecimal.ZERO.setScale(2);
        /** Cash deposited into the wallet and not yet transferred, or null. */
        public BigDecimal pendingDeposit;
        public final List<Bene> benes = new ArrayList<>();

        Sender(String mobile, String firstName, String lastName, String status) {
            this.mobile = mobile;
            this.firstName = firstName;
            this.lastName = lastName;
            this.status = status;
        }

        String name() {
            return firstName + " " + lastName;
        }
    }

    public static class Bene {
        /** mobile: the recipient's own, where the wallet knows it (the app's add form asks for none). */
        public final String id, name, accountNo, ifsc, accountType, mobile;
        public boolean verified;

        Bene(String id, String name, String accountNo, String ifsc, String accountType, boolean verified, String mobile) {
            this.id = id;
            this.name = name;
            this.mobile = mobile;
            this.accountNo = accountNo;
            this.ifsc = ifsc;
            this.accountType = accountType;
            this.verified = verified;
        }
    }

    /** A step waiting for the OTP sent to the sender (its stateresp is the key). */
    public static class Pending {
        public final String purpose, mobile, otp;
        public final Map<String, String> request;

        Pending(String purpose, String mobile, String otp, Map<String, String> request) {
            this.purpose = purpose;
            this.mobile = mobile;
            this.otp = otp;
            this.request = request;
        }
    }

    /** An eKYC of a new sender, paid by a merchant. */
    public static class Kyc {
        public final String mobile, merchant;
        public String token, otp, verificationType = "PAN", pan = "", esignStatus = "";
        public boolean otpVerified, panVerified, done;

        Kyc(String token, String mobile, String merchant) {
            this.token = token;
            this.mobile = mobile;
            this.merchant = merchant;
        }
    }

    public static class Transfer {
        public final String tid, date, merchant, senderMobile, senderName, beneName, beneMobile, accountNo, bankName, channel, utr;
        public final BigDecimal amount, fee;
        public String status = "SUCCESS";

        Transfer(String tid, String date, String merchant, Sender sender, Bene bene, BigDecimal amount, BigDecimal fee,
                 String channel, String utr) {
            this.tid = tid;
            this.date = date;
            this.merchant = merchant;
            this.senderMobile = sender.mobile;
            this.senderName = sender.name();
            this.beneName = bene.name;
            this.beneMobile = bene.mobile;
            this.accountNo = bene.accountNo;
            this.bankName = bank(bene.ifsc)[1];
            this.amount = amount;
            this.fee = fee;
            this.channel = channel;
            this.utr = utr;
        }
    }

    public final Map<String, Sender> senders = new LinkedHashMap<>();
    /** Session token to the merchant code it was issued to. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Pending> pending = new HashMap<>();
    public final Map<String, Kyc> kycs = new HashMap<>();
    public final List<Transfer> transfers = new ArrayList<>();
    /** The last OTP text sent to each mobile. */
    public final Map<String, String> sms = new HashMap<>();
    /** The KYC results the app reported: mobile, status, verification type, message, source. */
    public final List<String[]> kycReports = new ArrayList<>();
    /** The banks' accounts (account number to IFSC and holder), for the penny-drop verification. */
    final Map<String, String[]> accounts = new HashMap<>();
    /** The residents the Aadhaar eKYC knows (number to first and last name), and the PANs issued. */
    final Map<String, String[]> residents = new HashMap<>();
    final Map<String, String> pans = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public PpiWallet() {
        Sender ramesh = new Sender("9898012345", "Ramesh", "Kumar", "ACTIVE");
        ramesh.benes.add(new Bene(nextId("B"), "Suresh Kumar", "123456789012", "FRST0000123", "Savings", true, "9898054321"));
        ramesh.benes.add(new Bene(nextId("B"), "Geeta Sharma", "987654321098", "NATB0000789", "Savings", false, "9898067890"));
        senders.put(ramesh.mobile, ramesh);
        accounts.put("123456789012", new String[]{"FRST0000123", "SURESH KUMAR"});
        accounts.put("987654321098", new String[]{"NATB0000789", "GEETA SHARMA"});
        accounts.put("555566667777", new String[]{"SCBK0000456", "MOHAN LAL VERMA"});
        residents.put("234123412346", new String[]{"Sunita", "Verma"});
        residents.put("345634563457", new String[]{"Imran", "Shaikh"});
        pans.put("ABCPV1234K", "SUNITA VERMA");
    }

    private String nextId(String prefix) {
        return prefix + (1000 + nextId++);
    }

    private String otp(String mobile) {
        // No SMS is sent. The code is only kept in sms for a caller to read, and a Pending keeps
        // its OTP with no expiry and no limit on attempts.
        String otp = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, otp);
        return otp;
    }

    static String[] bank(String ifsc) {
        for (String[] b : BANKS) {
            if (ifsc != null && ifsc.length() >= 4 && b[2].startsWith(ifsc.substring(0, 4).toUpperCase())) {
                return b;
            }
        }
        return null;
    }

    /** The deposit fee, GST included, as the deposit screen's table gives it. */
    static BigDecimal fee(BigDecimal amount) {
        int fee = amount.compareTo(new BigDecimal(1000)) <= 0 ? 10 : amount.compareTo(new BigDecimal(2000)) <= 0 ? 15
                : amount.compareTo(new BigDecimal(4000)) <= 0 ? 20
                : 5 * amount.divide(new BigDecimal(1000), 0, RoundingMode.CEILING).intValue();
        return new BigDecimal(fee).setScale(2);
    }

    // ---- SOAP methods (through World.handle) ----

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        switch (method) {
            case "PSPPI_TransactionReport":
                return report(caller, f);
            default:
                return null;
        }
    }

    private JSONObject report(World.Member caller, Map<String, String> f) throws Exception {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/uuuu");
        LocalDate from, to;
        try {
            from = LocalDate.parse(f.getOrDefault("FROMDATE", "").trim(), day);
            to = LocalDate.parse(f.getOrDefault("TODATE", "").trim(), day);
        } catch (Exception e) {
            return World.error("Invalid date");
        }
        int status = Integer.parseInt(f.getOrDefault("STATUS", "-1").trim());
        String sender = f.getOrDefault("SENDERMOB", "").trim(), recipient = f.getOrDefault("RECPMOB", "").trim();
        JSONArray rows = new JSONArray();
        for (Transfer t : transfers) {
            LocalDate date = LocalDate.parse(t.date.substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/uuuu"));
            if (t.merchant.equals(caller.memberCode) && !date.isBefore(from) && !date.isAfter(to)
                    && (status < 0 || status >= REPORT_STATUS.length || REPORT_STATUS[status].equals(t.status))
                    && (sender.isEmpty() || sender.equals(t.senderMobile)) && (recipient.isEmpty() || recipient.equals(t.beneMobile))) {
                rows.put(new JSONObject().put("TID", t.tid).put("TD", t.date).put("CN", t.senderName)
                        .put("CM", t.senderMobile).put("RN", t.beneName).put("AC", t.accountNo)
                        .put("AMT", World.money(t.amount)).put("UTR", t.utr).put("FEE", World.money(t.fee))
                        .put("CH", t.channel).put("ST", t.status).put("REM", "Paid to " + t.bankName).put("RNO", 0));
            }
        }
        return rows.length() == 0 ? World.error("No transaction found") : World.reply("0", rows);
    }

    // ---- REST API ----

    /** Answers one REST call (its path after PREFIX, and its form fields): the content type and the body. */
    public String[] rest(World world, String path, Map<String, String> f) throws Exception {
        if (path.startsWith("ekyc/esign/") || path.startsWith("ekyc/form60/")) {
            return new String[]{"text/html; charset=utf-8", page(path)};
        }
        Object reply = path.startsWith("ekyc/") ? ekyc(world, path.substring(5), f) : wallet(world, path, f);
        return new String[]{"application/json; charset=utf-8", reply.toString()};
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("response_code", "1").put("message", message);
    }

    private static JSONObject refused(String message) throws Exception {
        return new JSONObject().put("response_code", "0").put("message", message);
    }

    private JSONObject wallet(World world, String path, Map<String, String> f) throws Exception {
        if (path.equals("session/token")) {
            World.Member merchant = merchant(world, f.get("merchant_code"));
            if (!PARTNER_ID.equals(f.get("partner_id")) || !PARTNER_KEY.equals(f.get("partner_api_key")) || merchant == null) {
                return refused("Invalid partner credentials");
            }
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            sessions.put(token, merchant.memberCode);
            return ok("Session started").put("data", new JSONObject().put("token", token));
        }
        if (path.equals("remitter/kyc")) {
            return kycReport(f);
        }
        String merchantCode = sessions.get(f.getOrDefault("token", ""));
        if (merchantCode == null || !merchantCode.equals(f.get("merchant_code")) || !PARTNER_ID.equals(f.get("partner_id"))
                || !PARTNER_KEY.equals(f.get("partner_api_key"))) {
            return refused("Session expired. Please open the PPI wallet again.");
        }
        World.Member merchant = merchant(world, merchantCode);
        if (path.equals("bank/list")) {
            JSONArray rows = new JSONArray();
            for (String[] b : BANKS) {
                rows.put(new JSONObject().put("id", b[0]).put("bankname", b[1]).put("ifsc", b[2]));
            }
            return ok("Bank list").put("data", rows);
        }
        String mobile = f.getOrDefault("mobile", "");
        if (path.equals("remitter/query")) {
            return query(merchant, mobile, "1".equals(f.get("is_debit")));
        }
        Sender sender = senders.get(mobile);
        if (sender == null || !sender.status.equals("ACTIVE")) {
            return refused("Sender " + mobile + " is not registered");
        }
        switch (path) {
            case "remitter/deposit":
                return deposit(world, merchant, sender, f.getOrDefault("amount", ""));
            case "beneficiary/list":
                return beneList(sender);
            case "beneficiary/verify":
                return verifyAccount(merchant, sender, f);
            case "beneficiary/add":
                return addBene(sender, f);
            case "beneficiary/delete":
                return bene(sender, f.get("bene_id")) == null ? refused("Beneficiary not found")
                        : otpSent("DELBENE", sender, f, false);
            case "transaction/otp":
            case "transaction/loadpay/otp":
                return transferOtp(merchant, sender, f, path.startsWith("transaction/loadpay"));
            case "beneficiary/add/otp":
            case "beneficiary/delete/otp":
            case "transaction/transfer":
            case "transaction/loadpay":
                return confirm(world, merchant, sender, path, f);
            default:
                return refused("Unknown request " + path);
        }
    }

    private static World.Member merchant(World world, String code) {
        for (World.Member m : world.members.values()) {
            if (m.memberCode.equals(code) && m.type.equals("3")) {
                return m;
            }
        }
        return null;
    }

    /**
     * A registered sender's wallet (code 1); else code 2, the eKYC: the charges, and with isDebit the
     * charges debited and an eKYC token (a FORM-60 sender waiting for eSign keeps its own).
     */
    private JSONObject query(World.Member merchant, String mobile, boolean isDebit) throws Exception {
        if (!mobile.matches("[6-9]\\d{9}")) {
            return refused("Invalid mobile number");
        }
        Sender s = senders.get(mobile);
        if (s != null && s.status.equals("ACTIVE")) {
            JSONObject data = new JSONObject().put("fname", s.firstName).put("lname", s.lastName).put("mobile", s.mobile)
                    .put("pw_limit", World.money(MONTHLY_LIMIT.subtract(s.loaded)))
                    .put("can_deposite", s.pendingDeposit == null ? "1" : "0")
                    .put("wallet_balance", World.money(s.wallet)).put("penny_charges", World.money(PENNY_CHARGES))
                    .put("can_transfer", s.pendingDeposit == null ? "1" : "0").put("is_transfer_and_pay", "1");
            if (s.pendingDeposit != null) {
                data.put("deposite_amount", World.money(s.pendingDeposit));
            }
            return ok("Sender found").put("data", data);
        }
        Kyc kyc = null;
        for (Kyc k : kycs.values()) {
            if (k.mobile.equals(mobile) && k.merchant.equals(merchant.memberCode)) {
                kyc = k;
            }
        }
        if (isDebit && kyc == null) {
            if (merchant.balance.compareTo(KYC_CHARGES) < 0) {
                return refused("Insufficient balance for the KYC charges of Rs " + World.money(KYC_CHARGES));
            }
            merchant.balance = merchant.balance.subtract(KYC_CHARGES);
            kyc = new Kyc(Long.toHexString(random.nextLong() & Long.MAX_VALUE), mobile, merchant.memberCode);
            kycs.put(kyc.token, kyc);
        }
        return new JSONObject().put("response_code", "2").put("message", "Sender not registered. Complete the eKYC.")
                .put("token", kyc == null ? "" : kyc.token).put("kyc_charges", World.money(KYC_CHARGES));
    }

    private JSONObject kycReport(Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("mobile", "");
        kycReports.add(new String[]{mobile, f.get("status"), f.get("verification_type"), f.get("message"), f.get("source")});
        Sender s = senders.get(mobile);
        if (s == null) {
            return refused("Sender " + mobile + " is not registered");
        }
        for (Kyc k : kycs.values()) {
            if (k.mobile.equals(mobile) && "SUCCESS".equalsIgnoreCase(f.get("status")) && k.esignStatus.equals("SIGNED")) {
                s.status = "ACTIVE";
            }
        }
        return ok("KYC status updated");
    }

    private JSONObject deposit(World world, World.Member merchant, Sender s, String text) throws Exception {
        if (s.pendingDeposit != null) {
            return refused("You have already deposited Rs " + World.money(s.pendingDeposit) + ". Please complete the transaction first.");
        }
        BigDecimal amount = amount(text);
        if (amount == null) {
            return refused("Amount must be between Rs 100 and Rs 49000");
        }
        BigDecimal fee = fee(amount);
        if (s.loaded.add(amount).compareTo(MONTHLY_LIMIT) > 0) {
            return refused("Amount exceeds the monthly limit. Remaining limit Rs " + World.money(MONTHLY_LIMIT.subtract(s.loaded)));
        }
        if (merchant.balance.compareTo(amount.add(fee)) < 0) {
            return refused("Insufficient balance");
        }
        merchant.balance = merchant.balance.subtract(amount.add(fee));
        s.wallet = s.wallet.add(amount);
        s.loaded = s.loaded.add(amount);
        s.pendingDeposit = amount;
        return ok("Rs " + World.money(amount) + " deposited to the wallet of " + s.name() + " (fee Rs " + World.money(fee) + ")");
    }

    /** An amount from 100 to 49000, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
            return amount.compareTo(MIN_AMOUNT) < 0 || amount.compareTo(MAX_AMOUNT) > 0 ? null : amount;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject beneList(Sender s) throws Exception {
        JSONArray rows = new JSONArray();
        for (Bene b : s.benes) {
            String[] bank = bank(b.ifsc);
            rows.put(new JSONObject().put("bene_id", b.id).put("name", b.name).put("accno", b.accountNo)
                    .put("bankname", bank[1]).put("bankid", bank[0]).put("ifsc", b.ifsc)
                    .put("verified", b.verified ? "1" : "0").put("banktype", b.accountType));
        }
        return ok(rows.length() + " beneficiaries").put("data", rows);
    }

    private static Bene bene(Sender s, String id) {
        for (Bene b : s.benes) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The penny drop: the holder's name from the bank for the penny charges; a beneficiary of that account becomes verified. */
    private JSONObject verifyAccount(World.Member merchant, Sender s, Map<String, String> f) throws Exception {
        String accountNo = f.getOrDefault("account_no", "").trim(), ifsc = f.getOrDefault("ifsc", "").trim().toUpperCase();
        // No money reaches a bank. The holder's name comes from the fixed accounts map, whereas a
        // real penny drop credits a small sum to the account and takes the name from the bank's
        // reply.
        String[] account = accounts.get(accountNo);
        JSONObject reply = new JSONObject().put("status", false).put("response_code", "0");
        if (account == null || !account[0].equals(ifsc)) {
            return reply.put("message", "Account " + accountNo + " not found at " + ifsc);
        }
        if (merchant.balance.compareTo(PENNY_CHARGES) < 0) {
            return reply.put("message", "Insufficient balance");
        }
        merchant.balance = merchant.balance.subtract(PENNY_CHARGES);
        for (Bene b : s.benes) {
            if (b.accountNo.equals(accountNo) && b.ifsc.equals(ifsc)) {
                b.verified = true;
            }
        }
        return new JSONObject().put("status", true).put("response_code", "1").put("message", "Account verified")
                .put("data", new JSONObject().put("benename", account[1]));
    }

    private JSONObject addBene(Sender s, Map<String, String> f) throws Exception {
        String name = f.getOrDefault("bene_name", "").trim(), accountNo = f.getOrDefault("account_no", "").trim();
        String ifsc = f.getOrDefault("ifsc", "").trim().toUpperCase();
        if (name.isEmpty() || !accountNo.matches("\\d{9,18}")) {
            return refused("Enter the beneficiary's name and a valid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || bank(ifsc) == null) {
            return refused("Invalid IFSC " + ifsc);
        }
        for (Bene b : s.benes) {
            if (b.accountNo.equals(accountNo) && b.ifsc.equals(ifsc)) {
                return refused("This account is already a beneficiary");
            }
        }
        return otpSent("ADDBENE", s, f, false);
    }

    /** Sends the sender an OTP for a step; the stateresp that names it goes in data, or at the top for a transfer. */
    private JSONObject otpSent(String purpose, Sender s, Map<String, String> f, boolean topLevel) throws Exception {
        String state = nextId("ST") + Long.toHexString(random.nextInt() & 0xffffL);
        pending.put(state, new Pending(purpose, s.mobile, otp(s.mobile), new HashMap<>(f)));
        JSONObject reply = ok("OTP sent to " + s.mobile.substring(0, 2) + "XXXXXX" + s.mobile.substring(8));
        return topLevel ? reply.put("stateresp", state) : reply.put("data", new JSONObject().put("stateresp", state));
    }

    private JSONObject transferOtp(World.Member merchant, Sender s, Map<String, String> f, boolean loadAndPay) throws Exception {
        if (bene(s, f.get("bene_id")) == null) {
            return refused("Beneficiary not found");
        }
        BigDecimal amount = amount(f.getOrDefault("amount", ""));
        if (amount == null) {
            return refused("Amount must be between Rs 100 and Rs 49000");
        }
        if (loadAndPay) {
            if (s.pendingDeposit != null) {
                return refused("Your previous transaction is in process");
            }
            if (s.loaded.add(amount).compareTo(MONTHLY_LIMIT) > 0) {
                return refused("Amount exceeds the monthly limit. Remaining limit Rs " + World.money(MONTHLY_LIMIT.subtract(s.loaded)));
            }
            if (merchant.balance.compareTo(amount.add(fee(amount))) < 0) {
                return refused("Insufficient balance");
            }
        } else if (s.pendingDeposit == null) {
            return refused("Kindly deposit the required cash before proceeding.");
        } else if (amount.compareTo(s.wallet) > 0) {
            return refused("Amount exceeds the wallet balance of Rs " + World.money(s.wallet));
        }
        return otpSent(loadAndPay ? "LOADPAY" : "TRANSFER", s, f, true);
    }

    /** The OTP step of adding or deleting a beneficiary, or of a transfer. */
    private JSONObject confirm(World world, World.Member merchant, Sender s, String path, Map<String, String> f) throws Exception {
        String purpose = path.startsWith("beneficiary/add") ? "ADDBENE" : path.startsWith("beneficiary/delete") ? "DELBENE"
                : path.equals("transaction/loadpay") ? "LOADPAY" : "TRANSFER";
        Pending p = pending.get(f.getOrDefault("stateresp", ""));
        if (p == null || !p.purpose.equals(purpose) || !p.mobile.equals(s.mobile)) {
            return refused("Request not found. Please start again.");
        }
        for (String key : new String[]{"bene_id", "amount", "account_no", "ifsc"}) {
            if (p.request.containsKey(key) && !p.request.get(key).equals(f.get(key))) {
                return refused("Request not found. Please start again.");
            }
        }
        if (!p.otp.equals(f.getOrDefault("otp", "").trim())) {
            return refused("Invalid OTP");
        }
        pending.remove(f.get("stateresp"));
        Map<String, String> r = p.request;
        switch (purpose) {
            case "ADDBENE": {
                String account = r.get("account_no"), ifsc = r.get("ifsc").trim().toUpperCase();
                boolean verified = "1".equals(f.get("is_verified")) && accounts.containsKey(account);
                s.benes.add(new Bene(nextId("B"), r.get("bene_name").trim(), account, ifsc, r.get("account_type"), verified, ""));
                return ok("Beneficiary added successfully");
            }
            case "DELBENE":
                s.benes.remove(bene(s, r.get("bene_id")));
                return ok("Beneficiary deleted successfully");
            default:
                return transfer(world, merchant, s, bene(s, r.get("bene_id")), amount(r.get("amount")), purpose.equals("LOADPAY"));
        }
    }

    private JSONObject transfer(World world, World.Member merchant, Sender s, Bene b, BigDecimal amount, boolean loadAndPay) throws Exception {
        if (b == null) {
            return refused("Beneficiary not found");
        }
        BigDecimal fee = BigDecimal.ZERO.setScale(2);
        if (loadAndPay) {
            fee = fee(amount);
            if (merchant.balance.compareTo(amount.add(fee)) < 0) {
                return refused("Insufficient balance");
            }
            merchant.balance = merchant.balance.subtract(amount.add(fee));
            s.loaded = s.loaded.add(amount);
        } else {
            if (amount.compareTo(s.wallet) > 0) {
                return refused("Amount exceeds the wallet balance of Rs " + World.money(s.wallet));
            }
            s.wallet = s.wallet.subtract(amount);
            s.pendingDeposit = null;
        }
        // The transfer never goes to a bank: it is recorded at once as SUCCESS, with IMPS as the
        // channel and a random UTR from 400000000000 upward.
        String utr = String.valueOf(400000000000L + random.nextInt(100000000));
        Transfer t = new Transfer(nextId("PPI"), World.now(), merchant.memberCode, s, b, amount, fee, "IMPS", utr);
        transfers.add(t);
        return ok("Rs " + World.money(amount) + " sent to " + b.name).put("data", "Transaction " + t.tid + ": Rs "
                + World.money(amount) + " sent to " + b.name + " (A/c " + b.accountNo + "), UTR " + utr);
    }

    // ---- eKYC API ----

    private JSONObject ekyc(World world, String path, Map<String, String> f) throws Exception {
        Kyc k = kycs.get(f.getOrDefault("token", ""));
        if (k == null) {
            return new JSONObject().put("status", "FAILED").put("message", "Invalid or expired eKYC token");
        }
        JSONObject reply = new JSONObject().put("status", "SUCCESS");
        String esign = BASE + "ekyc/esign/" + k.token;
        switch (path) {
            case "wallet": {
                JSONObject charge = new JSONObject().put("kycChargesAmount", World.money(KYC_CHARGES));
                return reply.put("eKycWalletData", new JSONObject().put("verificationType", k.verificationType)
                        .put("kycStatus", k.done ? "Y" : "N")
                        .put("kycCharges", new JSONObject().put("form60", charge).put("pan", charge))
                        .put("form60EsignStatus", k.esignStatus).put("form60EsignUrl", esign)
                        .put("eSignSuccessUrl", esign + "/success").put("eSignFailedUrl", esign + "/failed")
                        .put("form60EsignSuccessMsg", "The FORM-60 of " + k.mobile + " is eSigned"));
            }
            case "master": {
                if (!k.mobile.equals(f.get("mobile"))) {
                    return reply.put("status", "FAILED").put("message", "Mobile number does not match the eKYC");
                }
                k.otp = otp(k.mobile);
                k.otpVerified = false;
                JSONObject validation = new JSONObject().put("panAckNoLengthMax", "15").put("eKycChargesMsg",
                        new JSONObject().put("panMsg", "eKYC charges of Rs " + World.money(KYC_CHARGES) + " are debited from your wallet"));
                return reply.put("ekycMasterData", new JSONObject().put("ekycOtpMsg", "OTP sent to " + masked(k.mobile))
                        .put("ekycToken", k.token).put("mobileNo", k.mobile).put("validationData", validation)
                        .put("kycAuthentication", options("FINGER", "Fingerprint", "IRIS", "Iris"))
                        .put("kycDevices", options("com.scl.rdservice", "Morpho", "com.mantra.rdservice", "Mantra"))
                        .put("kycConsent", options("EN", "English", "HI", "Hindi"))
                        .put("kycConfirmPan", options("PAN", "Customer has a PAN", "FORM60", "No PAN (FORM-60)"))
                        .put("kycConfirmPanApplied", options("NO", "Not applied for a PAN", "YES", "Applied for a PAN")));
            }
            case "otp/verify":
                if (k.otp == null || !k.otp.equals(f.getOrDefault("otp", "").trim())) {
                    return reply.put("status", "FAILED").put("message", "Invalid OTP");
                }
                k.otpVerified = true;
                return reply.put("message", "OTP verified");
            case "otp/resend":
                kycs.remove(k.token);
                k.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                kycs.put(k.token, k);
                k.otp = otp(k.mobile);
                return reply.put("eKycOtpData", new JSONObject().put("eKycToken", k.token)
                        .put("eKycOtpMsg", "OTP sent again to " + masked(k.mobile)));
            case "pan/verify": {
                String pan = f.getOrDefault("pan", "").trim().toUpperCase();
                if (!k.otpVerified) {
                    return reply.put("status", "FAILED").put("message", "Verify the OTP first");
                }
                // The PAN is checked only against the fixed pans map, not against the Income Tax
                // Department's records.
                if (!pans.containsKey(pan)) {
                    return reply.put("status", "FAILED").put("message", "PAN " + pan + " not found");
                }
                k.panVerified = true;
                k.pan = pan;
                return reply.put("message", "PAN of " + pans.get(pan) + " verified");
            }
            case "kyc":
                return reply.put("eKycResponse", doKyc(k, f));
            default:
                return reply.put("status", "FAILED").put("message", "Unknown request " + path);
        }
    }

    private static String masked(String mobile) {
        return "XXXXXX" + mobile.substring(6);
    }

    private static JSONArray options(String... keysAndValues) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            JSONObject o = new JSONObject().put("key", keysAndValues[i]).put("value", keysAndValues[i + 1]);
            list.put(keysAndValues[i].equals("YES") ? o.put("defaultSelection", "YES") : o);
        }
        return list;
    }

    /** The Aadhaar eKYC with the customer's biometric: registers the sender (a FORM-60 one once eSigned). */
    private JSONObject doKyc(Kyc k, Map<String, String> f) throws Exception {
        boolean pan = "PAN".equalsIgnoreCase(f.get("pan_type"));
        String[] resident = residents.get(f.getOrDefault("aadhaar", ""));
        String pid = f.getOrDefault("pid_data", "");
        JSONObject failed = new JSONObject().put("status", "FAILED");
        if (!k.otpVerified || (pan && !k.panVerified)) {
            return failed.put("eKycMessage", pan ? "Verify the OTP and the PAN first" : "Verify the OTP first");
        }
        // Only looks for errCode="0" in the PID text and for the number among the fixed residents.
        // Real Aadhaar authentication verifies the encrypted biometric PID block with UIDAI, which
        // this stub never does.
        if (!pid.contains("errCode=\"0\"") || resident == null) {
            return failed.put("eKycMessage", "Aadhaar authentication failed");
        }
        k.done = true;
        k.verificationType = pan ? "PAN" : "FORM-60";
        Sender s = new Sender(k.mobile, resident[0], resident[1], pan ? "ACTIVE" : "ESIGN_PENDING");
        senders.put(s.mobile, s);
        JSONObject form = new JSONObject().put("kycCharges", World.money(KYC_CHARGES)).put("verificationType", k.verificationType);
        if (!pan) {
            k.esignStatus = "PENDING";
            String esign = BASE + "ekyc/esign/" + k.token;
            form.put("pdfUrl", BASE + "ekyc/form60/" + k.token).put("eSignUrl", esign).put("eSignSuccessUrl", esign + "/success")
                    .put("eSignFailedUrl", esign + "/failed").put("content", new JSONArray(form60(k, s, f)));
        }
        return new JSONObject().put("status", "SUCCESS").put("eKycMessage", "eKYC of " + s.name() + " completed")
                .put("FORM60PdfGenResponse", form);
    }

    private static List<String> form60(Kyc k, Sender s, Map<String, String> f) {
        List<String> lines = new ArrayList<>();
        lines.add("Name: " + s.name());
        lines.add("Mobile: " + k.mobile);
        lines.add("Aadhaar: XXXXXXXX" + f.getOrDefault("aadhaar", "").substring(8));
        lines.add("YES".equalsIgnoreCase(f.get("pan_applied")) ? "Applied for PAN, acknowledgement " + f.get("pan_ack_no")
                : "Has not applied for a PAN");
        return lines;
    }

    /** The FORM-60 and its eSign pages: reaching the success page signs it. */
    private String page(String path) {
        String[] parts = path.split("/");
        Kyc k = parts.length > 2 ? kycs.get(parts[2]) : null;
        if (k == null || !k.verificationType.equals("FORM-60")) {
            return "<html><body>Unknown eKYC</body></html>";
        }
        Sender s = senders.get(k.mobile);
        if (parts[1].equals("form60")) {
            return "<html><body><h3>FORM-60</h3><p>" + s.name() + ", " + k.mobile + "</p></body></html>";
        }
        // No eSign takes place here. Opening the success URL alone marks the FORM-60 signed,
        // whereas Aadhaar eSign needs the customer's own OTP or biometric.
        if (parts.length > 3 && parts[3].equals("success")) {
            k.esignStatus = "SIGNED";
            return "<html><body>FORM-60 eSigned</body></html>";
        }
        if (parts.length > 3 && parts[3].equals("failed")) {
            return "<html><body>eSign cancelled</body></html>";
        }
        String url = BASE + path;
        return "<html><body><p>eSign the FORM-60 of " + s.name() + "</p><a href=\"" + url + "/success\">Sign</a> <a href=\""
                + url + "/failed\">Cancel</a></body></html>";
    }
}
