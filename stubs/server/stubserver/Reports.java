/*
 * The stand-in server's report and list methods (see StubServer): notifications, the chat,
 * complaint and transaction status, transaction, utility bill, voucher and top-up reports with
 * receipts, ledgers and the members' outstanding, answered from World's state.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Reports implements World.Methods {

    /** The retailer's discount on a recharge, in percent, as GetLastRecharge gives it. */
    private static final BigDecimal RT_DISC = new BigDecimal("2.00");
    /** Dates as the screens send them ("5/3/2024", maybe with a trailing space) and as the world keeps them. */
    private static final DateTimeFormatter WHEN = new DateTimeFormatterBuilder().appendPattern("d/M/uuuu[ H:m[:s]]")
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0).toFormatter();
    /** The report screens' status ids: 0 (or empty, -1, ALL) for all, then these; a status name matches itself. */
    private static final String[] TRN_STATUS = {"", "SUCCESS", "PENDING", "FAILED", "HOLD", "REFUNDED"};
    private static final String[] WALLETS = {"", "Regular Wallet", "DMR Wallet"};

    /** A refusal of the request: its message goes back with STCODE "1". */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** A wallet or discount ledger entry of a member. */
    private static class Entry {
        final String date, particulars;
        final BigDecimal credit, debit;

        Entry(String date, String particulars, BigDecimal credit, BigDecimal debit) {
            this.date = date;
            this.particulars = particulars;
            this.credit = credit;
            this.debit = debit;
        }
    }

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        try {
            switch (method) {
                case "GetNotificationsList":
                    return notifications(world);
                case "WhatsAppRequest":
                    return chatRequest(world, caller, f.getOrDefault("MSG", ""));
                case "GetWhatsAppMessages":
                    return chatMessages(world, caller);
                case "GetComplaintStatus":
                    return complaintStatus(world, caller, f);
                case "GetTransactionStatus":
                    return trnStatus(world, caller, f);
                case "GetTransactionReport":
                    return trnReport(world, caller, f);
                case "GetOfflineTransactionReport":
                    return offlineReport(world, caller, f);
                case "GetOfflineTransactionReceipt":
                    return offlineReceipt(world, caller, f.getOrDefault("TRNID", ""));
                case "GetMemberLedger":
                    return ledger(world, caller, f, false);
                case "GetMemberDiscLedger":
                    return ledger(world, caller, f, true);
                case "GetMemberOutstanding":
                    return outstanding(world, caller, f);
                case "GetVoucherReport":
                    return voucherReport(world, caller, f);
                case "GetTopupList":
                    return topupList(world, caller, f);
                case "GetTopupReceiveList":
                    return topupReceiveList(world, caller, f);
                case "GetTopupRequestList":
                    return topupRequestList(world, caller);
                case "GetTopupRequestReceipt":
                    return topupReceipt(world, caller, f.getOrDefault("TRNID", ""));
                default:
                    return null;
            }
        } catch (Refused e) {
            return World.error(e.getMessage());
        }
    }

    private static JSONObject notifications(World world) throws Exception {
        JSONArray rows = new JSONArray();
        for (String text : world.notifications) {
            rows.put(new JSONObject().put("NOTIFICATION", text));
        }
        return answer(rows, "No notification");
    }

    /** A chat message: commands are answered at once; any other text gets a reply from support in the messages. */
    private static JSONObject chatRequest(World world, World.Member m, String message) throws Exception {
        String text = message.trim();
        if (text.isEmpty()) {
            return World.error("Please type a message");
        }
        world.chat.add(new World.ChatMsg(world.chat.size() + 1, m.memberId, text, true, chatDate()));
        String[] words = text.split("\\s+");
        switch (words[0].toUpperCase()) {
            case "FORMATS":
            case "HELP":
                return World.reply("0", "BAL: your balance. ST <transaction no>: a transaction's status.");
            case "BAL":
                return World.reply("0", "Your balance is Rs " + World.money(m.balance));
            case "ST":
                for (World.Trn t : world.trns) {
                    if (t.memberId.equals(m.memberId) && words.length > 1 && t.trnNo.equalsIgnoreCase(words[1])) {
                        return World.reply("0", t.trnNo + ": " + t.status + ", " + t.statusMsg);
                    }
                }
                return World.error("Transaction not found");
            default:
                world.chat.add(new World.ChatMsg(world.chat.size() + 1, m.memberId,
                        "Support: about \"" + text + "\", our executive will get back to you shortly.", false, chatDate()));
                return World.reply("0", "Your message is received");
        }
    }

    /** The messages to the member not fetched yet; each comes once. */
    private static JSONObject chatMessages(World world, World.Member m) throws Exception {
        JSONArray rows = new JSONArray();
        for (World.ChatMsg c : world.chat) {
            if (c.memberId.equals(m.memberId) && !c.fromMember && !c.delivered) {
                c.delivered = true;
                rows.put(new JSONObject().put("MSGID", c.id).put("MSGTEXT", c.text).put("MSGDATE", c.date));
            }
        }
        return answer(rows, "No new message");
    }

    /** The member's complaints: the one of CID, those of CDATE, or all when both are empty. */
    private static JSONObject complaintStatus(World world, World.Member m, Map<String, String> f) throws Exception {
        String id = f.getOrDefault("CID", "").trim();
        LocalDate date = f.getOrDefault("CDATE", "").trim().isEmpty() ? null : day(f.get("CDATE"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < world.complaints.size(); i++) {
            String[] c = world.complaints.get(i);
            String filed = c.length > 4 ? c[4] : World.now();
            if (c[0].equals(m.memberId) && (id.isEmpty() || id.equals(String.valueOf(i + 1)))
                    && (date == null || date.equals(day(filed)))) {
                rows.put(new JSONObject().put("COMPLAINTID", i + 1).put("COMPLAINTDATE", filed).put("COMPLAINTTYPE", c[1])
                        .put("DESCRIPTION", c[2]).put("STATUS", c[3].equals("OPEN") ? "PENDING" : c[3])
                        .put("REPLY", c.length > 5 ? c[5] : ""));
            }
        }
        return answer(rows, "No complaint found");
    }

    /** The member's transaction of TRNNO, or its transactions for CUSTMOB, latest first. */
    private static JSONObject trnStatus(World world, World.Member m, Map<String, String> f) throws Exception {
        String trnNo = f.getOrDefault("TRNNO", "").trim(), mobile = f.getOrDefault("CUSTMOB", "").trim();
        if (trnNo.isEmpty() && mobile.isEmpty()) {
            return World.error("Please enter the transaction number or the customer mobile");
        }
        JSONArray rows = new JSONArray();
        for (int i = world.trns.size() - 1; i >= 0; i--) {
            World.Trn t = world.trns.get(i);
            if (t.memberId.equals(m.memberId)
                    && (trnNo.isEmpty() ? t.customerNo.equals(mobile) : t.trnNo.equalsIgnoreCase(trnNo))) {
                rows.put(trnRow(t));
            }
        }
        return answer(rows, "Transaction not found");
    }

    /** The member's transactions between the dates, of OPRCODE (SMS code or service id) and STATUS. */
    private static JSONObject trnReport(World world, World.Member m, Map<String, String> f) throws Exception {
        LocalDate[] range = range(f);
        JSONArray rows = new JSONArray();
        for (World.Trn t : world.trns) {
            if (t.memberId.equals(m.memberId) && within(t.date, range) && operatorMatches(t.serviceId, f)
                    && statusMatches(t.status, f.getOrDefault("STATUS", ""))) {
                rows.put(trnRow(t));
            }
        }
        return answer(rows, "No transaction found");
    }

    private static JSONObject trnRow(World.Trn t) throws Exception {
        String[] opr = World.operator(t.serviceId);
        return new JSONObject().put("TRNNO", t.trnNo).put("TRNDATE", t.date).put("CUSTOMERMOBILE", t.customerNo)
                .put("AMOUNT", World.money(t.amount)).put("STATUSTEXT", t.status).put("SERVICENAME", opr[1])
                .put("SERVICEID", t.serviceId).put("SERVICETYPE", opr[3]).put("OPRID", opr[5])
                .put("STATUSMSG", t.statusMsg).put("RTDISCP", World.money(RT_DISC)).put("RTDISCR", World.money(discount(t.amount)));
    }

    /** The member's utility bills between the dates, of OPRCODE and STATUS: offline ones and those paid online. */
    private static JSONObject offlineReport(World world, World.Member m, Map<String, String> f) throws Exception {
        LocalDate[] range = range(f);
        String status = f.getOrDefault("STATUS", "");
        JSONArray rows = new JSONArray();
        for (World.OfflineTrn t : world.offlineTrns) {
            if (t.memberId.equals(m.memberId) && within(t.date, range) && operatorMatches(t.serviceId, f)
                    && statusMatches(t.status, status)) {
                rows.put(billRow(t.trnNo, t.date, t.serviceId, t.customerMobile, t.customerName, t.billNo, t.amount, t.status));
            }
        }
        for (World.Trn t : world.trns) {
            if (t.memberId.equals(m.memberId) && World.operator(t.serviceId)[7].equals("1") && within(t.date, range)
                    && operatorMatches(t.serviceId, f) && statusMatches(t.status, status)) {
                rows.put(billRow(t.trnNo, t.date, t.serviceId, t.customerNo, "", "", t.amount, t.status));
            }
        }
        return answer(rows, "No transaction found");
    }

    private static JSONObject billRow(String trnNo, String date, String serviceId, String mobile, String name, String billNo,
                                      BigDecimal amount, String status) throws Exception {
        return new JSONObject().put("TRNNO", trnNo).put("TRNDATE", date).put("SERVICENAME", World.operator(serviceId)[1])
                .put("CUSTOMERMOBILE", mobile).put("CUSTOMERNAME", name).put("BILLNO", billNo)
                .put("AMOUNT", World.money(amount)).put("STATUSTEXT", status);
    }

    /** The receipt of one of the member's offline bills, as a PDF. */
    private static JSONObject offlineReceipt(World world, World.Member m, String trnNo) throws Exception {
        for (World.OfflineTrn t : world.offlineTrns) {
            if (t.memberId.equals(m.memberId) && t.trnNo.equalsIgnoreCase(trnNo)) {
                String pdf = pdf("Receipt " + t.trnNo, "Date: " + t.date, "Paid at: " + m.firm,
                        "Service: " + World.operator(t.serviceId)[1], "Customer: " + t.customerName + ", " + t.customerMobile,
                        "Bill No.: " + t.billNo, "Amount: Rs " + World.money(t.amount), "Status: " + t.status);
                return file("Receipt_" + t.trnNo + ".pdf", ".pdf", pdf);
            }
        }
        return World.error("Transaction not found");
    }

    /**
     * The wallet ledger (or the discount ledger) of the member of MCODE (empty: the caller) between
     * the dates. The wallet balance runs back from the member's balance now; the discount balance
     * runs up from nothing.
     */
    private static JSONObject ledger(World world, World.Member caller, Map<String, String> f, boolean discount) throws Exception {
        LocalDate[] range = range(f);
        World.Member m = memberOf(world, caller, f.getOrDefault("MCODE", ""));
        int wallet = wallet(f);
        List<Entry> entries = discount ? discountEntries(world, m) : walletEntries(world, m, wallet);
        entries.sort(Comparator.comparing(e -> when(e.date)));
        BigDecimal balance = BigDecimal.ZERO;
        if (!discount) {
            balance = wallet == 1 ? m.balance : BigDecimal.ZERO;
            for (Entry e : entries) {
                balance = balance.subtract(e.credit).add(e.debit);
            }
        }
        JSONArray rows = new JSONArray();
        for (Entry e : entries) {
            balance = balance.add(e.credit).subtract(e.debit);
            if (within(e.date, range)) {
                rows.put(new JSONObject().put("TRNDATE", e.date).put("PARTICULARS", e.particulars)
                        .put("CRAMT", World.money(e.credit)).put("DRAMT", World.money(e.debit)).put("BALANCE", World.money(balance)));
            }
        }
        return answer(rows, "No ledger entry found for these dates");
    }

    /** What moved the member's wallet: recharges and bills, top-ups received and given, debits. */
    private static List<Entry> walletEntries(World world, World.Member m, int wallet) {
        List<Entry> entries = new ArrayList<>();
        BigDecimal none = BigDecimal.ZERO;
        if (wallet == 1) {
            for (World.Trn t : world.trns) {
                if (t.memberId.equals(m.memberId) && moved(t.status)) {
                    entries.add(new Entry(t.date, World.operator(t.serviceId)[1] + " " + t.customerNo + " (" + t.trnNo + ")",
                            none, t.amount));
                }
            }
            for (World.OfflineTrn t : world.offlineTrns) {
                if (t.memberId.equals(m.memberId) && moved(t.status)) {
                    entries.add(new Entry(t.date, World.operator(t.serviceId)[1] + " bill " + t.billNo + " (" + t.trnNo + ")",
                            none, t.amount));
                }
            }
        }
        for (World.Topup t : world.topups) {
            if (t.status == 1 && t.wallet == wallet && t.memberId.equals(m.memberId)) {
                entries.add(new Entry(t.topupDate, "Top-up from " + firm(world, t.parentId), t.topupAmount(), none));
            } else if (t.status == 1 && t.wallet == wallet && t.parentId.equals(m.memberId)) {
                entries.add(new Entry(t.topupDate, "Top-up to " + firm(world, t.memberId), none, t.topupAmount()));
            }
        }
        for (World.Debit d : world.debits) {
            if (d.wallet == wallet && d.memberId.equals(m.memberId)) {
                entries.add(new Entry(d.date, "Debited by " + firm(world, d.byMemberId), none, d.amount));
            } else if (d.wallet == wallet && d.byMemberId.equals(m.memberId)) {
                entries.add(new Entry(d.date, "Debited from " + firm(world, d.memberId), d.amount, none));
            }
        }
        return entries;
    }

    /** What the member earned: the discount on its successful recharges and on its top-ups. */
    private static List<Entry> discountEntries(World world, World.Member m) {
        List<Entry> entries = new ArrayList<>();
        for (World.Trn t : world.trns) {
            if (t.memberId.equals(m.memberId) && t.status.equals("SUCCESS")) {
                entries.add(new Entry(t.date, "Discount on " + t.trnNo, discount(t.amount), BigDecimal.ZERO));
            }
        }
        for (World.Topup t : world.topups) {
            if (t.status == 1 && t.memberId.equals(m.memberId) && t.discount().signum() > 0) {
                entries.add(new Entry(t.topupDate, "Discount on top-up " + t.id, t.discount(), BigDecimal.ZERO));
            }
        }
        return entries;
    }

    /** The refill, payments received, debits, outstanding and balance of the caller's members (MCODE: one). */
    private static JSONObject outstanding(World world, World.Member caller, Map<String, String> f) throws Exception {
        String code = f.getOrDefault("MCODE", "").trim();
        JSONArray rows = new JSONArray();
        for (World.Member c : world.members.values()) {
            if (c.parentId.equals(caller.memberId) && (code.isEmpty() || c.memberCode.equalsIgnoreCase(code))) {
                rows.put(outstandingRow(world, c, wallet(f)));
            }
        }
        return answer(rows, code.isEmpty() ? "No member found" : "Member " + code + " not found");
    }

    /** A member's account with its parent in a wallet: outstanding is the refill less receipts and debits. */
    private static JSONObject outstandingRow(World world, World.Member c, int wallet) throws Exception {
        BigDecimal refill = BigDecimal.ZERO, received = BigDecimal.ZERO, debit = BigDecimal.ZERO;
        for (World.Topup t : world.topups) {
            if (t.status == 1 && t.memberId.equals(c.memberId) && t.parentId.equals(c.parentId) && t.wallet == wallet) {
                refill = refill.add(t.topupAmount());
            }
        }
        for (World.Voucher v : world.vouchers) {
            if (v.memberId.equals(c.memberId) && v.byMemberId.equals(c.parentId) && v.wallet == wallet) {
                received = received.add(v.amount);
            }
        }
        for (World.Debit d : world.debits) {
            if (d.memberId.equals(c.memberId) && d.byMemberId.equals(c.parentId) && d.wallet == wallet) {
                debit = debit.add(d.amount);
            }
        }
        return new JSONObject().put("MEMBERID", c.memberId).put("MEMBERCODE", c.memberCode).put("FIRMNAME", c.firm)
                .put("REFILL", World.money(refill)).put("RECEIVED", World.money(received)).put("DEBIT", World.money(debit))
                .put("OUTSTANDING", World.money(refill.subtract(received).subtract(debit)))
                .put("BALANCE", World.money(wallet == 1 ? c.balance : BigDecimal.ZERO));
    }

    /** The vouchers the caller entered between the dates, for the member of MCODE (empty: all) and the wallet. */
    private static JSONObject voucherReport(World world, World.Member caller, Map<String, String> f) throws Exception {
        LocalDate[] range = range(f);
        String code = f.getOrDefault("MCODE", "").trim();
        int wallet = wallet(f);
        JSONArray rows = new JSONArray();
        for (World.Voucher v : world.vouchers) {
            World.Member c = byId(world, v.memberId);
            if (v.byMemberId.equals(caller.memberId) && v.wallet == wallet && within(v.date, range) && c != null
                    && (code.isEmpty() || c.memberCode.equalsIgnoreCase(code))) {
                rows.put(new JSONObject().put("VOUCHERNO", v.voucherNo).put("MEMBERCODE", c.memberCode).put("FIRMNAME", c.firm)
                        .put("VOUCHERDATE", v.date).put("REFNO", v.refNo).put("AMOUNT", World.money(v.amount))
                        .put("REMARKS", v.remarks));
            }
        }
        return answer(rows, "No voucher found");
    }

    /** The top-ups the caller gave between the dates, to the member of MCODE (empty: all), with its outstanding. */
    private static JSONObject topupList(World world, World.Member caller, Map<String, String> f) throws Exception {
        LocalDate[] range = range(f);
        String code = f.getOrDefault("MCODE", "").trim();
        JSONArray rows = new JSONArray();
        for (World.Topup t : world.topups) {
            World.Member c = byId(world, t.memberId);
            if (t.status == 1 && t.parentId.equals(caller.memberId) && within(t.topupDate, range) && c != null
                    && (code.isEmpty() || c.memberCode.equalsIgnoreCase(code))) {
                rows.put(topupRow(t).put("FIRMNAME", c.firm).put("MEMBERCODE", c.memberCode)
                        .put("OUTSTANDING", outstandingRow(world, c, t.wallet).getString("OUTSTANDING")));
            }
        }
        return answer(rows, "No top-up found");
    }

    /** The caller's own top-up requests between the dates, of STATUS (-1 all, 0 pending, 1 accepted, 9 rejected). */
    private static JSONObject topupReceiveList(World world, World.Member m, Map<String, String> f) throws Exception {
        LocalDate[] range = range(f);
        String status = f.getOrDefault("STATUS", "-1").trim();
        JSONArray rows = new JSONArray();
        for (World.Topup t : world.topups) {
            if (t.memberId.equals(m.memberId) && within(t.orderDate, range)
                    && (status.equals("-1") || status.equals(String.valueOf(t.status)))) {
                String by = firm(world, t.parentId);
                rows.put(topupRow(t).put("FIRMNAME", by).put("TOPUPBY", t.status == 1 ? by : "")
                        .put("STATUS", t.status == 1 ? "Accepted" : t.status == 9 ? "Rejected" : "Pending"));
            }
        }
        return answer(rows, "No top-up request found");
    }

    /** The pending top-up requests of the caller's members. */
    private static JSONObject topupRequestList(World world, World.Member caller) throws Exception {
        JSONArray rows = new JSONArray();
        for (World.Topup t : world.topups) {
            World.Member c = byId(world, t.memberId);
            if (t.status == 0 && t.parentId.equals(caller.memberId) && c != null) {
                rows.put(topupRow(t).put("FIRMNAME", c.firm).put("MEMBERCODE", c.memberCode).put("ORDERID", t.id)
                        .put("BANKNAME", t.bank).put("DISCPER", World.money(t.discPer)).put("DISCRS", World.money(t.discount()))
                        .put("WT", t.wallet).put("RECEIPT", t.receipt ? 1 : 0));
            }
        }
        return answer(rows, "No pending top-up request");
    }

    private static JSONObject topupRow(World.Topup t) throws Exception {
        return new JSONObject().put("ORDERDATE", t.orderDate).put("ORDERAMT", World.money(t.orderAmount))
                .put("PAYMENTMODE", t.payMode).put("TOPUPDATE", t.topupDate)
                .put("TOPUPAMT", t.status == 1 || t.status == 0 ? World.money(t.topupAmount()) : "0.00")
                .put("WTN", WALLETS[t.wallet]);
    }

    /** The payment receipt of a top-up request of, or to, the caller, as an image. */
    private static JSONObject topupReceipt(World world, World.Member m, String id) throws Exception {
        for (World.Topup t : world.topups) {
            if (String.valueOf(t.id).equals(id.trim()) && (t.memberId.equals(m.memberId) || t.parentId.equals(m.memberId))) {
                if (!t.receipt) {
                    return World.error("No receipt was uploaded with this request");
                }
                return file("TopupReceipt_" + t.id + ".jpg", ".jpg", World.logo("topup" + t.id));
            }
        }
        return World.error("Top-up request not found");
    }

    // ---- Helpers ----

    /** The rows, or STCODE "1" with the message when there are none. */
    private static JSONObject answer(JSONArray rows, String none) throws Exception {
        return rows.length() == 0 ? World.error(none) : World.reply("0", rows);
    }

    /** A file as the receipts come: name, type and base64 data. */
    private static JSONObject file(String name, String type, String base64) throws Exception {
        return World.reply("0", new JSONObject().put("FN", name).put("FT", type).put("FI", base64));
    }

    private static LocalDateTime when(String text) {
        try {
            return LocalDateTime.parse(text.trim(), WHEN);
        } catch (DateTimeParseException e) {
            return LocalDateTime.MIN;
        }
    }

    private static LocalDate day(String text) throws Refused {
        LocalDateTime when = when(text);
        if (when.equals(LocalDateTime.MIN)) {
            throw new Refused("Invalid date " + text.trim());
        }
        return when.toLocalDate();
    }

    /** FROMDATE..TODATE, both days included. */
    private static LocalDate[] range(Map<String, String> f) throws Refused {
        LocalDate from = day(f.getOrDefault("FROMDATE", "")), to = day(f.getOrDefault("TODATE", ""));
        if (from.isAfter(to)) {
            throw new Refused("From date is after to date");
        }
        return new LocalDate[]{from, to};
    }

    private static boolean within(String date, LocalDate[] range) {
        LocalDate d = when(date).toLocalDate();
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    private static boolean statusMatches(String status, String filter) {
        String want = filter.trim();
        if (want.isEmpty() || want.equals("0") || want.equals("-1") || want.equalsIgnoreCase("ALL")) {
            return true;
        }
        if (want.matches("\\d+") && Integer.parseInt(want) < TRN_STATUS.length) {
            want = TRN_STATUS[Integer.parseInt(want)];
        }
        return status.equalsIgnoreCase(want);
    }

    /** OPRCODE: empty or "0" for all, else the operator's SMS code or service id. */
    private static boolean operatorMatches(String serviceId, Map<String, String> f) {
        String code = f.getOrDefault("OPRCODE", "").trim();
        return code.isEmpty() || code.equals("0") || code.equals(serviceId)
                || code.equalsIgnoreCase(World.operator(serviceId)[2]);
    }

    /** A failed or refunded transaction took nothing from the wallet. */
    private static boolean moved(String status) {
        return !status.equalsIgnoreCase("FAILED") && !status.equalsIgnoreCase("REFUNDED");
    }

    private static BigDecimal discount(BigDecimal amount) {
        return amount.multiply(RT_DISC).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_UP);
    }

    private static int wallet(Map<String, String> f) {
        return "2".equals(f.getOrDefault("WALLET", "1").trim()) ? 2 : 1;
    }

    private static World.Member byId(World world, String memberId) {
        for (World.Member m : world.members.values()) {
            if (m.memberId.equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    private static String firm(World world, String memberId) {
        World.Member m = byId(world, memberId);
        return m == null ? "Company" : m.firm;
    }

    /** The caller (empty code, or its own) or one of its members, by member code. */
    private static World.Member memberOf(World world, World.Member caller, String code) throws Refused {
        if (code.trim().isEmpty() || code.trim().equalsIgnoreCase(caller.memberCode)) {
            return caller;
        }
        for (World.Member c : world.members.values()) {
            if (c.parentId.equals(caller.memberId) && c.memberCode.equalsIgnoreCase(code.trim())) {
                return c;
            }
        }
        throw new Refused("Member " + code.trim() + " not found");
    }

    /** Now as the chat shows its messages. */
    private static String chatDate() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    }

    /** A one-page PDF of the lines, as base64. */
    private static String pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
