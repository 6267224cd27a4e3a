/*
 * The stand-in server's methods of the NPP (NPP_*), RDT (RDT_*) and EBD (EB_*, EKO_GetBankList)
 * money-transfer modules, and the NTD_* calls the NPP and RDT screens share.
 *
 * NPP and RDT keep their senders, beneficiaries, OTPs and transfers in the money-transfer state of
 * MoneyTransferPsf (World.moneyTransfer), which the old-beneficiary search (DMR_SearchBeneficiary)
 * reads; their transfers carry the module "NPP" or "RDT", and each module reports and refunds only
 * its own. NPP confirms a beneficiary check and a transfer with an OTP sent under a reference
 * (OTPREF). EBD sends to any account without a sender registration: it keeps the accounts each
 * sender mobile paid (its beneficiaries); its transfers carry the module "EBD". A transfer debits the member's
 * balance by the amount and the charge; a refund of a failed one credits both back.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import stubserver.MoneyTransferPsf.Beneficiary;
import stubserver.MoneyTransferPsf.Sender;
import stubserver.MoneyTransferPsf.State;
import stubserver.MoneyTransferPsf.Transfer;

/**
 * Answers money-transfer calls by method name: handle takes the module from the NPP_ or RDT_
 * prefix (empty otherwise, so NTD_TransactionInquiry searches both NPP and RDT), seeds sample
 * transfers on its first call, and returns null for unserved names or a non bank_account
 * EB_TransferMoney. NPP and RDT data live in the shared State; EBD senders live in ebdSenders, and
 * NPP OTP references in otpRefs, keyed to their mobile. An NPP beneficiary check or transfer needs
 * an OTPREF from NPP_GenerateOTP or NPP_GetTransactionCharge for that sender. Transfers debit the
 * caller's balance by amount plus charge, and refunds of Failed ones credit both back.
 */
public class MoneyTransferOthers implements World.Methods {

