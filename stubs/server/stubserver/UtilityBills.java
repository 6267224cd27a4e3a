/*
 * The stand-in server's utility bill methods (see StubServer): the field list of a biller, its
 * master lists, fetching a bill, and paying it from the member's balance.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class UtilityBills implements World.Methods {

    /** The fields of each biller: FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF (the bill's key), ISAF (amount), ISMND. */
    private static final Map<String, String[][]> FIELDS = new HashMap<>();
    /** The entries of each master field: display, value. */
    private static final Map<String, String[][]> MASTERS = new HashMap<>();
    /** The unpaid bills: biller and consumer number to name and amount. */
    final Map<String, String[]> bills = new LinkedHashMap<>();

    static {
        FIELDS.put("6", new String[][]{{"1", "Consumer Number", "Numeric", "12", "1", "0", "1"},
                {"2", "Billing Unit", "master", "0", "0", "0", "1"},
                {"3", "Customer Name", "Text", "40", "0", "0", "0"},
                {"4", "Amount", "Numeric", "7", "0", "1", "1"}});
        FIELDS.put("7", new String[][]{{"11", "Customer ID", "Numeric", "10", "1", "0", "1"},
                {"12", "Amount", "Numeric", "7", "0", "1", "1"}});
        MASTERS.put("2", new String[][]{{"North Zone", "N01"}, {"South Zone", "S02"}});
    }

    UtilityBills() {
        bills.put("6:123456789012", new String[]{"Kiran Mehta", "1250.00"});
        bills.put("7:5550001111", new String[]{"Sunil Rao", "640.50"});
    }

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        switch (method) {
            case "UB_GetFieldList":
                return fieldList(f.getOrDefault("SID", ""));
            case "UB_GetMasterList":
                return masterList(f.getOrDefault("FID", ""));
            case "UB_VerifyBill":
                return verify(f);
            case "UB_BillPayment":
                return pay(world, caller, f);
            default:
                return null;
        }
    }

    private static JSONObject fieldList(String serviceId) throws Exception {
        String[][] fields = FIELDS.get(serviceId);
        if (fields == null) {
            return World.error("This service is not available");
        }
        JSONArray rows = new JSONArray();
        for (String[] field : fields) {
            rows.put(new JSONObject().put("FLDID", field[0]).put("FLDNAME", field[1]).put("FLDTYPE", field[2])
                    .put("MAXLEN", Integer.parseInt(field[3])).put("ISPF", Integer.parseInt(field[4]))
                    .put("ISAF", Integer.parseInt(field[5])).put("ISMND", Integer.parseInt(field[6])));
        }
        return World.reply("0", rows).put("ISVBE", 1);
    }

    private static JSONObject masterList(String fieldId) throws Exception {
        String[][] entries = MASTERS.get(fieldId);
        if (entries == null) {
            return World.error("No list");
        }
        JSONArray rows = new JSONArray();
        for (String[] entry : entries) {
            rows.put(new JSONObject().put("DF", entry[0]).put("VF", entry[1]));
        }
        return World.reply("0", rows);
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

    /** The value of the biller's field flagged at column (4: the bill's key, 5: the amount). */
    private static String flagged(String serviceId, Map<String, String> values, int column) {
        for (String[] field : FIELDS.getOrDefault(serviceId, new String[0][])) {
            if (field[column].equals("1")) {
                return values.getOrDefault(field[0], "");
            }
        }
        return "";
    }

    private JSONObject verify(Map<String, String> f) throws Exception {
        String serviceId = f.getOrDefault("SID", "");
        String consumer = flagged(serviceId, data(f), 4);
        String[] bill = bills.get(serviceId + ":" + consumer);
        if (bill == null) {
            return World.error("No bill found for " + consumer);
        }
        JSONObject detail = new JSONObject().put("Customer-Name", bill[0]).put("Consumer-Number", consumer)
                .put("Bill-Amount", bill[1]).put("Due-Date", "28/12/2026");
        return World.reply("0", detail).put("BAMT", bill[1]);
    }

    private JSONObject pay(World world, World.Member m, Map<String, String> f) throws Exception {
        String serviceId = f.getOrDefault("SID", "");
        Map<String, String> values = data(f);
        String consumer = flagged(serviceId, values, 4);
        BigDecimal amount;
        try {
            amount = new BigDecimal(flagged(serviceId, values, 5));
        } catch (NumberFormatException e) {
            return World.error("Invalid amount");
        }
        if (consumer.isEmpty() || amount.signum() <= 0) {
            return World.error("Invalid bill details");
        }
        if (amount.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance");
        }
        m.balance = m.balance.subtract(amount);
        World.Trn trn = new World.Trn(world.nextTrnNo(), m.memberId, serviceId, consumer, amount, "SUCCESS", World.now());
        world.trns.add(trn);
        bills.remove(serviceId + ":" + consumer);
        return World.reply("0", "Bill of Rs " + World.money(amount) + " paid for " + consumer + ". Trn No. " + trn.trnNo);
    }
}
