/*
 * The stand-in server's recharge and bill pay methods (see StubServer): the R-offers, circles and
 * plans of the prepaid operators, the DTH customers' information, the postpaid bills, and the
 * prepaid, DTH and postpaid recharges and offline bills paid from the member's balance. A recharge
 * goes into World's transactions (mini statement, transaction report and status), an offline bill
 * into its offline transactions, which the operator settles later.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

class Recharge implements World.Methods {

    /** The discount a member earns on a recharge, in percent, as the reports give it. */
    private static final BigDecimal DISCOUNT = new BigDecimal("2.00");
    private static final String[] CIRCLES = {"Gujarat", "Maharashtra", "Mumbai", "Delhi NCR", "Karnataka", "Rajasthan"};
    /** The plans of the prepaid operators: SERVICEID, circle ("" for all), amount, validity, benefits. */
    private static final String[][] PLANS = {
            {"1", "", "19", "1 day", "1 GB data"},
            {"1", "", "199", "28 days", "1.5 GB/day, unlimited calls, 100 SMS/day"},
            {"1", "", "479", "56 days", "1.5 GB/day, unlimited calls, 100 SMS/day"},
            {"1", "Gujarat", "149", "20 days", "1 GB/day, unlimited calls (circle offer)"},
            {"1", "Mumbai", "249", "28 days", "2 GB/day, unlimited calls (circle offer)"},
            {"2", "", "10", "-", "Talktime Rs 7.47"},
            {"2", "", "155", "24 days", "1 GB total, unlimited calls, 300 SMS"},
            {"2", "", "299", "28 days", "2 GB/day, unlimited calls, 100 SMS/day"},
            {"2", "Delhi NCR", "179", "28 days", "2 GB total, unlimited calls (circle offer)"},
    };
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** A DTH subscription: its holder, pack and monthly charge, and the balance the recharges keep up. */
    static class DthCustomer {
        final String name, pack;
        final BigDecimal monthly;
        BigDecimal balance;

        DthCustomer(String name, String pack, String monthly, String balance) {
            this.name = name;
            this.pack = pack;
            this.monthly = new BigDecimal(monthly);
            this.balance = new BigDecimal(balance);
        }
    }

    /** A postpaid connection's latest bill: what is still due falls as it is paid. */
    static class PostpaidBill {
        final String billNo, name, billDate, dueDate;
        BigDecimal due;

        PostpaidBill(String billNo, String name, String billDate, String dueDate, String due) {
            this.billNo = billNo;
            this.name = name;
            this.billDate = billDate;
            this.dueDate = dueDate;
            this.due = new BigDecimal(due);
        }
    }

    /** The DTH customers by "SERVICEID:customer id". */
    final Map<String, DthCustomer> dthCustomers = new LinkedHashMap<>();
    /** The postpaid bills by "SERVICEID:mobile". */
    final Map<String, PostpaidBill> postpaidBills = new LinkedHashMap<>();

    Recharge() {
        dthCustomers.put("3:1234567890", new DthCustomer("Rahul Verma", "Family Pack HD", "350.00", "120.00"));
        dthCustomers.put("4:3001234567", new DthCustomer("Meena Iyer", "Super Value Pack", "280.00", "0.00"));
        LocalDate today = LocalDate.now();
        postpaidBills.put("5:9898055555", new PostpaidBill("AP-7700123", "Pooja Nair", today.minusDays(10).format(DAY),
                today.plusDays(8).format(DAY), "499.00"));
    }

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        switch (method) {
            case "GetPrepaidROffer_Dynamic":
                return rOffer(world, caller, f.getOrDefault("SERID", ""), f.getOrDefault("MOBILE", "").trim());
            case "GetMplanCircleList":
                return circles();
            case "GetSimplePlan":
                return simplePlan(f.getOrDefault("SERID", ""), f.getOrDefault("CIRCLE", "").trim());
            case "GetDTHInfo_Dynamic":
                return dthInfo(f.getOrDefault("SERID", ""), f.getOrDefault("MOBILE", "").trim());
            case "GetPostpaidBillInfo":
                return postpaidBill(f.getOrDefault("SERID", ""), f.getOrDefault("MOBILE", "").trim());
            case "MobileRecharge":
                return recharge(world, caller, f, "1");
            case "DTHRecharge":
                return recharge(world, caller, f, "2");
            case "PostPaidBillPay":
                return recharge(world, caller, f, "3");
            case "OfflineBillPay":
                return offlineBill(world, caller, f);
            default:
                return null;
        }
    }

    /** The operator of a service id, or null when it is none of the service type's. */
    private static String[] operatorById(String serviceId, String serviceType) {
        String[] opr = World.operator(serviceId.trim());
        return opr[3].equals(serviceType) ? opr : null;
    }

    /** The operator of an SMS code (or service id), or null. */
    private static String[] operatorByCode(String code) {
        for (String[] o : World.OPERATORS) {
            if (o[2].equalsIgnoreCase(code.trim()) || o[0].equals(code.trim())) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject plan(String[] p) throws Exception {
        return new JSONObject().put("RS", p[2]).put("DESC", p[4] + ", validity " + p[3]);
    }

    /** The offers for a number: the repeat of its last successful recharge with the operator, then the operator's plans for all circles. */
    private static JSONObject rOffer(World world, World.Member m, String serviceId, String mobile) throws Exception {
        String[] opr = operatorById(serviceId, "1");
        if (opr == null) {
            return World.error("Offers are not available for this operator");
        }
        if (!mobile.matches("[6-9]\\d{9}")) {
            return World.error("Invalid mobile number");
        }
        JSONArray rows = new JSONArray();
        for (int i = world.trns.size() - 1; i >= 0; i--) {
            World.Trn t = world.trns.get(i);
            if (t.memberId.equals(m.memberId) && t.serviceId.equals(opr[0]) && t.customerNo.equals(mobile)
                    && t.status.equals("SUCCESS")) {
                rows.put(new JSONObject().put("RS", t.amount.stripTrailingZeros().toPlainString())
                        .put("DESC", "Repeat the last recharge of " + mobile + " (" + t.date + ")"));
                break;
            }
        }
        for (String[] p : PLANS) {
            if (p[0].equals(opr[0]) && p[1].isEmpty()) {
                rows.put(plan(p));
            }
        }
        return rows.length() == 0 ? World.error("No offer for " + mobile) : World.reply("0", rows);
    }

    private static JSONObject circles() throws Exception {
        JSONArray rows = new JSONArray();
        for (String circle : CIRCLES) {
            rows.put(new JSONObject().put("CIRNM", circle));
        }
        return World.reply("0", rows);
    }

    /** The operator's plans in a circle, as an HTML page in base64. */
    private static JSONObject simplePlan(String serviceId, String circle) throws Exception {
        String[] opr = operatorById(serviceId, "1");
        if (opr == null) {
            return World.error("Plans are not available for this operator");
        }
        String known = null;
        for (String c : CIRCLES) {
            if (c.equalsIgnoreCase(circle)) {
                known = c;
            }
        }
        if (known == null) {
            return World.error("Unknown circle " + circle);
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(opr[1]).append(" plans, ").append(known)
                .append("</h3><table border=\"1\"><tr><th>Amount</th><th>Validity</th><th>Benefits</th></tr>");
        for (String[] p : PLANS) {
            if (p[0].equals(opr[0]) && (p[1].isEmpty() || p[1].equals(known))) {
                html.append("<tr><td>Rs ").append(p[2]).append("</td><td>").append(p[3]).append("</td><td>")
                        .append(p[4]).append("</td></tr>");
            }
        }
        html.append("</table></body></html>");
        return World.reply("0", Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The DTH customer's details (F1 to F6) and monthly charge (AMT), refused for an unknown customer. */
    private JSONObject dthInfo(String serviceId, String customerId) throws Exception {
        String[] opr = operatorById(serviceId, "2");
        DthCustomer c = opr == null ? null : dthCustomers.get(opr[0] + ":" + customerId);
        if (c == null) {
            return World.error("Customer ID " + customerId + " not found");
        }
        long days = c.balance.multiply(new BigDecimal(30)).divide(c.monthly, 0, RoundingMode.DOWN).longValue();
        boolean active = c.balance.signum() > 0;
        // AMT goes into the amount field, which the screen reads as a whole number.
        return World.reply("0", new JSONObject().put("AMT", c.monthly.stripTrailingZeros().toPlainString())
                .put("F1", "Customer Name : " + c.name).put("F2", "Pack : " + c.pack)
                .put("F3", "Monthly Recharge : Rs " + World.money(c.monthly)).put("F4", "Balance : Rs " + World.money(c.balance))
                .put("F5", "Next Recharge Date : " + (active ? LocalDate.now().plusDays(days).format(DAY) : "Now"))
                .put("F6", "Status : " + (active ? "Active" : "Inactive")));
    }

    /** The unpaid bill of a postpaid mobile. */
    private JSONObject postpaidBill(String serviceId, String mobile) throws Exception {
        String[] opr = operatorById(serviceId, "3");
        PostpaidBill b = opr == null ? null : postpaidBills.get(opr[0] + ":" + mobile);
        if (b == null) {
            return World.error("No connection found for " + mobile);
        }
        if (b.due.signum() <= 0) {
            return World.error("No bill is due for " + mobile);
        }
        return World.reply("0", new JSONObject().put("BILLNO", b.billNo).put("CNM", b.name).put("BILLDATE", b.billDate)
                .put("DUEDATE", b.dueDate).put("AMT", World.money(b.due)));
    }

    /** The amount of a request, or null when it is no number. */
    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A prepaid (service type 1), DTH (2) or postpaid (3) recharge of NUMBER with AMOUNT through the
     * operator of OPRCODE, from the member's balance; it earns the member the discount.
     */
    private JSONObject recharge(World world, World.Member m, Map<String, String> f, String serviceType) throws Exception {
        String[] opr = operatorByCode(f.getOrDefault("OPRCODE", ""));
        String number = f.getOrDefault("NUMBER", "").trim();
        BigDecimal amount = amount(f.getOrDefault("AMOUNT", ""));
        if (opr == null || !opr[3].equals(serviceType)) {
            return World.error("Invalid operator");
        }
        if (serviceType.equals("2") ? !number.matches("\\d{6,12}") : !number.matches("\\d{10}")) {
            return World.error(serviceType.equals("2") ? "Invalid customer ID" : "Invalid mobile number");
        }
        if (amount == null || amount.signum() <= 0) {
            return World.error("Invalid amount");
        }
        if (amount.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance. Your balance is Rs " + World.money(m.balance));
        }
        m.balance = m.balance.subtract(amount);
        m.discount = m.discount.add(amount.multiply(DISCOUNT).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
        World.Trn trn = new World.Trn(world.nextTrnNo(), m.memberId, opr[0], number, amount, "SUCCESS", World.now());
        world.trns.add(trn);
        DthCustomer c = dthCustomers.get(opr[0] + ":" + number);
        if (serviceType.equals("2") && c != null) {
            c.balance = c.balance.add(amount);
        }
        PostpaidBill b = postpaidBills.get(opr[0] + ":" + number);
        if (serviceType.equals("3") && b != null) {
            b.due = b.due.subtract(amount).max(BigDecimal.ZERO);
        }
        String what = serviceType.equals("3") ? "Bill payment" : "Recharge";
        return World.reply("0", new JSONObject().put("BALANCE", World.money(m.balance)).put("DISCOUNT", World.money(m.discount))
                .put("MSG", what + " of Rs " + World.money(amount) + " for " + number + " (" + opr[1]
                        + ") is successful. Trn No. " + trn.trnNo));
    }

    /** A bill of a utility operator (OPRCODE) paid from the balance; the operator settles it later. */
    private static JSONObject offlineBill(World world, World.Member m, Map<String, String> f) throws Exception {
        String[] opr = operatorByCode(f.getOrDefault("OPRCODE", ""));
        String account = f.getOrDefault("CANO", "").trim(), billNo = f.getOrDefault("BILLNO", "").trim();
        String mobile = f.getOrDefault("CUSTMOB", "").trim();
        BigDecimal amount = amount(f.getOrDefault("AMOUNT", ""));
        if (opr == null || opr[3].equals("1") || opr[3].equals("2") || opr[3].equals("3")) {
            return World.error("Please select the service");
        }
        if (account.isEmpty() || billNo.isEmpty()) {
            return World.error("Please enter the customer ID and the bill number");
        }
        if (!mobile.matches("\\d{10}")) {
            return World.error("Invalid mobile number");
        }
        if (amount == null || amount.signum() <= 0) {
            return World.error("Invalid amount");
        }
        if (amount.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance. Your balance is Rs " + World.money(m.balance));
        }
        m.balance = m.balance.subtract(amount);
        World.OfflineTrn trn = new World.OfflineTrn("OFT" + (1001 + world.offlineTrns.size()), m.memberId, opr[0], mobile,
                f.getOrDefault("CUSTNAME", "").trim(), billNo, amount, "PENDING", World.now());
        world.offlineTrns.add(trn);
        return World.reply("0", "Bill of Rs " + World.money(amount) + " for " + opr[1] + " customer " + account
                + " is accepted. Trn No. " + trn.trnNo + ", status PENDING");
    }
}