    /** EBD: the senders by mobile, each with the accounts it paid (its beneficiaries). */
    public final Map<String, Sender> ebdSenders = new LinkedHashMap<>();
    /** The sender mobile each NPP OTP reference was sent to, the newest last. */
    public final Map<String, String> otpRefs = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextTid = 2001, nextRef = 1;
    private boolean seeded;

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        State st = world.moneyTransfer;
        seed(st);
        String module = method.startsWith("NPP_") ? "NPP" : method.startsWith("RDT_") ? "RDT" : "";
        String sender = f.getOrDefault("SENDERMOB", "");
        switch (method) {
            // ---- senders ----
            case "NPP_CustomerLogin":
            case "RDT_CustomerLogin":
                return login(st, module, sender);
            case "NPP_CustomerEnroll":
            case "RDT_CustomerEnroll":
                return enroll(st, f);
            case "NPP_VerifyCustomer":
            case "RDT_VerifyCustomer":
                return verifyCustomer(st, sender, f.get("OTP"));
            case "NPP_ResendCOTP":
            case "RDT_ResendCOTP":
            case "NTD_ResendCOTP":
                if (!st.senders.containsKey(sender)) {
                    return World.error("Sender not found");
                }
                st.sendOtp(sender);
                return World.reply("0", "OTP sent to " + sender);
            case "NPP_CustomerEKYC":
                return ekyc(st, f);
            // ---- banks and beneficiaries ----
            case "NPP_GetBankList":
            case "RDT_GetBankList":
                return MoneyTransferPsf.bankList();
            case "RDT_VerifyBeneficiary":
                return MoneyTransferPsf.verifyName(st, caller, f.get("BANKID"), f.get("ACNO"));
            case "NPP_GenerateOTP":
                return generateOtp(st, f.getOrDefault("CUSTOMERNO", ""));
            case "NPP_VerifyBeneficiary":
                if (!useRef(st, sender, f.get("OTPREF"), f.get("OTP"))) {
                    return World.error("Invalid OTP");
                }
                return MoneyTransferPsf.verifyName(st, caller, f.get("BANKID"), f.get("ACNO"));
            case "NPP_AddBeneficiary":
            case "RDT_AddBeneficiary":
                return addBeneficiary(st, f);
            case "NPP_SubmitABOTP":
            case "RDT_SubmitABOTP":
                return submitBeneficiaryOtp(st, f);
            case "NPP_ResendROTP":
            case "RDT_ResendROTP":
            case "NPP_ResendDBOTP":
            case "RDT_ResendDBOTP":
                if (beneficiary(st, f) == null) {
                    return World.error("Beneficiary not found");
                }
                st.sendOtp(sender);
                return World.reply("0", "OTP sent to " + sender);
            case "NPP_DeleteBeneficiary":
            case "RDT_DeleteBeneficiary":
                if (beneficiary(st, f) == null) {
                    return World.error("Beneficiary not found");
                }
                st.sendOtp(sender);
                return World.reply("0", "OTP sent to " + sender + " to confirm the deletion").put("OTPREQ", 1);
            case "NPP_SubmitDBOTP":
            case "RDT_SubmitDBOTP":
                return submitDeleteOtp(st, f);
            // ---- transfers ----
            case "NPP_GetTransactionCharge":
            case "RDT_GetTransactionCharge":
                return charge(st, caller, module, f);
            case "RDT_TransactionRequest":
                return transferRdt(st, caller, f);
            case "NPP_TransactionRequest":
                return transferNpp(st, caller, f);
            case "NPP_TransactionReport":
            case "RDT_TransactionReport":
                return report(st, module, f);
            case "NPP_TransactionInquiry":
            case "RDT_TransactionInquiry":
            case "NTD_TransactionInquiry":
                return inquiry(st, module, f.get("TRNID"));
            case "NPP_ResendRefundOTP":
            case "RDT_ResendRefundOTP":
                return resendRefundOtp(st, module, f.get("TID"));
            case "NPP_TransactionRefundSubmit":
            case "RDT_TransactionRefundSubmit":
                return refund(st, caller, module, f);
            // ---- EBD ----
            case "EKO_GetBankList":
                return ebdBankList();
            case "EB_GetBeneficieryDtl":
                return ebdBeneficiaries(f.getOrDefault("SMOBNO", ""));
            case "EB_AccountVerify":
                return ebdVerify(st, f);
            case "EB_TransferMoney":
                return "bank_account".equals(f.get("BTYPE")) ? ebdTransfer(st, caller, f) : null;
            case "EB_TransactionReport":
                return report(st, "EBD", f);
            default:
                return null;
        }
    }

    /** A sent and a failed transfer of each module, so that the reports and refunds have rows from the start. */
    private void seed(State st) {
        if (seeded) {
            return;
        }
        seeded = true;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        long day = 24L * 60 * 60 * 1000, now = new Date().getTime();
        Sender ramesh = st.senders.get("9811122222");
        Beneficiary sunita = ramesh.beneficiaries.get(0), mohan = ramesh.beneficiaries.get(1);
        for (String module : new String[]{"NPP", "RDT"}) {
            Transfer done = new Transfer(module + "1000", module, ramesh, sunita, new BigDecimal("800.00"),
                    new BigDecimal("10.00"), "IMPS", "Success", format.format(new Date(now - 2 * day)));
            done.utr = "41051" + (module.equals("NPP") ? "1111111" : "2222222");
            st.transfers.add(done);
            st.transfers.add(new Transfer(module + "1001", module, ramesh, mohan, new BigDecimal("1200.00"),
                    new BigDecimal("12.00"), "IMPS", "Failed", format.format(new Date(now - day))));
        }
        Sender meena = new Sender(7001, "9811199999", "Meena", "Gupta");
        ebdSenders.put(meena.mobile, meena);
        Beneficiary anil = new Beneficiary("201", "Anil Sharma", "", MoneyTransferPsf.BANKS[0][1], "FRST0000456", "555566667777");
        anil.active = true;
        meena.beneficiaries.add(anil);
        Transfer paid = new Transfer("EBD1000", "EBD", meena, anil, new BigDecimal("700.00"), new BigDecimal("10.00"), "IMPS",
                "Success", format.format(new Date(now - day)));
        paid.utr = "410513333333";
        st.transfers.add(paid);
    }

    // ---- senders ----

    /** STCODE 0: the sender and beneficiaries; 2: not registered; 3: OTP pending; 4 (NPP): eKYC pending. */
    private static JSONObject login(State st, String module, String mobile) throws Exception {
        if (!MoneyTransferPsf.digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        Sender s = st.senders.get(mobile);
        if (s == null) {
            return World.reply("2", "Sender " + mobile + " is not registered. Please register the sender.");
        }
        if (module.equals("NPP") && s.kycPending) {
            return World.reply("4", "eKYC of the sender is pending");
        }
        if (!s.verified) {
            return World.reply("3", "Sender OTP verification is pending");
        }
        return World.reply("0", MoneyTransferPsf.senderDetail(s));
    }

    private static JSONObject enroll(State st, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("SENDERMOB", "");
        String first = f.getOrDefault("FNAME", "").trim(), last = f.getOrDefault("LNAME", "").trim();
        if (!MoneyTransferPsf.digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        if (first.isEmpty() || last.isEmpty()) {
            return World.error("Please enter the sender's name");
        }
        if (!MoneyTransferPsf.digits(f.get("PINCODE"), 6)) {
            return World.error("Invalid pin code");
        }
        Sender s = st.senders.get(mobile);
        if (s != null && s.verified) {
            return World.error("Sender " + mobile + " is already registered");
        }
        if (s == null) {
            s = st.sender(mobile, first, last);
        } else {
            s.firstName = first;
            s.lastName = last;
        }
        s.address = String.join(", ", f.getOrDefault("ADD1", ""), f.getOrDefault("ADD2", ""), f.getOrDefault("ADD3", ""));
        s.city = f.getOrDefault("CITY", "");
        s.state = f.getOrDefault("STATE", "");
        s.pinCode = f.get("PINCODE");
        st.sendOtp(mobile);
        return World.reply("0", "OTP sent to " + mobile + " to confirm the registration").put("OTPREQ", 1);
    }

    private static JSONObject verifyCustomer(State st, String mobile, String otp) throws Exception {
        Sender s = st.senders.get(mobile);
        if (s == null) {
            return World.error("Sender not found");
        }
        if (!st.useOtp(mobile, otp)) {
            return World.error("Invalid OTP");
        }
        s.verified = true;
        return World.reply("0", "Sender " + s.name() + " verified successfully");
    }

    /** The sender's eKYC by fingerprint or face (KYCTYP): the capture's PID must be a good one. */
    private static JSONObject ekyc(State st, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CUSTOMERNO", ""));
        if (s == null) {
            return World.error("Sender not found");
        }
        if (!MoneyTransferPsf.digits(f.get("ADRNO"), 12)) {
            return World.error("Invalid Aadhaar number");
        }
        if (!MoneyTransferPsf.pidOk(f.get("PID"))) {
            return World.error("Biometric data not valid, please capture again");
        }
        s.kycPending = false;
        s.aadhaar = f.get("ADRNO");
        return World.reply("0", "eKYC of " + s.mobile + " successful");
    }

    // ---- OTP references (NPP) ----

    private JSONObject generateOtp(State st, String mobile) throws Exception {
        if (!st.senders.containsKey(mobile)) {
            return World.error("Sender not found");
        }
        return World.reply("0", "OTP sent to " + mobile).put("OTPREF", sendRef(st, mobile));
    }

    /** Sends an OTP to the sender under a new reference. */
    private String sendRef(State st, String mobile) {
        String ref = "OR" + (nextRef++) + String.format("%04d", random.nextInt(10000));
        otpRefs.put(ref, mobile);
        st.sendOtp(ref);
        return ref;
    }

    /** True, and the OTP used up, when it is the one sent to this sender under the reference. */
    private boolean useRef(State st, String mobile, String ref, String otp) {
        return ref != null && mobile.equals(otpRefs.get(ref)) && st.useOtp(ref, otp);
    }

    // ---- beneficiaries ----

    /** The active beneficiary RECPID of the sender SENDERMOB, or null. */
    private static Beneficiary beneficiary(State st, Map<String, String> f) {
        Sender s = st.senders.get(f.getOrDefault("SENDERMOB", ""));
        if (s != null) {
            for (Beneficiary b : s.beneficiaries) {
                if (b.rno.equals(f.get("RECPID"))) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A new beneficiary, active once the sender confirms it with the OTP sent now. */
    private static JSONObject addBeneficiary(State st, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("SENDERMOB", ""));
        String error = MoneyTransferPsf.beneficiaryError(st, s, f.get("RECPNAME"), f.get("BANKID"), f.get("ACNO"),
                f.get("IFSC"));
        if (error != null) {
            return World.error(error);
        }
        if (!MoneyTransferPsf.digits(f.get("RECPMOB"), 10)) {
            return World.error("Invalid beneficiary mobile number");
        }
        int rno = 104;
        for (Sender other : st.senders.values()) {
            for (Beneficiary b : other.beneficiaries) {
                rno = Math.max(rno, Integer.parseInt(b.rno) + 1);
            }
        }
        Beneficiary b = new Beneficiary(String.valueOf(rno), f.get("RECPNAME").trim(), f.get("RECPMOB"),
                MoneyTransferPsf.bank(f.get("BANKID"))[1], f.get("IFSC"), f.get("ACNO"));
        s.beneficiaries.add(b);
        st.sendOtp(s.mobile);
        return World.reply("0", "OTP sent to " + s.mobile + " to confirm the beneficiary").put("OTPREQ", 1).put("RNO", b.rno);
    }

    /** Confirms a beneficiary just added (it becomes active) or verifies an active one (ASTATUS 1). */
    private static JSONObject submitBeneficiaryOtp(State st, Map<String, String> f) throws Exception {
        Beneficiary b = beneficiary(st, f);
        if (b == null) {
            return World.error("Beneficiary not found");
        }
        if (!st.useOtp(f.get("SENDERMOB"), f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        if (b.active) {
            b.verified = true;
        }
        b.active = true;
        return World.reply("0", MoneyTransferPsf.beneficiaries(st.senders.get(f.get("SENDERMOB"))));
    }

    private static JSONObject submitDeleteOtp(State st, Map<String, String> f) throws Exception {
        Beneficiary b = beneficiary(st, f);
        if (b == null || !b.active) {
            return World.error("Beneficiary not found");
        }
        if (!st.useOtp(f.get("SENDERMOB"), f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        Sender s = st.senders.get(f.get("SENDERMOB"));
        s.beneficiaries.remove(b);
        return World.reply("0", MoneyTransferPsf.beneficiaries(s));
    }

    // ---- transfers ----

    /** The charge of AMOUNT to RECPID; NPP also sends the OTP that confirms the transfer (OTPREF). */
    private JSONObject charge(State st, World.Member caller, String module, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("SENDERMOB", ""));
        String error = MoneyTransferPsf.transferError(st, caller, s, beneficiary(st, f), f.get("AMOUNT"));
        if (error != null) {
            return World.error(error);
        }
        JSONObject reply = World.reply("0", World.money(MoneyTransferPsf.charge(new BigDecimal(f.get("AMOUNT")))));
        return module.equals("NPP") ? reply.put("OTPREF", sendRef(st, s.mobile)) : reply;
    }

    /** RDT: the transfer itself; TRNMODE 1 IMPS, 2 NEFT. */
    private JSONObject transferRdt(State st, World.Member caller, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("SENDERMOB", ""));
        Beneficiary b = beneficiary(st, f);
        String error = MoneyTransferPsf.transferError(st, caller, s, b, f.get("AMOUNT"));
        if (error != null) {
            return World.error(error);
        }
        return send(st, caller, "RDT", s, b, new BigDecimal(f.get("AMOUNT")), "1".equals(f.get("TRNMODE")) ? "IMPS" : "NEFT");
    }

    /** NPP: the transfer with the OTP sent under OTPREF to the sender CM; MODE 1 IMPS, 2 NEFT. */
    private JSONObject transferNpp(State st, World.Member caller, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        Beneficiary b = null;
        if (s != null) {
            for (Beneficiary one : s.beneficiaries) {
                if (one.rno.equals(f.get("RNO"))) {
                    b = one;
                }
            }
        }
        String error = MoneyTransferPsf.transferError(st, caller, s, b, f.get("AMT"));
        if (error != null) {
            return World.error(error);
        }
        if (!useRef(st, s.mobile, f.get("OTPREF"), f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        return send(st, caller, "NPP", s, b, new BigDecimal(f.get("AMT")), "1".equals(f.get("MODE")) ? "IMPS" : "NEFT");
    }

    private JSONObject send(State st, World.Member caller, String module, Sender s, Beneficiary b, BigDecimal amount,
                            String channel) throws Exception {
        BigDecimal fee = MoneyTransferPsf.charge(amount);
        caller.balance = caller.balance.subtract(amount).subtract(fee);
        s.limit = s.limit.subtract(amount);
        Transfer t = new Transfer(module + (nextTid++), module, s, b, amount, fee, channel, "Success", World.now());
        t.utr = String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
        st.transfers.add(t);
        b.lastTransfer = t.date;
        return World.reply("0", "Rs. " + World.money(amount) + " sent to " + b.name + ". Trn ID " + t.tid + ", UTR " + t.utr)
                .put("BALANCE", World.money(caller.balance)).put("DISCOUNT", World.money(caller.discount))
                .put("OS", World.money(caller.outstanding)).put("LIMIT", World.money(s.limit));
    }

    /** The module's transfers between FROMDATE and TODATE, by STATUS (-2: failed, waiting for refund), mobiles and ID. */
    private static JSONObject report(State st, String module, Map<String, String> f) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy");
        Date from, to;
        try {
            from = day.parse(f.getOrDefault("FROMDATE", ""));
            to = new Date(day.parse(f.getOrDefault("TODATE", "")).getTime() + 24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            return World.error("Invalid date");
        }
        JSONArray rows = new JSONArray();
        for (Transfer t : st.transfers) {
            Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(t.date);
            if (!t.module.equals(module) || date.before(from) || !date.before(to)
                    || !MoneyTransferPsf.statusMatches(f.get("STATUS"), t)
                    || !MoneyTransferPsf.empty(f.get("SENDERMOB")) && !t.senderMobile.equals(f.get("SENDERMOB"))
                    || !MoneyTransferPsf.empty(f.get("RECPMOB")) && !t.recMobile.equals(f.get("RECPMOB"))
                    || !MoneyTransferPsf.empty(f.get("TRNID")) && !t.tid.equalsIgnoreCase(f.get("TRNID"))) {
                continue;
            }
            rows.put(new JSONObject().put("TID", t.tid).put("TD", t.date).put("CN", t.senderName).put("CM", t.senderMobile)
                    .put("RN", t.recName).put("RM", t.recMobile).put("BN", t.bank).put("AC", t.account)
                    .put("AMT", World.money(t.amount)).put("UTR", t.utr).put("FEE", World.money(t.fee)).put("CH", t.channel)
                    .put("ST", t.status).put("REM", t.remarks).put("RNO", Long.parseLong(t.rno)));
        }
        return rows.length() == 0 ? World.error("No transaction found") : World.reply("0", rows);
    }

    // ---- EBD ----

    /** The banks with their code, master IFSC, channels (2: IMPS and NEFT) and name check (VERIFICATION). */
    private static JSONObject ebdBankList() throws Exception {
        JSONArray rows = new JSONArray();
        for (String[] b : MoneyTransferPsf.BANKS) {
            rows.put(new JSONObject().put("BKID", b[0]).put("BKCODE", b[2].substring(0, 4)).put("BKNM", b[1])
                    .put("IFSCSTATUS", "1").put("CHANNELS", "2").put("VERIFICATION", Integer.parseInt(b[3]))
                    .put("MIFSC", b[2]));
        }
        return World.reply("0", rows);
    }

    private static String bankIdOf(String bankName) {
        for (String[] b : MoneyTransferPsf.BANKS) {
            if (b[1].equals(bankName)) {
                return b[0];
            }
        }
        return "";
    }

    /** The accounts the sender paid before. */
    private JSONObject ebdBeneficiaries(String mobile) throws Exception {
        if (!MoneyTransferPsf.digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        Sender s = ebdSenders.get(mobile);
        if (s == null || s.beneficiaries.isEmpty()) {
            return World.error("No beneficiary found for " + mobile);
        }
        JSONArray rows = new JSONArray();
        for (Beneficiary b : s.beneficiaries) {
            rows.put(new JSONObject().put("ACNM", b.name).put("ACNO", b.account).put("IFSC", b.ifsc)
                    .put("BID", bankIdOf(b.bankName)));
        }
        return World.reply("0", rows);
    }

    /** The account's holder by the bank BKID, for a bank that checks names. */
    private static JSONObject ebdVerify(State st, Map<String, String> f) throws Exception {
        String[] bank = MoneyTransferPsf.bank(f.get("BKID"));
        String ifsc = f.getOrDefault("IFSC", "").trim().toUpperCase();
        if (bank == null) {
            return World.error("Please select a bank");
        }
        if (bank[3].equals("0")) {
            return World.error("Account verification is not available for " + bank[1]);
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return World.error("Invalid IFSC code");
        }
        String holder = st.accounts.get(f.getOrDefault("ACNO", "").trim());
        if (holder == null) {
            return World.error("Account " + f.get("ACNO") + " not found at " + bank[1]);
        }
        return World.reply("0", new JSONObject().put("ACNM", holder).put("IFSC", ifsc));
    }

    /** A transfer to a bank account (CHNL 1 IMPS, 2 NEFT); the account joins the sender's beneficiaries. */
    private JSONObject ebdTransfer(State st, World.Member caller, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("SNDR", ""), account = f.getOrDefault("ACNO", ""), name = f.getOrDefault("BNM", "").trim();
        String ifsc = f.getOrDefault("IFSC", "").toUpperCase();
        String[] bank = MoneyTransferPsf.bank(f.get("BID"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(f.getOrDefault("AMT", ""));
        } catch (NumberFormatException e) {
            return World.error("Invalid amount");
        }
        BigDecimal fee = MoneyTransferPsf.charge(amount);
        if (!MoneyTransferPsf.digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        } else if (bank == null) {
            return World.error("Please select a bank");
        } else if (!account.matches("\\d{9,18}")) {
            return World.error("Invalid account number");
        } else if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return World.error("Invalid IFSC code");
        } else if (name.isEmpty()) {
            return World.error("Please enter the beneficiary name");
        } else if (!"1".equals(f.get("CHNL")) && !"2".equals(f.get("CHNL"))) {
            return World.error("Please select a payment mode");
        } else if (amount.compareTo(new BigDecimal("100")) < 0) {
            return World.error("Minimum amount is Rs. 100");
        } else if (amount.add(fee).compareTo(caller.balance) > 0) {
            return World.error("Insufficient balance");
        }
        Sender s = ebdSenders.computeIfAbsent(mobile, m -> new Sender(7000 + ebdSenders.size() + 1, m, "", ""));
        Beneficiary b = null;
        for (Beneficiary one : s.beneficiaries) {
            if (one.account.equals(account)) {
                b = one;
            }
        }
        if (b == null) {
            b = new Beneficiary(String.valueOf(201 + nextTid % 100 + s.beneficiaries.size()), name, "", bank[1], ifsc, account);
            b.active = true;
            s.beneficiaries.add(b);
        }
        caller.balance = caller.balance.subtract(amount).subtract(fee);
        Transfer t = new Transfer("EBD" + (nextTid++), "EBD", s, b, amount, fee, "1".equals(f.get("CHNL")) ? "IMPS" : "NEFT",
                "Success", World.now());
        t.utr = String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
        st.transfers.add(t);
        return World.reply("0", "Rs. " + World.money(amount) + " sent to " + name + ". Trn ID " + t.tid + ", UTR " + t.utr)
                .put("BALANCE", World.money(caller.balance));
    }

    /** The module's transfer (NTD_: either module's), or null. */
    private static Transfer transfer(State st, String module, String tid) {
        for (Transfer t : st.transfers) {
            if (t.tid.equalsIgnoreCase(tid) && (module.isEmpty() ? t.module.matches("NPP|RDT") : t.module.equals(module))) {
                return t;
            }
        }
        return null;
    }

    private static JSONObject inquiry(State st, String module, String tid) throws Exception {
        Transfer t = transfer(st, module, tid);
        return t == null ? World.error("Transaction not found")
                : World.reply("0", "Transaction " + t.tid + " is " + t.status + (t.utr.isEmpty() ? "" : ", UTR " + t.utr));
    }

    private static JSONObject resendRefundOtp(State st, String module, String tid) throws Exception {
        Transfer t = transfer(st, module, tid);
        if (t == null || !t.status.equals("Failed")) {
            return World.error("No refund is due for this transaction");
        }
        st.sendOtp(t.tid);
        return World.reply("0", "Refund OTP sent to the sender's mobile " + t.senderMobile);
    }

    /** The refund of a failed transfer, confirmed by the OTP sent to its sender: amount and charge back. */
    private static JSONObject refund(State st, World.Member caller, String module, Map<String, String> f) throws Exception {
        Transfer t = transfer(st, module, f.get("TRNID"));
        if (t == null || !t.status.equals("Failed")) {
            return World.error("No refund is due for this transaction");
        }
        if (!st.useOtp(t.tid, f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        t.status = "Refunded";
        t.remarks = "Refunded to the retailer";
        BigDecimal back = t.amount.add(t.fee);
        caller.balance = caller.balance.add(back);
        return World.reply("0", "Refund of " + t.tid + " done. Rs. " + World.money(back) + " credited to your balance");
    }
}
