/*
 * The stand-in server's e-commerce methods (see StubServer): a small catalogue of categories and
 * products with their thumbnails, buying a product from the member's balance, and the status of
 * the orders placed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Ecommerce implements World.Methods {

    /** The categories: CATID, CATNM. */
    private static final String[][] CATEGORIES = {{"1", "Mobiles"}, {"2", "Accessories"}, {"3", "Home Appliances"}};
    /** The products: PROID, CATID, PRONM, MRP, DLRPRC (what the member pays), SHPCHG, DSC. */
    private static final String[][] PRODUCTS = {
            {"101", "1", "Nova Lite Phone", "4999.00", "4599.00", "50.00", "6.5 inch screen, 64 GB storage"},
            {"102", "1", "Nova 5G Phone", "12999.00", "11999.00", "0.00", "6.7 inch screen, 128 GB storage, 5G"},
            {"201", "2", "Wireless Earbuds", "1499.00", "1199.00", "40.00", "Bluetooth earbuds with charging case"},
            {"202", "2", "Power Bank 10000mAh", "999.00", "849.00", "30.00", "Dual USB output, fast charging"},
            {"301", "3", "Table Fan", "1899.00", "1649.00", "80.00", "400 mm sweep, three speeds"},
    };
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** An order a member placed; the supplier ships it later, so it stays PENDING here. */
    static class Order {
        final String orderId, memberId, orderFor, custName, custMobile, email, billAddress, shipAddress;
        final String[] product;
        final int quantity;
        final BigDecimal total;
        final LocalDateTime date = LocalDateTime.now();
        String status = "PENDING";

        Order(String orderId, String memberId, String[] product, String orderFor, String custName, String custMobile,
              String email, String billAddress, String shipAddress, int quantity, BigDecimal total) {
            this.orderId = orderId;
            this.memberId = memberId;
            this.product = product;
            this.orderFor = orderFor;
            this.custName = custName;
            this.custMobile = custMobile;
            this.email = email;
            this.billAddress = billAddress;
            this.shipAddress = shipAddress;
            this.quantity = quantity;
            this.total = total;
        }
    }

    final List<Order> orders = new ArrayList<>();
    private int nextOrder = 5001;

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) throws Exception {
        switch (method) {
            case "ECOM_GetCategoryList":
                return categories();
            case "ECOM_GetProductList":
                return products(f.getOrDefault("CATID", ""));
            case "ECOM_GetProductImage":
                return image(f.getOrDefault("PROID", ""));
            case "ECOM_ProductBuy":
                return buy(caller, f);
            case "ECOM_OrderStatus":
                return orderStatus(caller, f.getOrDefault("ORDID", "").trim(), f.getOrDefault("ORDDATE", "").trim());
            default:
                return null;
        }
    }

    private static JSONObject categories() throws Exception {
        JSONArray rows = new JSONArray();
        for (String[] c : CATEGORIES) {
            rows.put(new JSONObject().put("CATID", Integer.parseInt(c[0])).put("CATNM", c[1]));
        }
        return World.reply("0", rows);
    }

    private static String categoryName(String catId) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(catId)) {
                return c[1];
            }
        }
        return null;
    }

    private static String[] product(String proId) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(proId)) {
                return p;
            }
        }
        return null;
    }

    private static String discount(String[] p) {
        return World.money(new BigDecimal(p[3]).subtract(new BigDecimal(p[4])));
    }

    private static JSONObject products(String catId) throws Exception {
        String catName = categoryName(catId);
        if (catName == null) {
            return World.error("Invalid category");
        }
        JSONArray rows = new JSONArray();
        for (String[] p : PRODUCTS) {
            if (p[1].equals(catId)) {
                rows.put(new JSONObject().put("CATID", Integer.parseInt(p[1])).put("CATNM", catName)
                        .put("PROID", Integer.parseInt(p[0])).put("PRONM", p[2]).put("DLRPRC", p[4]).put("MRP", p[3])
                        .put("DISC", discount(p)).put("SHPCHG", p[5]).put("TFN", "P" + p[0] + ".jpg")
                        .put("IFN", "P" + p[0] + "_full.jpg").put("DSC", p[6]));
            }
        }
        return rows.length() == 0 ? World.error("No product found") : World.reply("0", rows);
    }

    /** The thumbnail: a square in a colour of the product's own (ids read backwards, so neighbours differ), as base64 JPEG. */
    private static JSONObject image(String proId) throws Exception {
        if (product(proId) == null) {
            return World.error("Image not found");
        }
        String colourKey = new StringBuilder(proId).reverse().toString();
        return World.reply("0", new JSONObject().put("TFN", "P" + proId + ".jpg").put("TI", World.logo(colourKey)));
    }

    /** Buys QTY of a product at its dealer price plus the shipping charge, from the member's balance. */
    private JSONObject buy(World.Member m, Map<String, String> f) throws Exception {
        String[] p = product(f.getOrDefault("PROID", ""));
        if (p == null) {
            return World.error("Invalid product");
        }
        String name = f.getOrDefault("CUSTNAME", "").trim();
        String mobile = f.getOrDefault("CUSTMOB", "").trim();
        String billAddress = f.getOrDefault("BILLADD", "").trim();
        String shipAddress = f.getOrDefault("SHIPADD", "").trim();
        if (name.isEmpty()) {
            return World.error("Please enter the customer name");
        }
        if (!mobile.matches("\\d{10}")) {
            return World.error("Invalid mobile number");
        }
        if (billAddress.isEmpty() || shipAddress.isEmpty()) {
            return World.error("Please enter the billing and shipping address");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(f.getOrDefault("QTY", "").trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            return World.error("Invalid quantity");
        }
        BigDecimal total = new BigDecimal(p[4]).multiply(new BigDecimal(quantity)).add(new BigDecimal(p[5]));
        if (total.compareTo(m.balance) > 0) {
            return World.error("Insufficient balance. Order amount is Rs " + World.money(total)
                    + ", your balance is Rs " + World.money(m.balance));
        }
        m.balance = m.balance.subtract(total);
        Order order = new Order("ORD" + (nextOrder++), m.memberId, p, f.getOrDefault("OFOR", "1"), name, mobile,
                f.getOrDefault("EMAIL", ""), billAddress, shipAddress, quantity, total);
        orders.add(order);
        return World.reply("0", "Your order " + order.orderId + " of " + quantity + " x " + p[2] + " for Rs "
                + World.money(total) + " is placed successfully");
    }

    /** The member's orders: the one of ORDID, or else those of ORDDATE ("5/3/2024"). */
    private JSONObject orderStatus(World.Member m, String orderId, String orderDate) throws Exception {
        LocalDate day = null;
        if (orderId.isEmpty()) {
            try {
                day = LocalDate.parse(orderDate, DAY);
            } catch (DateTimeParseException e) {
                return World.error("Please enter the order id or a valid order date");
            }
        }
        JSONArray rows = new JSONArray();
        for (Order o : orders) {
            if (o.memberId.equals(m.memberId)
                    && (day == null ? o.orderId.equalsIgnoreCase(orderId) : o.date.toLocalDate().equals(day))) {
                rows.put(new JSONObject().put("ORDID", o.orderId).put("ORDDATE", o.date.format(SHOWN))
                        .put("PRONM", o.product[2]).put("MRP", o.product[3]).put("DLRPRC", o.product[4])
                        .put("SHPCHG", o.product[5]).put("QTY", String.valueOf(o.quantity))
                        .put("TAMT", World.money(o.total)).put("DISC", discount(o.product)).put("STATUS", o.status));
            }
        }
        return rows.length() == 0 ? World.error("No order found") : World.reply("0", rows);
    }
}
