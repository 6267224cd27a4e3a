/*
 * The stand-in server's member and wallet methods (see StubServer): a parent's top-up transfer,
 * debit and payment vouchers for its members, registering a member, top-up requests and their
 * approval, adding money through UPI, redeeming the discount, the discount matrix, and the
 * member's own profile, mobile number, password, SMS PIN and KYC documents. What moves money is
 * kept in World's topups, vouchers and debits, where the reports (Reports) read it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class Members implements World.Methods {

    /** The membership schemes a new member may join: SCMID, SCMNAME. */
    private static final String[][] SCHEMES = {{"1", "Basic Membership"}, {"2", "Gold Membership"}};
    /** The discount on every service, in percent, of each pattern (World.PATTERNS, by id). */
    private static final String[] PATTERN_DISC = {"2.00", "2.50"};
    /** The discount a parent gives on a top-up request, in percent, as the seeded requests have it. */
    private static final BigDecimal TOPUP_DISC = new BigDecimal("1.00");
    /** The member id a wallet credit from the payment gateway comes from: the platform ("Company"). */
    private static final String PLATFORM = "0";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm:ss");

    /** A refusal of the request: its message goes back with STCODE "1". */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** Each registered member's pattern id; the seeded members are on pattern 1, as their login says. */
    final Map<String, Integer> patterns = new HashMap<>();
    /** Each member's profile numbers from EditMyProfile: AADHAAR, PAN, PINCODE, STATEID. */
    final Map<String, String[]> profiles = new HashMap<>();
    /** Each member's KYC documents: field name (PANNO, PANIMG...) to value; images as their byte count. */
    final Map<String, Map<String, String>> kyc = new HashMap<>();
    /** The gateway orders updated, by ORDID: "paid" or "failed". */
    final Map<String, String> gatewayOrders = new HashMap<>();
    private final Random random = new Random();

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        try {
            switch (method) {
                case "TopupTransfer":
                    return transfer(world, caller, f);
                case "MemberDebit":
                    return debit(world, caller, f);
                case "MemberVoucherEntry":
                    return voucherEntry(world, caller, f);
                case "DeleteVoucherEntry":
                    return deleteVoucher(world, caller, f.getOrDefault("VNO", "").trim());
                case "GetMembershipSchemeList":
                    return schemes();
                case "MemberRegistration":
                    return register(world, caller, f);
                case "TopupRequest":
                    return topupRequest(world, caller, f);
                case "TopupRequestApproval":
                    return approval(world, caller, f);
                case "RedeemDiscount":
                    return redeem(caller, f);
                case "GetDiscountMatrix":
                    return discountMatrix(caller, f.getOrDefault("PATTERNID", "0").trim());
                case "GetQRCode":
                    return qrCode(caller);
                case "UPIPG_TransactionUpdate":
                    return gatewayUpdate(world, caller, f);
                case "EditMyProfile":
                    return editProfile(world, caller, f);
                case "ChangeMobileNo":
                    return changeMobile(world, caller, f);
                case "ChangePassword":
                    return changePassword(caller, f);
                case "ChangeSMSPin":
                    return changePin(caller, f);
                case "MemberKYCUpload":
                    return kycUpload(world, caller, f);
                default:
                    return null;
            }
        } catch (Refused e) {
            return World.error(e.getMessage());
        }
    }

    /** Moves AMOUNT from the caller to its member of NUMBER (a member code); TYPE "1" also enters a voucher for it. */
    private static JSONObject transfer(World world, World.Member m, Map<String, String> f) throws Exception {
        World.Member c = child(world, m, f.getOrDefault("NUMBER", ""));
        BigDecimal amount = amount(f.get("AMOUNT"));
        int wallet = wallet(f.get("WALLET"));
        if (amount.compareTo(m.balance) > 0) {
            throw new Refused("Insufficient balance. Your balance is Rs " + World.money(m.balance));
        }
        m.balance = m.balance.subtract(amount);
        c.balance = c.balance.add(amount);
        String now = World.now();
        World.Topup t = new World.Topup(nextTopupId(world), c.memberId, m.memberId, amount, BigDecimal.ZERO, "Transfer", "",
                wallet, false, now);
        t.status = 1;
        t.topupDate = now;
        world.topups.add(t);
        String message = "Rs " + World.money(amount) + " transferred to " + c.firm + " (" + c.memberCode + ")";
        if ("1".equals(f.getOrDefault("TYPE", "").trim())) {
            World.Voucher v = new World.Voucher(nextVoucherNo(world), c.memberId, m.memberId, "TOPUP" + t.id, amount, now,
                    "Against top-up " + t.id, wallet);
            world.vouchers.add(v);
            message += ". Voucher " + v.voucherNo + " entered";
        }
        return balanceReply(m, message);
    }

    /** Takes AMOUNT back from the caller's member of NUMBER into the caller's wallet; TYPE is the reason. */
    private static JSONObject debit(World world, World.Member m, Map<String, String> f) throws Exception {
        World.Member c = child(world, m, f.getOrDefault("NUMBER", ""));
        BigDecimal amount = amount(f.get("AMOUNT"));
        int wallet = wallet(f.get("WALLET"));
        String reason = f.getOrDefault("TYPE", "").trim();
        if (reason.isEmpty()) {
            throw new Refused("Please enter the reason");
        }
        if (amount.compareTo(c.balance) > 0) {
            throw new Refused("Insufficient balance of " + c.firm + ": Rs " + World.money(c.balance));
        }
        c.balance = c.balance.subtract(amount);
        m.balance = m.balance.add(amount);
        world.debits.add(new World.Debit(c.memberId, m.memberId, amount, wallet, World.now()));
        return balanceReply(m, "Rs " + World.money(amount) + " debited from " + c.firm + " (" + c.memberCode + "): " + reason);
    }

    /** A payment the caller received from its member of MCODE, dated VDATE (today or before). */
    private static JSONObject voucherEntry(World world, World.Member m, Map<String, String> f) throws Exception {
        World.Member c = child(world, m, f.getOrDefault("MCODE", ""));
        String refNo = required(f, "REFNO", "the reference number"), remark = required(f, "REMARK", "the remarks");
        BigDecimal amount = amount(f.get("AMOUNT"));
        int wallet = wallet(f.get("WALLET"));
        LocalDate day;
        try {
            day = LocalDate.parse(f.getOrDefault("VDATE", "").trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Refused("Please enter a valid voucher date");
        }
        if (day.isAfter(LocalDate.now())) {
            throw new Refused("Voucher date cannot be after today");
        }
        World.Voucher v = new World.Voucher(nextVoucherNo(world), c.memberId, m.memberId, refNo, amount,
                day.atTime(LocalTime.now()).format(SHOWN), remark, wallet);
        world.vouchers.add(v);
        return World.reply("0", "Voucher " + v.voucherNo + " of Rs " + World.money(amount) + " entered for " + c.firm);
    }

    /** Removes a voucher the caller entered. */
    private static JSONObject deleteVoucher(World world, World.Member m, String voucherNo) throws Exception {
        for (World.Voucher v : world.vouchers) {
            if (v.voucherNo.equalsIgnoreCase(voucherNo) && v.byMemberId.equals(m.memberId)) {
                world.vouchers.remove(v);
                return World.reply("0", "Voucher " + v.voucherNo + " deleted");
            }
        }
        throw new Refused("Voucher " + voucherNo + " not found");
    }

    private static JSONObject schemes() throws Exception {
        JSONArray rows = new JSONArray();
        for (String[] s : SCHEMES) {
            rows.put(new JSONObject().put("SCMID", s[0]).put("SCMNAME", s[1]));
        }
        return World.reply("0", rows);
    }

    /**
     * A new member of the caller, one level below it by its group (1 retailer, 2 distributor); its
     * mobile number is its login id, and its password and SMS PIN go to that number.
     */
    private JSONObject register(World world, World.Member m, Map<String, String> f) throws Exception {
        String firm = required(f, "FIRM", "the firm name"), first = required(f, "FNAME", "the first name");
        String last = required(f, "LNAME", "the last name"), mobile = f.getOrDefault("MOBILE", "").trim();
        if (!mobile.matches("\\d{10}")) {
            throw new Refused("Please enter a 10 digit mobile number");
        }
        if (registered(world, mobile)) {
            throw new Refused("Mobile number " + mobile + " is already registered");
        }
        int group = id(f.get("GROUPID"), World.GROUPS.length, "Please select the group");
        int pattern = id(f.get("PATTERNID"), World.PATTERNS.length, "Please select the discount pattern");
        String scheme = f.getOrDefault("SCHEMEID", "").trim();
        if (!scheme.isEmpty()) {
            id(scheme, SCHEMES.length, "Please select the scheme");
        }
        String state = f.getOrDefault("STATEID", "").trim();
        if (!state.isEmpty() && !state.equals("0")) {
            id(state, World.STATES.length, "Please select the state");
        }
        String type = group == 1 ? "3" : "2";
        if (Integer.parseInt(type) <= Integer.parseInt(m.type)) {
            throw new Refused("You cannot register a " + World.GROUPS[group - 1].toLowerCase());
        }
        int memberId = 0;
        for (World.Member o : world.members.values()) {
            memberId = Math.max(memberId, Integer.parseInt(o.memberId));
        }
        String prefix = type.equals("3") ? "RT" : "DT";
        int code = 0;
        for (World.Member o : world.members.values()) {
            if (o.memberCode.startsWith(prefix)) {
                code = Math.max(code, Integer.parseInt(o.memberCode.substring(2)));
            }
        }
        World.Member c = new World.Member(mobile, "Pass" + (1000 + random.nextInt(9000)), String.valueOf(memberId + 1),
                prefix + String.format("%03d", code + 1), firm, first, last, mobile, String.valueOf(1000 + random.nextInt(9000)),
                type, m.memberId, "0.00", type.equals("3") ? World.RETAILER_RIGHTS : World.DISTRIBUTOR_RIGHTS);
        c.email = f.getOrDefault("EMAIL", "").trim();
        if (!f.getOrDefault("ADDRESS", "").trim().isEmpty()) {
            c.address = f.get("ADDRESS").trim();
        }
        world.members.put(c.loginId, c);
        patterns.put(c.memberId, pattern);
        profiles.put(c.memberId, new String[]{f.getOrDefault("AADHAAR", "").trim(), f.getOrDefault("PAN", "").trim(),
                f.getOrDefault("PINCODE", "").trim(), state});
        return World.reply("0", firm + " is registered with member code " + c.memberCode + ". Login ID " + mobile
                + "; the password and SMS PIN are sent to " + mobile);
    }

    /** The caller asks its parent for a top-up of AMOUNT against a payment (PMODE: a mode's id or name). */
    private static JSONObject topupRequest(World world, World.Member m, Map<String, String> f) throws Exception {
        BigDecimal amount = amount(f.get("AMOUNT"));
        String mode = required(f, "PMODE", "the payment mode");
        if (mode.matches("\\d+")) {
            mode = World.PAYMENT_MODES[id(mode, World.PAYMENT_MODES.length, "Please select the payment mode") - 1];
        }
        String refNo = f.getOrDefault("REFNO", "").trim();
        World.Topup t = new World.Topup(nextTopupId(world), m.memberId, m.parentId, amount, TOPUP_DISC, mode,
                f.getOrDefault("BANK", "").trim(), 1, false, World.now());
        world.topups.add(t);
        return World.reply("0", "Top-up request " + t.id + " of Rs " + World.money(amount)
                + (refNo.isEmpty() ? "" : " (ref. " + refNo + ")") + " is sent to " + firm(world, m.parentId));
    }

    /**
     * The caller's answer to a pending request of its member (TRID): STATUS 1 accepts it and moves
     * AMOUNT (by default the requested top-up) from the caller to the member, 9 rejects it.
     */
    private static JSONObject approval(World world, World.Member m, Map<String, String> f) throws Exception {
        String id = f.getOrDefault("TRID", "").trim();
        World.Topup t = null;
        for (World.Topup o : world.topups) {
            if (String.valueOf(o.id).equals(id) && o.parentId.equals(m.memberId) && o.status == 0) {
                t = o;
            }
        }
        World.Member c = t == null ? null : byId(world, t.memberId);
        if (c == null) {
            throw new Refused("Pending top-up request " + id + " not found");
        }
        String status = f.getOrDefault("STATUS", "").trim();
        if (status.equals("9")) {
            t.status = 9;
            return World.reply("0", "Top-up request " + t.id + " of " + c.firm + " is rejected");
        }
        if (!status.equals("1")) {
            throw new Refused("Invalid status");
        }
        wallet(String.valueOf(t.wallet));
        String given = f.getOrDefault("AMOUNT", "").trim();
        BigDecimal amount = given.isEmpty() ? t.topupAmount() : amount(given);
        if (amount.compareTo(m.balance) > 0) {
            throw new Refused("Insufficient balance. Your balance is Rs " + World.money(m.balance));
        }
        if (amount.compareTo(t.topupAmount()) != 0) {
            // What the member gets above (or below) its order amount is its discount.
            World.Topup changed = new World.Topup(t.id, t.memberId, t.parentId, t.orderAmount,
                    amount.subtract(t.orderAmount).multiply(new BigDecimal(100)).divide(t.orderAmount, 8, RoundingMode.HALF_UP),
                    t.payMode, t.bank, t.wallet, t.receipt, t.orderDate);
            world.topups.set(world.topups.indexOf(t), changed);
            t = changed;
        }
        m.balance = m.balance.subtract(amount);
        c.balance = c.balance.add(amount);
        t.status = 1;
        t.topupDate = World.now();
        return World.reply("0", "Top-up request " + t.id + " accepted: Rs " + World.money(amount) + " transferred to " + c.firm);
    }

    /** Moves AMOUNT of the caller's discount into its balance. */
    private static JSONObject redeem(World.Member m, Map<String, String> f) throws Exception {
        BigDecimal amount = amount(f.get("AMOUNT"));
        if (amount.compareTo(m.discount) > 0) {
            throw new Refused("Amount is more than your discount of Rs " + World.money(m.discount));
        }
        m.discount = m.discount.subtract(amount);
        m.balance = m.balance.add(amount);
        return balanceReply(m, "Rs " + World.money(amount) + " of your discount is added to your balance");
    }

    /** The discount on each service of a pattern (0: the caller's own). */
    private JSONObject discountMatrix(World.Member m, String patternId) throws Exception {
        int pattern = patternId.isEmpty() || patternId.equals("0") ? patterns.getOrDefault(m.memberId, 1)
                : id(patternId, World.PATTERNS.length, "Pattern " + patternId + " not found");
        JSONArray rows = new JSONArray();
        for (String[] o : World.OPERATORS) {
            rows.put(new JSONObject().put("SN", o[1]).put("DP", PATTERN_DISC[pattern - 1]).put("DT", "%"));
        }
        return World.reply("0", rows);
    }

    /**
     * The UPI link of the caller's own collection address ("&" sent as "$$"), and an image standing
     * for its QR code (a square of the link's own colour, not a code a reader can scan).
     */
    private static JSONObject qrCode(World.Member m) throws Exception {
        String upi = "upi://pay?pa=rechargeportal." + m.memberCode.toLowerCase() + "@icici$$pn="
                + m.firm.replace(" ", "%20") + "$$tn=Add%20money%20" + m.memberCode + "$$cu=INR";
        return World.reply("0", new JSONObject().put("UPI", upi).put("QRC", World.logo(upi)));
    }

    /**
     * The gateway's outcome of an add-money order: APST 1 paid (TXNID the gateway's id) credits the
     * amount of the payment page REQ (its "am" or "amount") once; 2 failed.
     */
    private JSONObject gatewayUpdate(World world, World.Member m, Map<String, String> f) throws Exception {
        String order = required(f, "ORDID", "the order id");
        if (gatewayOrders.containsKey(order)) {
            throw new Refused("Order " + order + " is already updated as " + gatewayOrders.get(order));
        }
        String status = f.getOrDefault("APST", "").trim();
        if (status.equals("2")) {
            gatewayOrders.put(order, "failed");
            return World.reply("0", "Payment of order " + order + " failed. No money was added");
        }
        if (!status.equals("1")) {
            throw new Refused("Invalid payment status");
        }
        String txnId = required(f, "TXNID", "the payment id");
        String given = null;
        try {
            String query = URI.create(f.getOrDefault("REQ", "").trim()).getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && (kv[0].equals("am") || kv[0].equals("amount"))) {
                    given = kv[1];
                }
            }
        } catch (IllegalArgumentException e) {
            given = null;
        }
        if (given == null) {
            throw new Refused("The payment request carries no amount");
        }
        BigDecimal amount = amount(given);
        m.balance = m.balance.add(amount);
        World.Topup t = new World.Topup(nextTopupId(world), m.memberId, PLATFORM, amount, BigDecimal.ZERO, "UPI", "", 1, false,
                World.now());
        t.status = 1;
        t.topupDate = t.orderDate;
        world.topups.add(t);
        gatewayOrders.put(order, "paid");
        return World.reply("0", "Rs " + World.money(amount) + " added to your wallet. Order " + order + ", UPI ref. " + txnId);
    }

    /** The caller's names and address (the firm stays as registered), and its Aadhaar, PAN, PIN code and state. */
    private JSONObject editProfile(World world, World.Member m, Map<String, String> f) throws Exception {
        String first = required(f, "FNAME", "the first name"), last = required(f, "LNAME", "the last name");
        String address = required(f, "ADDRESS", "the address");
        String aadhaar = f.getOrDefault("AADHAAR", "").trim(), pan = f.getOrDefault("PAN", "").trim().toUpperCase();
        String pincode = f.getOrDefault("PINCODE", "").trim(), state = f.getOrDefault("STATEID", "").trim();
        if (!aadhaar.isEmpty() && !aadhaar.matches("\\d{12}")) {
            throw new Refused("Aadhaar number must have 12 digits");
        }
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
            throw new Refused("Invalid PAN number");
        }
        if (!pincode.isEmpty() && !pincode.matches("\\d{6}")) {
            throw new Refused("PIN code must have 6 digits");
        }
        if (!state.isEmpty()) {
            id(state, World.STATES.length, "Please select the state");
        }
        m.firstName = first;
        m.lastName = last;
        m.address = address;
        profiles.put(m.memberId, new String[]{aadhaar, pan, pincode, state});
        return World.reply("0", "Your profile is updated");
    }

    /** OLDMOB must be the caller's number; NEWMOB, a number no member has, takes its place. */
    private static JSONObject changeMobile(World world, World.Member m, Map<String, String> f) throws Exception {
        String old = f.getOrDefault("OLDMOB", "").trim(), mobile = f.getOrDefault("NEWMOB", "").trim();
        if (!old.equals(m.mobile)) {
            throw new Refused("Old mobile number is not correct");
        }
        if (!mobile.matches("\\d{10}")) {
            throw new Refused("Please enter a 10 digit mobile number");
        }
        if (registered(world, mobile)) {
            throw new Refused("Mobile number " + mobile + " is already registered");
        }
        m.mobile = mobile;
        return World.reply("0", "Your mobile number is changed to " + mobile);
    }

    private static JSONObject changePassword(World.Member m, Map<String, String> f) throws Exception {
        String password = f.getOrDefault("NEWPWD", "");
        if (!m.password.equals(f.get("OLDPWD"))) {
            throw new Refused("Old password is not correct");
        }
        if (password.isEmpty() || password.matches(".*['\" ].*")) {
            throw new Refused("Password must not be empty or contain quotes or spaces");
        }
        if (password.equals(m.password)) {
            throw new Refused("New password must not be the same as the old one");
        }
        m.password = password;
        return World.reply("0", "Your password is changed. Please login again with the new password");
    }

    private static JSONObject changePin(World.Member m, Map<String, String> f) throws Exception {
        String pin = f.getOrDefault("NEWPIN", "").trim();
        if (!m.smsPin.equals(f.getOrDefault("OLDPIN", "").trim())) {
            throw new Refused("Old SMS PIN is not correct");
        }
        if (!pin.matches("\\d{4}")) {
            throw new Refused("SMS PIN must have 4 digits");
        }
        if (pin.equals(m.smsPin)) {
            throw new Refused("New SMS PIN must not be the same as the old one");
        }
        m.smsPin = pin;
        return World.reply("0", "Your SMS PIN is changed");
    }

    /**
     * The KYC documents of the caller or its member (MCODE): the PAN with its image, and at least
     * one of the Aadhaar, driving licence, voter id and GST numbers; each image must be base64.
     */
    private JSONObject kycUpload(World world, World.Member m, Map<String, String> f) throws Exception {
        String code = f.getOrDefault("MCODE", "").trim();
        if (code.isEmpty()) {
            throw new Refused("Please select the member");
        }
        World.Member c = code.equalsIgnoreCase(m.memberCode) ? m : child(world, m, code);
        String pan = required(f, "PANNO", "the PAN number").toUpperCase();
        if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
            throw new Refused("Invalid PAN number");
        }
        if (f.getOrDefault("PANIMG", "").trim().isEmpty()) {
            throw new Refused("Please upload the PAN card image");
        }
        if (f.getOrDefault("AADHAARNO", "").trim().isEmpty() && f.getOrDefault("DLNO", "").trim().isEmpty()
                && f.getOrDefault("VOTERNO", "").trim().isEmpty() && f.getOrDefault("GSTNO", "").trim().isEmpty()) {
            throw new Refused("Please enter the Aadhaar, driving licence, voter id or GST number");
        }
        Map<String, String> documents = new LinkedHashMap<>();
        for (String doc : new String[]{"PAN", "AADHAAR", "AADHAARB", "DL", "VOTER", "GST"}) {
            String image = f.getOrDefault(doc + "IMG", "").replaceAll("\\s", "");
            if (!image.isEmpty()) {
                try {
                    documents.put(doc + "IMG", String.valueOf(Base64.getDecoder().decode(image).length));
                } catch (IllegalArgumentException e) {
                    throw new Refused("The " + doc + " image could not be read");
                }
                documents.put(doc + "EXT", f.getOrDefault(doc + "EXT", ""));
            }
            if (!f.getOrDefault(doc + "NO", "").trim().isEmpty()) {
                documents.put(doc + "NO", f.get(doc + "NO").trim());
            }
        }
        documents.put("STATUS", "PENDING");
        kyc.put(c.memberId, documents);
        return World.reply("0", "KYC documents of " + c.firm + " (" + c.memberCode + ") are uploaded for verification");
    }

    // ---- Helpers ----

    /** The reply of a money call: the caller's balance and discount, and the message. */
    private static JSONObject balanceReply(World.Member m, String message) throws Exception {
        return World.reply("0", new JSONObject().put("BALANCE", World.money(m.balance)).put("DISCOUNT", World.money(m.discount))
                .put("MSG", message));
    }

    /** The caller's member of the member code. */
    private static World.Member child(World world, World.Member m, String code) throws Refused {
        for (World.Member c : world.members.values()) {
            if (c.parentId.equals(m.memberId) && c.memberCode.equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        throw new Refused(code.trim().isEmpty() ? "Please select the member" : "Member " + code.trim() + " not found");
    }

    private static World.Member byId(World world, String memberId) {
        for (World.Member c : world.members.values()) {
            if (c.memberId.equals(memberId)) {
                return c;
            }
        }
        return null;
    }

    private static String firm(World world, String memberId) {
        World.Member c = byId(world, memberId);
        return c == null ? "Company" : c.firm;
    }

    /** Whether a member has the number as its mobile or its login id. */
    private static boolean registered(World world, String mobile) {
        for (World.Member c : world.members.values()) {
            if (c.mobile.equals(mobile) || c.loginId.equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    /** An amount above zero. */
    private static BigDecimal amount(String text) throws Refused {
        try {
            BigDecimal amount = new BigDecimal(text == null ? "" : text.trim());
            if (amount.signum() > 0) {
                return amount.setScale(2, RoundingMode.HALF_UP);
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused("Please enter a valid amount");
    }

    /** The wallet of a money call: the regular one (1); the DMR wallet is not active (login's WT is 1). */
    private static int wallet(String text) throws Refused {
        if (text == null || text.trim().isEmpty() || text.trim().equals("1")) {
            return 1;
        }
        throw new Refused("DMR wallet is not active");
    }

    /** An id from 1 to count. */
    private static int id(String text, int count, String refusal) throws Refused {
        try {
            int id = Integer.parseInt(text == null ? "" : text.trim());
            if (id >= 1 && id <= count) {
                return id;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused(refusal);
    }

    private static String required(Map<String, String> f, String field, String what) throws Refused {
        String value = f.getOrDefault(field, "").trim();
        if (value.isEmpty()) {
            throw new Refused("Please enter " + what);
        }
        return value;
    }

    private static int nextTopupId(World world) {
        int id = 0;
        for (World.Topup t : world.topups) {
            id = Math.max(id, t.id);
        }
        return id + 1;
    }

    private static String nextVoucherNo(World world) {
        int no = 1000;
        for (World.Voucher v : world.vouchers) {
            if (v.voucherNo.matches("V\\d+")) {
                no = Math.max(no, Integer.parseInt(v.voucherNo.substring(1)));
            }
        }
        return "V" + (no + 1);
    }
}
