/*
 * The stand-in server's money-transfer methods of the PSF (PS_FS*, PS_FN*, PS_GetBankList) and
 * DMRCMN (DMRCMN_*) modules, and the old-beneficiary search both use (DMR_SearchBeneficiary): the
 * senders with their beneficiaries, the banks and the accounts they know, the OTPs sent to the
 * senders, the transfers and their refunds. A transfer debits the retailer's balance (amount and
 * charge), a refund of a failed one credits it back.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MoneyTransferPsf implements World.Methods {

    /** A sender (remitter): registered once its OTP is confirmed; eKYC may be asked before. */
    public static class Sender {
        public final String mobile;
        public final int no;
        public String firstName, lastName, address = "", city = "", state = "", pinCode = "", aadhaar = "";
        public boolean verified, kycPending;
        public BigDecimal limit = new BigDecimal("25000.00");
        public final List<Beneficiary> beneficiaries = new ArrayList<>();

        Sender(int no, String mobile, String firstName, String lastName) {
            this.no = no;
            this.mobile = mobile;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    /** A beneficiary of a sender: active once its OTP is confirmed, verified once its OTP check passed. */
    public static class Beneficiary {
        public final String rno, name, mobile, bankName, ifsc, account;
        public boolean active, verified;
        public String lastTransfer = "";

        Beneficiary(String rno, String name, String mobile, String bankName, String ifsc, String account) {
            this.rno = rno;
            this.name = name;
            this.mobile = mobile;
            this.bankName = bankName;
            this.ifsc = ifsc;
            this.account = account;
        }
    }

    /** A transfer of one module (PSF or DMRCMN); a failed one waits for its refund. */
    public static class Transfer {
        public final String tid, module, senderMobile, senderName, rno, recName, recMobile, bank, account, channel, date;
        public final BigDecimal amount, fee;
        public String status, utr = "", remarks;

        Transfer(String tid, String module, Sender s, Beneficiary b, BigDecimal amount, BigDecimal fee, String channel,
                 String status, String date) {
            this.tid = tid;
            this.module = module;
            this.senderMobile = s.mobile;
            this.senderName = s.name();
            this.rno = b.rno;
            this.recName = b.name;
            this.recMobile = b.mobile;
            this.bank = b.bankName;
            this.account = b.account;
            this.amount = amount;
            this.fee = fee;
            this.channel = channel;
            this.status = status;
            this.date = date;
            this.remarks = status.equals("Failed") ? "Beneficiary bank not responding" : "Transfer credited";
        }
    }

    /** A quote or an add-beneficiary request waiting for its OTP (the STATERESP token names it). */
    private static class Pending {
        final String sender;
        final Map<String, String> fields;

        Pending(String sender, Map<String, String> fields) {
            this.sender = sender;
            this.fields = fields;
        }
    }

    /** The money-transfer state of the stand-in (World.moneyTransfer). */
    public static class State {
        public final Map<String, Sender> senders = new LinkedHashMap<>();
        public final List<Transfer> transfers = new ArrayList<>();
        /** The OTP last sent for each sender mobile, or for each transfer ID (refunds). */
        public final Map<String, String> otps = new HashMap<>();
        /** Accounts the banks know: account number to holder name. */
        public final Map<String, String> accounts = new HashMap<>();
        private final Map<String, Pending> pending = new HashMap<>();
        private final Random random = new Random();
        private int nextSender = 5001, nextRno = 104, nextTid = 1003, nextToken = 1;

        State() {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            long day = 24L * 60 * 60 * 1000, now = new Date().getTime();
            accounts.put("123456789012", "Sunita Devi");
            accounts.put("987654321098", "Mohan Lal");
            accounts.put("555566667777", "Anil Sharma");
            accounts.put("111122223333", "Priya Nair");
            Sender ramesh = sender("9811122222", "Ramesh", "Kumar");
            ramesh.verified = true;
            Beneficiary sunita = beneficiary(ramesh, "101", "Sunita Devi", "9811133333", 1, "FRST0001234", "123456789012");
            sunita.verified = true;
            Beneficiary mohan = beneficiary(ramesh, "102", "Mohan Lal", "9811144444", 2, "CSTL0004321", "987654321098");
            Sender vikas = sender("9811166666", "Vikas", "Jain");
            vikas.verified = true;
            Beneficiary anil = beneficiary(vikas, "103", "Anil Sharma", "9811177777", 1, "FRST0000456", "555566667777");
            anil.verified = true;
            anil.lastTransfer = format.format(new Date(now - 10 * day));
            Sender geeta = sender("9811155555", "Geeta", "Rani");
            geeta.kycPending = true;

            Transfer done = new Transfer("DMT1000", "PSF", ramesh, sunita, new BigDecimal("1000.00"), new BigDecimal("10.00"),
                    "IMPS", "Success", format.format(new Date(now - 2 * day)));
            done.utr = "410512345678";
            transfers.add(done);
            transfers.add(new Transfer("DMT1001", "PSF", ramesh, mohan, new BigDecimal("1500.00"), new BigDecimal("15.00"),
                    "IMPS", "Failed", format.format(new Date(now - day))));
            transfers.add(new Transfer("DMT1002", "DMRCMN", ramesh, mohan, new BigDecimal("2000.00"), new BigDecimal("20.00"),
                    "NEFT", "Failed", format.format(new Date(now - day))));
        }

        Sender sender(String mobile, String firstName, String lastName) {
            Sender s = new Sender(nextSender++, mobile, firstName, lastName);
            senders.put(mobile, s);
            return s;
        }

        Beneficiary beneficiary(Sender s, String rno, String name, String mobile, int bankId, String ifsc, String account) {
            Beneficiary b = new Beneficiary(rno, name, mobile, BANKS[bankId - 1][1], ifsc, account);
            b.active = true;
            s.beneficiaries.add(b);
            return b;
        }

        /** Sends a new OTP for the key (a sender mobile or a transfer ID). */
        String sendOtp(String key) {
            // The code is only stored in otps and returned; nothing delivers it to the mobile,
            // unlike a real money-transfer service, where the sender receives the OTP on that
            // phone. A test reads it from otps or from this return value before calling the submit
            // methods.
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(key, otp);
            return otp;
        }

        /** True, and the OTP used up, when it is the one last sent for the key. */
        boolean useOtp(String key, String otp) {
            if (otp != null && !otp.isEmpty() && otp.equals(otps.get(key))) {
                otps.remove(key);
                return true;
            }
            return false;
        }

        String hold(String sender, Map<String, String> fields) {
            String token = "ST" + (nextToken++) + String.format("%04d", random.nextInt(10000));
            pending.put(token, new Pending(sender, new HashMap<>(fields)));
            return token;
        }
    }

    /** BANKID, BANKNAME, MASTERIFSC, ACCVERIFY (1: accounts can be verified by name). */
    static final String[][] BANKS = {
            {"1", "First Bank", "FRST0000001", "1"},
            {"2", "Coastal Bank", "CSTL0000001", "1"},
            {"3", "Rural Co-operative Bank", "RCOB0000001", "0"},
    };
    static final String VERIFY_CHARGE = "3.00";

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        State st = world.moneyTransfer;
        switch (method) {
            // ---- senders ----
            case "PS_FSFetchCustomer":
                return fetchCustomer(st, f.get("CM"));
            case "DMRCMN_CustomerLogin":
                return customerLogin(st, f.get("CM"));
            case "DMRCMN_CustomerEnroll":
                return enroll(st, f);
            case "DMRCMN_ResendCOTP":
            case "PS_FNResendCOTP":
                return resendSenderOtp(st, f.get("CM"));
            case "DMRCMN_SubmitCOTP":
                return submitSenderOtp(st, f);
            case "DMRCMN_CustomerEKYC":
                return customerEkyc(st, f);
            // ---- banks and beneficiaries ----
            case "PS_GetBankList":
            case "DMRCMN_GetBankList":
                return bankList();
            case "PS_FSBenenameVerify":
                return verifyName(st, caller, f.get("PSBID"), f.get("ACCNO"));
            case "DMRCMN_VerifyBeneficiary":
                return verifyName(st, caller, f.get("BKID"), f.get("ACNO"));
            case "PS_FSAddBeneficiaryOTP":
                return addBeneficiaryOtp(st, f);
            case "PS_FSAddBeneficiary":
                return addBeneficiaryPsf(st, f);
            case "DMRCMN_AddBeneficiary":
                return addBeneficiaryDmrcmn(st, f);
            case "DMRCMN_ResendABOTP":
            case "DMRCMN_ResendDBOTP":
                return beneficiaryOf(st, f) == null ? World.error("Beneficiary not found") : resendSenderOtp(st, f.get("CM"));
            case "DMRCMN_SubmitABOTP":
            case "PS_FNSubmitABOTP":
                return submitBeneficiaryOtp(st, f);
            case "PS_FSDeleteBeneficiary":
                return deleteBeneficiaryPsf(st, f);
            case "DMRCMN_DeleteBeneficiary":
                return deleteBeneficiaryDmrcmn(st, f);
            case "DMRCMN_SubmitDBOTP":
                return submitDeleteOtp(st, f);
            case "DMR_SearchBeneficiary":
                return searchBeneficiary(st, f.get("AN"));
            // ---- transfers ----
            case "PS_FSGetTransactionCharge":
                return chargePsf(st, caller, f);
            case "PS_FSTransactionRequest":
                return transferPsf(st, caller, f);
            case "DMRCMN_GetTransactionCharge":
                return chargeDmrcmn(st, caller, f);
            case "DMRCMN_TransactionRequest":
                return transferDmrcmn(st, caller, f);
            case "PS_FSTransactionReport":
                return report(st, "PSF", f);
            case "DMRCMN_TransactionReport":
                return report(st, "DMRCMN", f);
            case "PayTMBP_TransactionInquiry":
                return inquiry(st, f.get("TRNID"));
            case "DMRCMN_ResendRTOTP":
                return resendRefundOtp(st, f.get("TID"));
            case "DMRCMN_SubmitRTOTP":
                return refund(st, caller, f);
            // ---- account opening (PSF) ----
            case "PS_FSGetMasterData":
                return masterData();
            case "PS_FSCheckAadharNumber":
                return digits(f.get("ADNO"), 12) ? World.reply("0", new JSONObject().put("EKID", "EK" + f.get("CM"))
                        .put("EKFLAG", "1")) : World.error("Invalid Aadhaar number");
            case "PS_FSCheckPanNumber":
                return f.getOrDefault("PANO", "").matches("[A-Z]{5}\\d{4}[A-Z]") ? World.reply("0", "PAN verified")
                        : World.error("Invalid PAN number");
            case "PS_FSCustomerEKYC":
                return pidOk(f.get("PID")) ? World.reply("0", "eKYC successful") : World.error("Biometric data not valid");
            case "PS_FSCheckPincode":
                return digits(f.get("PCODE"), 6) ? World.reply("0", "Pin code verified") : World.error("Invalid pin code");
            case "PS_FSGetOTP":
                return accountOtp(st, f);
            case "PS_FSAccountSubmitReq":
                return openAccount(st, f);
            default:
                return null;
        }
    }

    // ---- senders ----

    static JSONObject senderDetail(Sender s) throws Exception {
        JSONArray recp = new JSONArray();
        for (Beneficiary b : s.beneficiaries) {
            if (b.active) {
                recp.put(beneficiaryJson(b));
            }
        }
        return new JSONObject().put("CNO", s.no).put("CMNO", s.mobile).put("CNM", s.name())
                .put("LIMIT", World.money(s.limit)).put("RVC", VERIFY_CHARGE).put("IMPS", 1).put("NEFT", 1)
                .put("LOCATION", 0).put("RECP", recp);
    }

    private static JSONObject beneficiaryJson(Beneficiary b) throws Exception {
        return new JSONObject().put("RNO", b.rno).put("RID", "R" + b.rno).put("RNM", b.name).put("RMNO", b.mobile)
                .put("RBNM", b.bankName).put("RIFSC", b.ifsc).put("RACNO", b.account).put("ASTATUS", b.verified ? 1 : 0);
    }

    static JSONArray beneficiaries(Sender s) throws Exception {
        JSONArray list = new JSONArray();
        for (Beneficiary b : s.beneficiaries) {
            if (b.active) {
                list.put(beneficiaryJson(b));
            }
        }
        return list;
    }

    private static JSONObject fetchCustomer(State st, String mobile) throws Exception {
        if (!digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        Sender s = st.senders.get(mobile);
        if (s == null) {
            // Not a sender yet: the account-opening flow takes over with this token.
            return World.reply("2", new JSONObject().put("TOKEN", "CASA" + mobile + new Date().getTime() % 100000)
                    .put("MSG", "Sender not registered"));
        }
        if (!s.verified) {
            return World.error("Sender registration is not complete");
        }
        return World.reply("0", senderDetail(s));
    }

    private static JSONObject customerLogin(State st, String mobile) throws Exception {
        if (!digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        Sender s = st.senders.get(mobile);
        if (s == null) {
            return World.reply("2", "Sender " + mobile + " is not registered. Please register the sender.");
        }
        if (s.kycPending) {
            return World.reply("4", "eKYC of the sender is pending");
        }
        if (!s.verified) {
            return World.reply("3", "Sender OTP verification is pending");
        }
        return World.reply("0", senderDetail(s));
    }

    private static JSONObject enroll(State st, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("CUSTOMERNO", "");
        if (!digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        if (f.getOrDefault("FNAME", "").trim().isEmpty() || f.getOrDefault("LNAME", "").trim().isEmpty()) {
            return World.error("Please enter the sender's name");
        }
        Sender s = st.senders.get(mobile);
        if (s != null && s.verified) {
            return World.error("Sender " + mobile + " is already registered");
        }
        if (s == null) {
            s = st.sender(mobile, f.get("FNAME").trim(), f.get("LNAME").trim());
        } else {
            s.firstName = f.get("FNAME").trim();
            s.lastName = f.get("LNAME").trim();
        }
        s.address = String.join(", ", f.getOrDefault("AD1", ""), f.getOrDefault("AD2", ""), f.getOrDefault("AD3", ""));
        s.city = f.getOrDefault("CITY", "");
        s.state = f.getOrDefault("STATE", "");
        s.pinCode = f.getOrDefault("PC", "");
        s.aadhaar = f.getOrDefault("CANO", "");
        st.sendOtp(mobile);
        return World.reply("0", "OTP sent to " + mobile + " to confirm the registration").put("OTPREQ", 1);
    }

    private static JSONObject resendSenderOtp(State st, String mobile) throws Exception {
        if (mobile == null || !st.senders.containsKey(mobile)) {
            return World.error("Sender not found");
        }
        st.sendOtp(mobile);
        return World.reply("0", "OTP sent to " + mobile);
    }

    private static JSONObject submitSenderOtp(State st, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        if (s == null) {
            return World.error("Sender not found");
        }
        if (!st.useOtp(s.mobile, f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        s.verified = true;
        return World.reply("0", "Sender " + s.name() + " registered successfully");
    }

    private static JSONObject customerEkyc(State st, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("CUSTOMERNO", "");
        if (!digits(mobile, 10)) {
            return World.error("Invalid sender mobile number");
        }
        if (!digits(f.get("ADRNO"), 12)) {
            return World.error("Invalid Aadhaar number");
        }
        if (!pidOk(f.get("PID"))) {
            return World.error("Fingerprint data not valid, please capture again");
        }
        Sender s = st.senders.get(mobile);
        if (s != null) {
            s.kycPending = false;
            s.aadhaar = f.get("ADRNO");
        }
        return World.reply("0", "eKYC of " + mobile + " successful");
    }

    /** The PID block of an RD capture, Base64: its Resp must carry errCode 0. */
    static boolean pidOk(String pid) {
        if (pid == null || pid.isEmpty()) {
            return false;
        }
        try {
            String xml = new String(Base64.getDecoder().decode(pid), StandardCharsets.UTF_8);
            // Any Base64 text that decodes to XML with a PidData element and a Resp carrying
            // errCode="0" passes. No fingerprint is matched against the Aadhaar number, unlike
            // real Aadhaar eKYC, which authenticates the captured biometrics with UIDAI.
            return xml.contains("<PidData") && xml.matches("(?s).*<Resp[^>]*errCode=\"0\".*");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- banks and beneficiaries ----

    static JSONObject bankList() throws Exception {
        JSONArray rows = new JSONArray();
        for (String[] b : BANKS) {
            rows.put(new JSONObject().put("BANKID", Integer.parseInt(b[0])).put("BANKNAME", b[1]).put("MASTERIFSC", b[2])
                    .put("ACCVERIFY", Integer.parseInt(b[3])));
        }
        return World.reply("0", rows);
    }

    static String[] bank(String id) {
        for (String[] b : BANKS) {
            if (b[0].equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The bank tells the holder's name of an account; the retailer pays the verification charge. */
    static JSONObject verifyName(State st, World.Member caller, String bankId, String account) throws Exception {
        String[] bank = bank(bankId);
        if (bank == null) {
            return World.error("Please select a bank");
        }
        if (bank[3].equals("0")) {
            return World.error("Account verification is not available for " + bank[1]);
        }
        BigDecimal charge = new BigDecimal(VERIFY_CHARGE);
        if (caller.balance.compareTo(charge) < 0) {
            return World.error("Insufficient balance");
        }
        // The holder name comes from the fixed accounts map, and no bank is asked, unlike real
        // account verification, which queries the beneficiary's bank. An account missing from the
        // map fails before the charge is taken, so a failed lookup costs the retailer nothing.
        String holder = st.accounts.get(account);
        if (holder == null) {
            return World.error("Account " + account + " not found at " + bank[1]);
        }
        caller.balance = caller.balance.subtract(charge);
        return World.reply("0", "Account verified: " + holder).put("RNM", holder);
    }

    /** The fields of a new beneficiary, or the error they give. */
    static String beneficiaryError(State st, Sender s, String name, String bankId, String account, String ifsc) {
        if (s == null || !s.verified) {
            return "Sender not found";
        }
        if (name == null || name.trim().isEmpty()) {
            return "Please enter the beneficiary name";
        }
        if (bank(bankId) == null) {
            return "Please select a bank";
        }
        if (account == null || !account.matches("\\d{9,18}")) {
            return "Invalid account number";
        }
        if (ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return "Invalid IFSC code";
        }
        for (Beneficiary b : s.beneficiaries) {
            if (b.active && b.account.equals(account)) {
                return "This account is already a beneficiary of the sender";
            }
        }
        return null;
    }

    private static JSONObject addBeneficiaryOtp(State st, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        String error = beneficiaryError(st, s, f.get("RNM"), f.get("BKID"), f.get("ACCNO"), f.get("IFSC"));
        if (error != null) {
            return World.error(error);
        }
        st.sendOtp(s.mobile);
        return World.reply("0", "OTP sent to " + s.mobile).put("STATERESP", st.hold(s.mobile, f));
    }

    private static JSONObject addBeneficiaryPsf(State st, Map<String, String> f) throws Exception {
        Pending p = st.pending.get(f.getOrDefault("STATERESP", ""));
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        if (p == null || s == null || !p.sender.equals(s.mobile) || !p.fields.get("ACCNO").equals(f.get("ACCNO"))) {
            return World.error("Request expired, please add the beneficiary again");
        }
        String error = beneficiaryError(st, s, f.get("RNM"), f.get("BID"), f.get("ACCNO"), f.get("IFSC"));
        if (error != null) {
            return World.error(error);
        }
        if (!st.useOtp(s.mobile, f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        st.pending.remove(f.get("STATERESP"));
        Beneficiary b = new Beneficiary(String.valueOf(st.nextRno++), f.get("RNM").trim(), f.getOrDefault("RMNO", ""),
                bank(f.get("BID"))[1], f.get("IFSC"), f.get("ACCNO"));
        b.active = true;
        s.beneficiaries.add(b);
        return World.reply("0", beneficiaries(s));
    }

    private static JSONObject addBeneficiaryDmrcmn(State st, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        String error = beneficiaryError(st, s, f.get("RNM"), f.get("BKID"), f.get("ACNO"), f.get("IFSC"));
        if (error != null) {
            return World.error(error);
        }
        if (!digits(f.get("RMNO"), 10)) {
            return World.error("Invalid beneficiary mobile number");
        }
        Beneficiary b = new Beneficiary(String.valueOf(st.nextRno++), f.get("RNM").trim(), f.get("RMNO"),
                bank(f.get("BKID"))[1], f.get("IFSC"), f.get("ACNO"));
        s.beneficiaries.add(b);
        st.sendOtp(s.mobile);
        return World.reply("0", "OTP sent to " + s.mobile + " to confirm the beneficiary").put("OTPREQ", 1).put("RNO", b.rno);
    }

    private static Beneficiary beneficiaryOf(State st, Map<String, String> f) {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        if (s != null) {
            for (Beneficiary b : s.beneficiaries) {
                if (b.rno.equals(f.get("RNO"))) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Confirms a beneficiary just added (it becomes active) or verifies one (ASTATUS 1). */
    private static JSONObject submitBeneficiaryOtp(State st, Map<String, String> f) throws Exception {
        Beneficiary b = beneficiaryOf(st, f);
        if (b == null) {
            return World.error("Beneficiary not found");
        }
        if (!st.useOtp(f.get("CM"), f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        if (b.active) {
            b.verified = true;
        }
        b.active = true;
        return World.reply("0", beneficiaries(st.senders.get(f.get("CM"))));
    }

    private static JSONObject deleteBeneficiaryPsf(State st, Map<String, String> f) throws Exception {
        Beneficiary b = beneficiaryOf(st, f);
        if (b == null || !b.active) {
            return World.error("Beneficiary not found");
        }
        b.active = false;
        Sender s = st.senders.get(f.get("CM"));
        s.beneficiaries.remove(b);
        return World.reply("0", beneficiaries(s));
    }

    private static JSONObject deleteBeneficiaryDmrcmn(State st, Map<String, String> f) throws Exception {
        Beneficiary b = beneficiaryOf(st, f);
        if (b == null || !b.active) {
            return World.error("Beneficiary not found");
        }
        st.sendOtp(f.get("CM"));
        return World.reply("0", "OTP sent to " + f.get("CM") + " to confirm the deletion").put("OTPREQ", 1);
    }

    private static JSONObject submitDeleteOtp(State st, Map<String, String> f) throws Exception {
        Beneficiary b = beneficiaryOf(st, f);
        if (b == null || !b.active) {
            return World.error("Beneficiary not found");
        }
        if (!st.useOtp(f.get("CM"), f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        b.active = false;
        Sender s = st.senders.get(f.get("CM"));
        s.beneficiaries.remove(b);
        return World.reply("0", beneficiaries(s));
    }

    /** The beneficiaries any sender has added with this account number. */
    private static JSONObject searchBeneficiary(State st, String account) throws Exception {
        JSONArray rows = new JSONArray();
        for (Sender s : st.senders.values()) {
            for (Beneficiary b : s.beneficiaries) {
                if (b.active && b.account.equals(account)) {
                    rows.put(new JSONObject().put("BN", b.name).put("BKN", b.bankName).put("IFS", b.ifsc).put("ACN", b.account)
                            .put("VER", b.verified ? "Verified" : "Not verified")
                            .put("LTD", b.lastTransfer.isEmpty() ? "-" : b.lastTransfer));
                }
            }
        }
        return rows.length() == 0 ? World.error("No beneficiary found with account " + account) : World.reply("0", rows);
    }

    // ---- transfers ----

    static BigDecimal charge(BigDecimal amount) {
        BigDecimal percent = amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP);
        return percent.max(new BigDecimal("10.00"));
    }

    /** The amount to send to a beneficiary of the sender, or the error that refuses it. */
    static String transferError(State st, World.Member caller, Sender s, Beneficiary b, String amountText) {
        if (s == null || !s.verified) {
            return "Sender not found";
        }
        if (b == null || !b.active) {
            return "Beneficiary not found";
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (RuntimeException e) {
            return "Invalid amount";
        }
        if (amount.compareTo(new BigDecimal("100")) < 0) {
            return "Minimum amount is Rs. 100";
        }
        if (amount.compareTo(s.limit) > 0) {
            return "Amount exceeds the sender's remaining limit of Rs. " + World.money(s.limit);
        }
        if (amount.add(charge(amount)).compareTo(caller.balance) > 0) {
            return "Insufficient balance";
        }
        return null;
    }

    private static JSONObject chargePsf(State st, World.Member caller, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        String error = transferError(st, caller, s, beneficiaryOf(st, f), f.get("AMT"));
        if (error != null) {
            return World.error(error);
        }
        st.sendOtp(s.mobile);
        return World.reply("0", World.money(charge(new BigDecimal(f.get("AMT"))))).put("STATERESP", st.hold(s.mobile, f));
    }

    private static JSONObject chargeDmrcmn(State st, World.Member caller, Map<String, String> f) throws Exception {
        String error = transferError(st, caller, st.senders.get(f.getOrDefault("CM", "")), beneficiaryOf(st, f), f.get("AMT"));
        return error != null ? World.error(error) : World.reply("0", World.money(charge(new BigDecimal(f.get("AMT")))));
    }

    /** PSF: the transfer of a quote (STATERESP) with the OTP sent for it; MODE 2 IMPS, 1 NEFT. */
    private static JSONObject transferPsf(State st, World.Member caller, Map<String, String> f) throws Exception {
        Pending quote = st.pending.get(f.getOrDefault("STATERESP", ""));
        if (quote == null || !quote.sender.equals(f.get("CM")) || !quote.fields.get("RNO").equals(f.get("RNO"))
                || !quote.fields.get("AMT").equals(f.get("AMT"))) {
            return World.error("Request expired, please get the charge again");
        }
        Sender s = st.senders.get(f.get("CM"));
        Beneficiary b = beneficiaryOf(st, f);
        String error = transferError(st, caller, s, b, f.get("AMT"));
        if (error != null) {
            return World.error(error);
        }
        if (!st.useOtp(s.mobile, f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        st.pending.remove(f.get("STATERESP"));
        return send(st, caller, "PSF", s, b, new BigDecimal(f.get("AMT")), "2".equals(f.get("MODE")) ? "IMPS" : "NEFT");
    }

    /** DMRCMN: TTYP 1 IMPS, 2 NEFT. */
    private static JSONObject transferDmrcmn(State st, World.Member caller, Map<String, String> f) throws Exception {
        Sender s = st.senders.get(f.getOrDefault("CM", ""));
        Beneficiary b = beneficiaryOf(st, f);
        String error = transferError(st, caller, s, b, f.get("AMT"));
        if (error != null) {
            return World.error(error);
        }
        return send(st, caller, "DMRCMN", s, b, new BigDecimal(f.get("AMT")), "1".equals(f.get("TTYP")) ? "IMPS" : "NEFT");
    }

    private static JSONObject send(State st, World.Member caller, String module, Sender s, Beneficiary b, BigDecimal amount,
                                   String channel) throws Exception {
        BigDecimal fee = charge(amount);
        caller.balance = caller.balance.subtract(amount).subtract(fee);
        s.limit = s.limit.subtract(amount);
        // Every new transfer is recorded as Success with a random UTR, unlike real IMPS or NEFT
        // transfers, which can end pending or failed. Only the Failed transfers seeded in State
        // can reach the refund path.
        Transfer t = new Transfer("DMT" + (st.nextTid++), module, s, b, amount, fee, channel, "Success", World.now());
        t.utr = String.format("%012d", Math.abs(st.random.nextLong()) % 1000000000000L);
        st.transfers.add(t);
        b.lastTransfer = t.date;
        return World.reply("0", "Rs. " + World.money(amount) + " sent to " + b.name + ". Trn ID " + t.tid + ", UTR " + t.utr)
                .put("BALANCE", World.money(caller.balance)).put("DISCOUNT", World.money(caller.discount))
                .put("OS", World.money(caller.outstanding)).put("LIMIT", World.money(s.limit));
    }

    /** ST: -1 all, 0 pending, 1 success, 2 failed, 3 refunded, 4 hold; -2 failed ones waiting for their refund. */
    static boolean statusMatches(String st, Transfer t) {
        switch (st == null ? "-1" : st) {
            case "0":
                return t.status.equals("Pending");
            case "1":
                return t.status.equals("Success");
            case "2":
            case "-2":
                return t.status.equals("Failed");
            case "3":
                return t.status.equals("Refunded");
            case "4":
                return t.status.equals("Hold");
            default:
                return true;
        }
    }

    private static JSONObject report(State st, String module, Map<String, String> f) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy");
        Date from, to;
        try {
            from = day.parse(f.getOrDefault("FDT", ""));
            to = new Date(day.parse(f.getOrDefault("TDT", "")).getTime() + 24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            return World.error("Invalid date");
        }
        JSONArray rows = new JSONArray();
        for (Transfer t : st.transfers) {
            Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(t.date);
            if (!t.module.equals(module) || date.before(from) || !date.before(to) || !statusMatches(f.get("ST"), t)
                    || !empty(f.get("SMN")) && !t.senderMobile.equals(f.get("SMN"))
                    || !empty(f.get("RMN")) && !t.recMobile.equals(f.get("RMN"))
                    || !empty(f.get("TRNID")) && !t.tid.equalsIgnoreCase(f.get("TRNID"))) {
                continue;
            }
            rows.put(new JSONObject().put("TID", t.tid).put("TD", t.date).put("CN", t.senderName).put("CM", t.senderMobile)
                    .put("RN", t.recName).put("RMNO", t.recMobile).put("BN", t.bank).put("AC", t.account)
                    .put("AMT", World.money(t.amount)).put("UTR", t.utr).put("FEE", World.money(t.fee)).put("CH", t.channel)
                    .put("ST", t.status).put("REM", t.remarks).put("RNO", Long.parseLong(t.rno)));
        }
        return rows.length() == 0 ? World.error("No transaction found") : World.reply("0", rows);
    }

    private static Transfer transfer(State st, String tid) {
        for (Transfer t : st.transfers) {
            if (t.tid.equalsIgnoreCase(tid)) {
                return t;
            }
        }
        return null;
    }

    private static JSONObject inquiry(State st, String tid) throws Exception {
        Transfer t = transfer(st, tid);
        return t == null ? World.error("Transaction not found")
                : World.reply("0", "Transaction " + t.tid + " is " + t.status + (t.utr.isEmpty() ? "" : ", UTR " + t.utr));
    }

    private static JSONObject resendRefundOtp(State st, String tid) throws Exception {
        Transfer t = transfer(st, tid);
        if (t == null || !t.status.equals("Failed")) {
            return World.error("No refund is due for this transaction");
        }
        st.sendOtp(t.tid);
        return World.reply("0", "Refund OTP sent to the sender's mobile " + t.senderMobile);
    }

    /** The refund of a failed transfer, confirmed by the sender's OTP: amount and charge back to the retailer. */
    private static JSONObject refund(State st, World.Member caller, Map<String, String> f) throws Exception {
        Transfer t = transfer(st, f.get("TID"));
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

    // ---- account opening (PSF) ----

    private static JSONObject masterData() throws Exception {
        JSONObject lists = new JSONObject()
                .put("EDUCATION", rows("CODE", "DESC", "1", "Below 10th", "2", "Graduate", "3", "Post graduate"))
                .put("NOMINEE", rows("CODE", "REL", "1", "Spouse", "2", "Son", "3", "Daughter", "4", "Father", "5", "Mother"))
                .put("OCCU", rows("CODE", "OCCNAME", "1", "Salaried", "2", "Self employed", "3", "Student", "4", "Home maker"))
                .put("MARRITAL", rows("CODE", "DESC", "1", "Single", "2", "Married"))
                .put("ADDPROOF", rows("ADDID", "ADDTYPE", "1", "Aadhaar", "2", "Voter ID"))
                .put("MODEOF", rows("CODE", "DESC", "1", "Individual"))
                .put("RELCODE", rows("KEYID", "DESC", "1", "Hindu", "2", "Muslim", "3", "Christian", "4", "Sikh", "5", "Other"))
                .put("MSTBUSI", rows("ORBY", "DESC", "1", "Up to 1 lakh", "2", "1 to 5 lakh", "3", "Above 5 lakh"))
                .put("MSTMIN", rows("ORBY", "DESC", "1", "None", "2", "Minority community"))
                .put("STATE", rows("CODE", "DESC", "24", "Gujarat", "27", "Maharashtra"))
                .put("DISTRIC", rows("SATECODE", "DESTIC", "24", "Ahmedabad", "24", "Surat", "27", "Pune"))
                .put("REVILIST", rows("CODE", "DESC", "1", "Address"));
        return World.reply("0", lists);
    }

    private static JSONArray rows(String key, String value, String... pairs) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < pairs.length; i += 2) {
            rows.put(new JSONObject().put(key, pairs[i]).put(value, pairs[i + 1]));
        }
        return rows;
    }

    private static JSONObject accountOtp(State st, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("CM", "");
        if (!digits(mobile, 10)) {
            return World.error("Invalid mobile number");
        }
        st.sendOtp(mobile);
        return World.reply("0", new JSONObject().put("STATERESP", st.hold(mobile, f))
                .put("MSG", "OTP sent to " + mobile));
    }

    /** The account opened for the mobile makes it a PSF sender. */
    private static JSONObject openAccount(State st, Map<String, String> f) throws Exception {
        String mobile = f.getOrDefault("CUSTOMERNO", "");
        if (!digits(mobile, 10) || !digits(f.get("ADRNO"), 12)) {
            return World.error("Invalid mobile or Aadhaar number");
        }
        if (!"1".equals(f.get("TRNCON")) || !"1".equals(f.get("KYCCON"))) {
            return World.error("Please accept the terms and the eKYC consent");
        }
        if (!pidOk(f.get("PIDDATA"))) {
            return World.error("Biometric data not valid");
        }
        if (!st.useOtp(mobile, f.get("OTP"))) {
            return World.error("Invalid OTP");
        }
        Sender s = st.senders.get(mobile);
        if (s == null) {
            s = st.sender(mobile, f.getOrDefault("FNAME", ""), f.getOrDefault("LNAME", ""));
        }
        s.verified = true;
        s.aadhaar = f.get("ADRNO");
        return World.reply("0", "Account opened for " + s.name());
    }

    static boolean digits(String text, int length) {
        return text != null && text.matches("\\d{" + length + "}");
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
