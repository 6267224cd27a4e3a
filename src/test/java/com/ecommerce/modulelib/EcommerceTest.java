/*
 * Drives the catalogue module's screens under Robolectric against a StubServer that runs for the
 * whole class, so its recorded calls and member balances carry over from one test to the next.
 * Each test logs in and opens the catalogue through the module's entry method. It then follows
 * started intents by hand into the buy form, the report input and the report. Assertions read both
 * the screens and the stub: the fields of recorded requests, and members' balances before and
 * after. Work that finishes later is waited on with AppTestSupport.await.
 */
package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.google.android.material.tabs.TabLayout;
import com.norvalia.AppTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The catalogue as the home tile opens it: categories, products with images, buying, the order report. */
@RunWith(RobolectricTestRunner.class)
public class EcommerceTest {

    /**
     * Shared by every test: started once before the class and stopped once after it, never reset
     * in between.
     */
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    @Before
    public void login() {
        // Runs before each test, so every test starts logged in as the retailer unless it logs in
        // again itself.
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        // What the device gives: the storage the catalogue asks for, and a mounted card.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the catalogue through the module's entry and waits for the first tab's products. */
    private EcommHomePage openCatalogue() {
        Activity home = Robolectric.setupActivity(Activity.class);
        EcommBasePage.startHomeActivity(home);
        // Robolectric does not launch activities itself; the intent the entry method started is
        // taken from the shadow and used to build EcommHomePage, so the catalogue receives the
        // same extras a real launch would give.
        Intent started = shadowOf(home).getNextStartedActivity();
        EcommHomePage catalogue = Robolectric.buildActivity(EcommHomePage.class, started).setup().visible().get();
        // Products load after setup returns, so the helper waits until the first tab's fragment
        // exists and has an adapter.
        AppTestSupport.await(() -> catalogue.getFragment(0) != null && catalogue.getFragment(0).mAdapter != null);
        return catalogue;
    }

    /** The product list of a tab. */
    private static ListView products(EcommHomePage catalogue, int tab) {
        return catalogue.getFragment(tab).getView().findViewById(R.id.product_listview);
    }

    private ProductBuy buy(EcommHomePage catalogue, int row) {
        ListView products = products(catalogue, 0);
        // The row is passed as both position and id; the intent the click starts is then built
        // into the ProductBuy form.
        products.performItemClick(products, row, row);
        Intent started = shadowOf(catalogue).getNextStartedActivity();
        return Robolectric.buildActivity(ProductBuy.class, started).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void fillBuyer(ProductBuy form, String quantity) {
        type(form, R.id.cust_name, "Kiran Mehta");
        type(form, R.id.cust_mob_no, "9898011111");
        type(form, R.id.cust_address, "12 Lake View Road, Ahmedabad");
        type(form, R.id.shipping_address, "12 Lake View Road, Ahmedabad");
        type(form, R.id.quantity, quantity);
    }

    private static Map<String, String> lastBuy() {
        List<StubServer.Call> calls = stub.calls("ECOM_ProductBuy");
        // Fields of the newest recorded buy request; with no call recorded yet, get(-1) throws.
        return calls.get(calls.size() - 1).fields;
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void categoriesAreTabsAndATabListsItsProductsWithImages() {
        EcommHomePage catalogue = openCatalogue();
        TabLayout tabs = catalogue.findViewById(R.id.viewpagertab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Mobiles", tabs.getTabAt(0).getText().toString());
        assertEquals("Home Appliances", tabs.getTabAt(2).getText().toString());

        ProductGeSe phone = (ProductGeSe) products(catalogue, 0).getAdapter().getItem(0);
        assertEquals("Nova Lite Phone", phone.getProduct_name());
        assertEquals("4999.00", phone.getProduct_mrp());
        // The first tab's products come from the first ECOM_GetProductList call, sent with CATID
        // 1.
        assertEquals("1", stub.calls("ECOM_GetProductList").get(0).fields.get("CATID"));
        // Thumbnails are fetched in the background, so the test waits for the file and then checks
        // that it is not empty.
        AppTestSupport.await(() -> phone.getThumbImageFile() != null);
        assertTrue(phone.getThumbImageFile().length() > 0);

        tabs.getTabAt(2).select();
        AppTestSupport.await(() -> catalogue.getFragment(2) != null && catalogue.getFragment(2).mAdapter != null);
        assertEquals("Table Fan", catalogue.getFragment(2).mAdapter.getItem(0).getProduct_name());
        assertEquals(1, catalogue.getFragment(2).mAdapter.getCount());
    }

    @Test
    public void buyingDebitsTheBalanceAndTheOrderShowsInTheReport() {
        ProductBuy form = buy(openCatalogue(), 0);
        // Read after the form opens and before buying, so the later subtraction measures only this
        // order.
        BigDecimal balance = stub.world.member("retailer").balance;
        assertEquals("Nova Lite Phone", ((TextView) form.findViewById(R.id.sel_prod_name)).getText().toString());
        fillBuyer(form, "1");
        ((Button) form.findViewById(R.id.btn_buy)).performClick();
        // The confirmation arrives as an androidx AlertDialog once the request completes; waiting
        // on that type passes over any earlier dialog of another kind.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        String message = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Your order ORD"));
        // The dealer price and the shipping charge: 4599.00 + 50.00.
        assertEquals(balance.subtract(new BigDecimal("4649.00")), stub.world.member("retailer").balance);
        // The request carries product id 101 and OFOR 1; the refused retailer order in the last
        // test sends OFOR 2.
        assertEquals("101", lastBuy().get("PROID"));
        assertEquals("1", lastBuy().get("OFOR"));

        EcommReportInput input = Robolectric.buildActivity(EcommReportInput.class).setup().get();
        ((Button) input.findViewById(R.id.btnSubmit)).performClick();
        AppTestSupport.await(() -> shadowOf(input).peekNextStartedActivity() != null);
        EcommReport report = Robolectric.buildActivity(EcommReport.class, shadowOf(input).getNextStartedActivity())
                .setup().visible().get();
        ListView orders = report.findViewById(R.id.ecomm_report_list);
        // Exactly one order is expected. This holds because the other retailer tests send no
        // successful buy, and the lookup test buys as the distributor.
        assertEquals(1, orders.getAdapter().getCount());
        TextView firstId = orders.getChildAt(0).findViewById(R.id.orderID);
        assertTrue(message.contains(firstId.getText()));
        assertEquals("4649.00", ((TextView) orders.getChildAt(0).findViewById(R.id.totalAmount)).getText().toString());
    }

    @Test
    public void anOrderIsLookedUpByItsOrderId() {
        // As the distributor, so the retailer's balance and day's orders stay as the other tests expect.
        AppTestSupport.login("distributor", "Dist123");
        ProductBuy form = buy(openCatalogue(), 0);
        fillBuyer(form, "1");
        ((Button) form.findViewById(R.id.btn_buy)).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The confirmation reads "Your order ORD...", so splitting on spaces gives Your, order,
        // then the id, and index 2 is the order id.
        String orderId = message.split(" ")[2];

        EcommReportInput input = Robolectric.buildActivity(EcommReportInput.class).setup().get();
        type(input, R.id.order_id, orderId);
        ((Button) input.findViewById(R.id.btnSubmit)).performClick();
        AppTestSupport.await(() -> shadowOf(input).peekNextStartedActivity() != null);
        assertEquals("", stub.calls("ECOM_OrderStatus").get(stub.calls("ECOM_OrderStatus").size() - 1).fields.get("ORDDATE"));
        EcommReport report = Robolectric.buildActivity(EcommReport.class, shadowOf(input).getNextStartedActivity())
                .setup().visible().get();
        ListView orders = report.findViewById(R.id.ecomm_report_list);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals(orderId, ((TextView) orders.getChildAt(0).findViewById(R.id.orderID)).getText().toString());
    }

    @Test
    public void anEmptyNameIsRefusedBeforeAnythingIsSent() {
        ProductBuy form = buy(openCatalogue(), 0);
        // Counted before the click, so the equality after it shows that no buy request left the
        // form.
        int sent = stub.calls("ECOM_ProductBuy").size();
        fillBuyer(form, "1");
        type(form, R.id.cust_name, "");
        ((Button) form.findViewById(R.id.btn_buy)).performClick();
        // No wait is needed: the name check shows its alert during performClick.
        assertEquals("Please Enter Name", alertMessage());
        assertEquals(sent, stub.calls("ECOM_ProductBuy").size());
    }

    @Test
    public void anOrderAboveTheBalanceIsRefused() {
        ProductBuy form = buy(openCatalogue(), 1);
        String balance = stub.world.member("retailer").balance.toPlainString();
        // Ordered for the retailer: the form takes the login's name, mobile and address.
        ((android.widget.RadioButton) form.findViewById(R.id.retailerRadio)).setChecked(true);
        type(form, R.id.shipping_address, "12 Lake View Road, Ahmedabad");
        type(form, R.id.quantity, "1");
        ((Button) form.findViewById(R.id.btn_buy)).performClick();
        // The refusal arrives after the request returns, so the test waits for an alert whose text
        // starts with it.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && alertMessage().startsWith("Insufficient balance"));
        // The request was still sent, for row 1's product 102 with OFOR 2, yet the balance string
        // is unchanged.
        assertEquals("102", lastBuy().get("PROID"));
        assertEquals("2", lastBuy().get("OFOR"));
        assertEquals(balance, stub.world.member("retailer").balance.toPlainString());
    }
}
