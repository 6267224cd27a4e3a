/*
 * The stand-in server's UPI payment methods (see StubServer) of the three "pay to a UPI id" screens:
 * DMRCMN_* UPI (charge, verify, pay, report), PEAPO_* (sender login with saved recipients, verify,
 * pay, report), and EB_* / IPBPUPI_* (verify, account-style verify, pay, charge). It keeps the UPI
 * ids it knows with their names, the customers who sent money (senders) with the recipients they
 * paid, and the payments. A payment debits the member's balance by the amount and the charge; both
 * UPI reports list all of the member's payments, each with the channel it came through.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Upi implements World.Methods {

    /** name@handle: a name of letters, digits, dots, hyphens or underscores, and a handle of letters and digits. */
    private static final String UPI_ID = "[A-Za-z0-9][A-Za-z0-9._-]*@[A-Za-z][A-Za-z0-9]*";
    /** What a sender may have paid out in a calendar month. */
    private static final BigDecimal MONTHLY_LIMIT = new BigDecimal("25000.00");
    /** The banks behind the UPI handles; another handle shows as itself. */
    private static final Map<String, String> BANKS = Map.of("okbank", "First Bank", "paybank", "Pay Bank",
            "upi", "Unified Bank");
    /** The report screens' status ids: -1 (or empty) for all, 1 success, 2 pending, 3 failed, 4 hold, 5 refunded. */
    private static final String[] STATUS = {"", "Success", "Pending", "Failed", "Hold", "Refunded"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/uuuu");

    /** A refusal of the request: its message goes back with STCODE "1". */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** A customer who sent money through a member, with the recipients paid, by UPI id. */
    static class Sender {
        final String mobile, name;
        final Map<String, Recipient> recipients = new LinkedHashMap<>();

        Sender(String mobile, String name) {
            this.mobile = mobile;
            this.name = name;
        }
    }

    /** A UPI id a sender paid: its number, id and name. */
    static class Recipient {
        final int no;
        final String upiId, name;

        Recipient(int no, String upiId, String name) {
            this.no = no;
            this.upiId = upiId;
            this.name = name;
        }
    }

    /** A payment to a UPI id; it settles at once, so it is a success with its bank reference (UTR). */
    static class Payment {
        final String tid, date, memberId, channel, senderMobile, senderName, upiId, payeeName, utr;
        final BigDecimal amount, fee;
        final int recipientNo;
        String status = "Success", statusMsg = "Transaction successful";

        Payment(String tid, String date, String memberId, String channel, String senderMobile, String senderName,
                String upiId, String payeeName, BigDecimal amount, BigDecimal fee, int recipientNo) {
            this.tid = tid;
            this.date = date;
            this.memberId = memberId;
            this.channel = channel;
            this.senderMobile = senderMobile;
            this.senderName = senderName;
            this.upiId = upiId;
            this.payeeName = payeeName;
            this.amount = amount;
            this.fee = fee;
            this.recipientNo = recipientNo;
            this.utr = String.valueOf(300000000000L + Long.parseLong(tid.substring(3)));
        }
    }

    /** The names the UPI ids are registered under, as a verify finds them. */
    final Map<String, String> payees = new HashMap<>();
    /** The UPI ids a verify confirmed: a saved recipient with one of them shows as verified. */
    final Set<String> verified = new HashSet<>();
    final Map<String, Sender> senders = new HashMap<>();
    final List<Payment> payments = new ArrayList<>();
    private int nextRecipient = 101, nextPayment = 5001;

    Upi() {
        payees.put("ravi.kumar@okbank", "Ravi Kumar");
        payees.put("freshmart@paybank", "Fresh Mart Stores");
        payees.put("meena.traders@upi", "Meena Traders");
        verified.add("ravi.kumar@okbank");
        Sender rekha = new Sender("9898077777", "Rekha Sharma");
        senders.put(rekha.mobile, rekha);
        Recipient ravi = recipient(rekha, "ravi.kumar@okbank", "Ravi Kumar");
        recipient(rekha, "freshmart@paybank", "Fresh Mart Stores");
        String yesterday = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        payments.add(new Payment(nextTid(), yesterday, "3", "Scan and Pay", rekha.mobile, rekha.name, ravi.upiId,
                ravi.name, new BigDecimal("500.00"), charge(new BigDecimal("500.00")), ravi.no));
    }

    @Override
    public JSONObject handle(World world, World.Member m, String method, Map<String, String> f) throws Exception {
        try {
            switch (method) {
                case "DMRCMN_GetTransactionCharge":
                    // MODE 6 is the UPI screen's; the bank transfer modes belong to the money transfer module.
                    return "6".equals(f.get("MODE")) ? charge(m, f.get("AMT")) : null;
                case "DMRCMN_UPIVerify":
                    return World.reply("0", "UPI ID verified").put("RNM", verify(f.get("UPIID")))
                            .put("LIMIT", World.money(limitLeft(f.getOrDefault("CUMOB", "").trim())));
                case "DMRCMN_UPITransaction":
                    return paid(m, pay(m, "UPI Transfer", f.get("CUMOB"), f.get("CUNM"), f.get("UPIID"), f.get("BNM"), f.get("AMT")));
                case "DMRCMN_UPITransactionReport":
                    return report(m, f, f.getOrDefault("TRNID", ""), f.getOrDefault("ACNO", ""));
                case "PEAPO_UPICustomerLogin":
                    return customerLogin(f.getOrDefault("CM", "").trim());
                case "PEAPO_UPIVerify":
                    return World.reply("0", "UPI ID verified").put("RNM", verify(f.get("UPIID"))).put("IFSC", "");
                case "PEAPO_UPITransaction":
                    return World.reply("0", message(pay(m, "Scan and Pay", f.get("CUMOB"), f.get("CUNM"), f.get("UPIID"),
                            f.get("BNM"), f.get("AMT"))));
                case "PEAPO_UPITranReport":
                    // The screen sends what is typed in its one field as TRNID: a transaction id or a UPI id.
                    String typed = f.getOrDefault("TRNID", "").trim();
                    return typed.contains("@") ? report(m, f, "", typed) : report(m, f, typed, f.getOrDefault("ACNO", ""));
                case "IPBPUPI_GetTranCharge":
                    upiId(f.get("UPIID"));
                    return charge(m, f.get("AMT"));
                case "EB_UPIVerify":
                    return World.reply("0", "UPI ID verified").put("UPINAME", verify(f.get("UPIID")));
                case "EB_AccountVerify":
                    // A bank account check carries the bank (BKID); the scan-and-pay screen sends a UPI id alone.
                    return f.containsKey("BKID") ? null : World.reply("0", "UPI ID verified").put("RNM", verify(f.get("ACNO")));
                case "EB_TransferMoney":
                    if (!"upi".equalsIgnoreCase(f.getOrDefault("BTYPE", ""))) {
                        return null;
                    }
                    return paid(m, pay(m, "QR Pay", f.get("SNDR"), "", f.get("ACNO"), f.get("BNM"), f.get("AMT")));
                default:
                    return null;
            }
        } catch (Refused e) {
            return World.error(e.getMessage());
        }
    }

    /** The charge on a payment: 1% of the amount, at least Rs 5. */
    static BigDecimal charge(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("5.00"));
    }

    /** The charge on AMT, as STMSG; refused when the amount and charge are above the balance. */
    private static JSONObject charge(World.Member m, String amountText) throws Exception {
        BigDecimal amount = amount(amountText);
        BigDecimal charge = charge(amount);
        if (amount.add(charge).compareTo(m.balance) > 0) {
            throw new Refused("Insufficient balance");
        }
        return World.reply("0", World.money(charge));
    }

    private static BigDecimal amount(String text) throws Refused {
        try {
            BigDecimal amount = new BigDecimal(text == null ? "" : text.trim()).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused("Invalid amount");
    }

    private static String upiId(String text) throws Refused {
        String id = text == null ? "" : text.trim();
        if (id.isEmpty()) {
            throw new Refused("Please enter the UPI ID");
        }
        if (!id.matches(UPI_ID)) {
            throw new Refused("Invalid UPI ID " + id);
        }
        return id.toLowerCase();
    }

    /** The name the UPI id is registered under; an id first seen gets the name its own part spells. */
    private String verify(String text) throws Refused {
        String id = upiId(text);
        String name = payees.computeIfAbsent(id, Upi::spelledName);
        verified.add(id);
        return name;
    }

    /** "ravi.kumar@okbank" spells "Ravi Kumar"; an id of digits spells nothing and gets "UPI Customer". */
    private static String spelledName(String id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.substring(0, id.indexOf('@')).split("[._\\-0-9]+")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.length() == 0 ? "UPI Customer" : name.toString();
    }

    private static String bank(String upiId) {
        String handle = upiId.substring(upiId.indexOf('@') + 1);
        return BANKS.getOrDefault(handle, handle.toUpperCase());
    }

    /** What the sender may still pay this month. */
    private BigDecimal limitLeft(String senderMobile) {
        String month = new SimpleDateFormat("MM/yyyy").format(new Date());
        BigDecimal left = MONTHLY_LIMIT;
        for (Payment p : payments) {
            if (p.senderMobile.equals(senderMobile) && p.date.substring(3, 10).equals(month) && !p.status.equals("Failed")
                    && !p.status.equals("Refunded")) {
                left = left.subtract(p.amount);
            }
        }
        return left;
    }

    private Recipient recipient(Sender s, String upiId, String name) {
        return s.recipients.computeIfAbsent(upiId, id -> new Recipient(nextRecipient++, id, name));
    }

    private String nextTid() {
        return "UPI" + (nextPayment++);
    }

    /**
     * Pays AMT to the UPI id from the member's balance, with the charge, for the sender of the mobile
     * number (registered with its name at its first payment, and the UPI id saved as its recipient).
     */
    private Payment pay(World.Member m, String channel, String mobileText, String nameText, String idText,
                        String payeeText, String amountText) throws Refused {
        String mobile = mobileText == null ? "" : mobileText.trim();
        String name = nameText == null ? "" : nameText.trim();
        if (!mobile.matches("\\d{10}")) {
            throw new Refused("Invalid sender mobile number");
        }
        String id = upiId(idText);
        BigDecimal amount = amount(amountText);
        BigDecimal fee = charge(amount);
        if (amount.add(fee).compareTo(m.balance) > 0) {
            throw new Refused("Insufficient balance");
        }
        if (amount.compareTo(limitLeft(mobile)) > 0) {
            throw new Refused("Monthly limit of sender " + mobile + " exceeded. Limit left Rs " + World.money(limitLeft(mobile)));
        }
        Sender s = senders.get(mobile);
        if (s == null && !name.isEmpty()) {
            s = new Sender(mobile, name);
            senders.put(mobile, s);
        }
        String payee = payeeText == null || payeeText.trim().isEmpty() ? payees.getOrDefault(id, "") : payeeText.trim();
        Recipient r = s == null ? null : recipient(s, id, payee);
        m.balance = m.balance.subtract(amount).subtract(fee);
        Payment p = new Payment(nextTid(), World.now(), m.memberId, channel, mobile, s == null ? name : s.name, id, payee, amount,
                fee, r == null ? 0 : r.no);
        payments.add(p);
        return p;
    }

    private static String message(Payment p) {
        return "Rs " + World.money(p.amount) + " paid to " + p.payeeName + " (" + p.upiId + "). Charge Rs "
                + World.money(p.fee) + ". Txn ID " + p.tid + ", UTR " + p.utr;
    }

    /** The payment's message with the member's balance after it. */
    private static JSONObject paid(World.Member m, Payment p) throws Exception {
        return World.reply("0", message(p)).put("BALANCE", World.money(m.balance));
    }

    /** The sender of the mobile number with its recipients (none: no RECP), or the refusal of one not registered. */
    private JSONObject customerLogin(String mobile) throws Exception {
        if (!mobile.matches("\\d{10}")) {
            throw new Refused("Invalid sender mobile number");
        }
        Sender s = senders.get(mobile);
        if (s == null) {
            throw new Refused("Sender " + mobile + " is not registered. Enter the sender's name: the first payment registers the sender.");
        }
        JSONObject sender = new JSONObject().put("CMNO", s.mobile).put("CNM", s.name);
        if (!s.recipients.isEmpty()) {
            JSONArray rows = new JSONArray();
            for (Recipient r : s.recipients.values()) {
                rows.put(new JSONObject().put("RNO", String.valueOf(r.no)).put("RID", "R" + r.no).put("RNM", r.name)
                        .put("RMNO", "").put("RBNM", bank(r.upiId)).put("RIFSC", "").put("RACNO", r.upiId)
                        .put("ASTATUS", verified.contains(r.upiId) ? 1 : 0));
            }
            sender.put("RECP", rows);
        }
        return World.reply("0", sender);
    }

    /** The member's payments between FDT and TDT, of the status ST, of the transaction id and the UPI id when given. */
    private JSONObject report(World.Member m, Map<String, String> f, String tid, String upiId) throws Exception {
        LocalDate from = day(f.getOrDefault("FDT", "")), to = day(f.getOrDefault("TDT", ""));
        if (from.isAfter(to)) {
            throw new Refused("From date is after to date");
        }
        String status = f.getOrDefault("ST", "").trim();
        if (status.matches("\\d+") && Integer.parseInt(status) < STATUS.length) {
            status = STATUS[Integer.parseInt(status)];
        } else if (status.equals("-1")) {
            status = "";
        }
        JSONArray rows = new JSONArray();
        for (Payment p : payments) {
            LocalDate date = LocalDate.parse(p.date.substring(0, 10), SHOWN);
            if (p.memberId.equals(m.memberId) && !date.isBefore(from) && !date.isAfter(to)
                    && (status.isEmpty() || p.status.equalsIgnoreCase(status))
                    && (tid.trim().isEmpty() || p.tid.equalsIgnoreCase(tid.trim()))
                    && (upiId.trim().isEmpty() || p.upiId.equalsIgnoreCase(upiId.trim()))) {
                rows.put(new JSONObject().put("TID", p.tid).put("TD", p.date).put("CN", p.senderName).put("CM", p.senderMobile)
                        .put("RN", p.payeeName).put("RM", "").put("BN", bank(p.upiId)).put("AC", p.upiId)
                        .put("AMT", World.money(p.amount)).put("UTR", p.utr).put("FEE", World.money(p.fee))
                        .put("CH", p.channel).put("ST", p.statusMsg).put("STC", p.status).put("REM", "Paid by UPI")
                        .put("RNO", p.recipientNo));
            }
        }
        return rows.length() == 0 ? World.error("No transaction found") : World.reply("0", rows);
    }

    /** A date as the report screens send it ("5/3/2024", maybe with a trailing space). */
    private static LocalDate day(String text) throws Refused {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid date " + text.trim());
        }
    }
}
