/*
 * Runs the retailer's recharge and bill payment screens end to end under Robolectric, against a
 * StubServer started once for the class and also given to HomeTest. Each test logs in, taps a home
 * tile by its position in HomeTest.tiles, builds the OperatorGrid from the intent that tap starts,
 * then taps an operator by its label and builds that operator's screen. A RecyclerView creates no
 * item views until it is measured and laid out, so item() lays the list out at phone size before
 * asking for a position. The tests read the results through alert, info and list dialogs, the
 * fields of the last server call, and the retailer's balance in the server's world, which they
 * compare as BigDecimal.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.OSerDynamicDetail;
import com.talvetia.adapter.OperatorGrid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The retailer's recharge and bill jobs from the program's start: login, the home tile, the
 * operator grid, then the operator's screen (Prepaid, Postpaid, DTH, OSerDynamicDetail).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same server goes to HomeTest, whose login helper calls it.
        stub = HomeTest.stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** The item view at position of a RecyclerView, laid out as on a phone's screen. */
    static View item(RecyclerView list, int position) {
        // Measures the list at exactly 1080 by 1920 and lays it out, so view holders exist for the
        // positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position outside the laid-out area has no holder, so this line throws
        // NullPointerException there.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String label(View item) {
        return ((TextView) item.findViewById(R.id.item_text)).getText().toString();
    }

    /**
     * Logs in as the retailer and taps the home tile: the operator grid it opens.
     */
    static OperatorGrid grid(String tile) {
        HomePage home = HomeTest.home("retailer", "Retail123");
        // indexOf gives -1 for an unknown tile, and item() then fails.
        item(home.findViewById(R.id.gridView1), HomeTest.tiles(home).indexOf(tile)).performClick();
        OperatorGrid grid = Robolectric.buildActivity(OperatorGrid.class, AppTestSupport.nextScreen(home)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    static List<String> operators(OperatorGrid grid) {
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Each item lays the list out again; operators far enough down to fall outside 1920 pixels
        // would not be found.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(label(item(list, i)));
        }
        return names;
    }

    /** Taps the operator in the grid: the screen it opens, set up. */
    static <T extends android.app.Activity> T open(OperatorGrid grid, String operator, Class<T> screen) {
        // The operator is found by its shown label; an unknown name gives -1 and fails in item().
        item(grid.findViewById(R.id.recycler_view), operators(grid).indexOf(operator)).performClick();
        Intent next = AppTestSupport.nextScreen(grid);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The message of the latest info dialog (AwesomeInfoDialog), once it has come. */
    static String info() {
        // Waits for a dialog that has the library's dialog_message view, which the plain alert
        // dialogs do not have.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.norvalia.R.id.dialog_message) != null);
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(com.norvalia.R.id.dialog_message)).getText().toString();
        // Dismissing it means that the next info() call waits for a new dialog instead of reading
        // this one again.
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** The list of the latest plain dialog (offers, circles), once a new one has come. */
    static ListView dialogList(ListView before) {
        // A one-element array lets the lambda store the list it found.
        ListView[] list = new ListView[1];
        // The older dialog stays the latest until a new one replaces it, so a list that is still
        // the `before` one keeps the wait going; pass null for the first dialog.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && (list[0] = ShadowDialog.getLatestDialog().findViewById(com.ecommerce.modulelib.R.id.product_listview)) != null
                && list[0] != before);
        return list[0];
    }

    /** The fields of the latest call of the server method. */
    static java.util.Map<String, String> last(String method) {
        List<StubServer.Call> calls = stub.calls(method);
        // Throws if the method was never called.
        return calls.get(calls.size() - 1).fields;
    }

    static BigDecimal balance() {
        return stub.world.member("retailer").balance;
    }

    @Test
    public void prepaidRechargeWithOffersAndPlans() {
        OperatorGrid grid = grid("Prepaid");
        assertEquals(List.of("Alpha Mobile", "Beta Telecom"), operators(grid));
        // The logos the stand-in serves are kept where the grid and the screen look for them.
        File logo = new File(new BasePage().GetExternalStorage(), CommonSettingGeSe.getAppName() + "/pr11.jpg");
        // The logo is fetched in the background, so the test waits for the file before checking
        // the GetServiceLogo calls.
        AppTestSupport.await(logo::exists);
        assertTrue(stub.calls("GetServiceLogo").stream().anyMatch(call -> "1".equals(call.fields.get("SID"))));
        Prepaid screen = open(grid, "Alpha Mobile", Prepaid.class);
        assertEquals("Alpha Mobile", ((com.norvalia.BeansLib.OperatorListGeSe)
                ((Spinner) screen.findViewById(R.id.oprList)).getSelectedItem()).getServiceName());

        // R-offer: refused for a number that is no mobile number, then the offers of 9898012345.
        type(screen, R.id.pCustomermobile, "5898012345");
        screen.findViewById(R.id.roffer_btn).performClick();
        assertEquals(screen.getString(com.norvalia.R.string.plsentermobileno), alert());
        assertEquals(0, stub.calls("GetPrepaidROffer_Dynamic").size());
        type(screen, R.id.pCustomermobile, "9898012345");
        screen.findViewById(R.id.roffer_btn).performClick();
        ListView offers = dialogList(null);
        assertTrue(((RofferGeSe) offers.getAdapter().getItem(0)).getDescription().startsWith("Repeat the last recharge of 9898012345"));
        // Tapping offer 2 is expected to put its amount, 199, into the amount field.
        shadowOf(offers).performItemClick(2);
        assertEquals("199", ((EditText) screen.findViewById(R.id.pAmount)).getText().toString());

        // Circle plans: the circles, then the plans of Gujarat in the plan page.
        screen.findViewById(R.id.simple_btn).performClick();
        ListView circles = dialogList(offers);
        assertEquals(6, circles.getCount());
        // The first circle is expected to be Gujarat, as the plan page's text shows.
        shadowOf(circles).performItemClick(0);
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The plan page is loaded as Base64 data, so it is decoded as UTF-8 before the text is
        // searched.
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Alpha Mobile plans, Gujarat") && html.contains("Rs 149"));

        // The plans icon of the amount field opens the operator's plan link.
        EditText amount = screen.findViewById(R.id.pAmount);
        // An ACTION_UP at x = the field's right edge, y = 1, lands on the icon at the right end of
        // the field, which opens ViewPlans.
        amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, amount.getRight(), 1, 0));
        ViewPlans plans = Robolectric.buildActivity(ViewPlans.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("https://www.recharge-service.example/plans/alpha",
                shadowOf((WebView) plans.findViewById(R.id.webview)).getLastLoadedUrl());

        // The recharge: confirmed, paid from the wallet (the payment choice is only for members
        // above the retailer level), the balance falls and the mini statement shows it.
        BigDecimal before = balance();
        type(screen, R.id.pAmount, "149");
        type(screen, R.id.pPin, "1234");
        screen.findViewById(R.id.button4).performClick();
        // The confirmation sums up operator, type, number and amount before any call is made.
        assertEquals("Operator : Alpha Mobile\nType : Top-up\nMobile No : 9898012345\nAmount : 149", alert());
        confirm();
        AppTestSupport.await(() -> alert().startsWith("Recharge of Rs 149.00 for 9898012345 (Alpha Mobile) is successful"));
        // The server's balance must fall by exactly the amount: before − 149.
        assertEquals(before.subtract(new BigDecimal("149")), balance());
        // toPlainString keeps the server's balance in plain decimals, the form ResponseString
        // holds.
        assertEquals(balance().toPlainString(), ResponseString.getBal());
        assertEquals("AM", last("MobileRecharge").get("OPRCODE"));
        shadowOf(screen).clickMenuItem(com.norvalia.R.id.action_recharge_status);
        // The recharge status menu shows a fragment tagged "dialog" once the last recharges have
        // loaded.
        AppTestSupport.await(() -> screen.getFragmentManager().findFragmentByTag("dialog") != null);
        // AsynctaskLastRecharge keeps its result in a static list; entry 0 must be this recharge.
        LastRechargeGeSe last = AsynctaskLastRecharge.lastrechargeArray.get(0);
        assertEquals("9898012345 149.00 SUCCESS", last.getCustomerno() + " " + last.getAmount() + " " + last.getStatus());
    }

    @Test
    public void postpaidBillFetchThenPay() {
        Postpaid screen = open(grid("Postpaid"), "Alpha Postpaid", Postpaid.class);
        screen.findViewById(R.id.btnverify).performClick();
        // With no customer number, the verify button is refused on the device.
        assertEquals("Please Enter Customer Number", alert());
        type(screen, R.id.pCustomermobile, "9898055555");
        screen.findViewById(R.id.btnverify).performClick();
        String bill = info();
        // The fetched bill starts with bill number and name and ends with the amount due.
        assertTrue(bill, bill.startsWith("AP-7700123\nPooja Nair\n") && bill.endsWith("Bill Amount : 499.00"));

        type(screen, R.id.pAmount, "499");
        type(screen, R.id.pPin, "1234");
        screen.findViewById(R.id.button2).performClick();
        confirm();
        AppTestSupport.await(() -> alert().startsWith("Bill payment of Rs 499.00 for 9898055555 (Alpha Postpaid) is successful"));
        // Paid: nothing more is due.
        screen.findViewById(R.id.btnverify).performClick();
        AppTestSupport.await(() -> alert().equals("No bill is due for 9898055555"));
    }

    @Test
    public void dthCustomerInfoThenRecharge() {
        DTH screen = open(grid("DTH"), "Sky Dish TV", DTH.class);
        // The DTH logos are saved under the name that the grid and the screen read.
        AppTestSupport.await(new File(new BasePage().GetExternalStorage(), CommonSettingGeSe.getAppName() + "/d21.jpg")::exists);
        type(screen, R.id.pPin, "1234");
        screen.findViewById(R.id.button4).performClick();
        // The PIN is filled first, so the missing customer id is the only gap and its message is
        // the one shown.
        assertEquals(screen.getString(R.string.plsentercustid), alert());
        type(screen, R.id.pCustomermobile, "1234567890");
        screen.findViewById(R.id.info_btn).performClick();
        String customer = info();
        assertTrue(customer, customer.startsWith("Customer Name : Rahul Verma\nPack : Family Pack HD")
                && customer.contains("Balance : Rs 120.00"));
        // The monthly charge comes into the amount.
        assertEquals("350", ((EditText) screen.findViewById(R.id.pAmount)).getText().toString());

        screen.findViewById(R.id.button4).performClick();
        confirm();
        AppTestSupport.await(() -> alert().startsWith("Recharge of Rs 350.00 for 1234567890 (Sky Dish TV) is successful"));
        type(screen, R.id.pCustomermobile, "1234567890");
        screen.findViewById(R.id.info_btn).performClick();
        // The DTH balance rises by the recharge: 120.00 + 350 = 470.00.
        assertTrue(info().contains("Balance : Rs 470.00"));
    }

    /** The bill form of the biller, once its fields have come. */
    static LinearLayout billForm(OSerDynamicDetail screen) {
        // The form's fields are built at run time and found by their tags; the PIN field showing
        // up means the form is complete.
        LinearLayout fields = screen.findViewById(com.norvalia.R.id.detail_container);
        AppTestSupport.await(() -> fields.findViewWithTag("FIELDPIN") != null);
        return fields;
    }

    static void fill(LinearLayout fields, String tag, String text) {
        ((EditText) fields.findViewWithTag(tag)).setText(text);
    }

    @Test
    public void electricityBillVerifyThenPay() {
        AppTestSupport.located();
        OSerDynamicDetail screen = open(grid("Electricity"), "City Power", OSerDynamicDetail.class);
        LinearLayout fields = billForm(screen);
        Spinner unit = fields.findViewWithTag("spinner2");
        // The unit list is filled in the background and must reach three entries before a
        // selection is made.
        AppTestSupport.await(() -> unit.getCount() == 3);
        fill(fields, "FIELD1", "123456789012");
        unit.setSelection(2);
        screen.findViewById(com.norvalia.R.id.btninfo).performClick();
        // Fetching the bill fills the amount field FIELD4 from the bill, checked next.
        assertTrue(info().startsWith("Customer Name : Kiran Mehta\nConsumer Number : 123456789012\nBill Amount : 1250.00"));
        assertEquals("1250.00", ((EditText) fields.findViewWithTag("FIELD4")).getText().toString());

        BigDecimal before = balance();
        fill(fields, "FIELDPIN", "1234");
        screen.findViewById(com.norvalia.R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> alert().startsWith("Bill of Rs 1250.00 paid for 123456789012"));
        // DATA joins the fields as number|value pairs separated by $: consumer number, the unit
        // picked at position 2 (S02), name, then amount.
        assertEquals("1|123456789012$2|S02$3|Kiran Mehta$4|1250.00", last("UB_BillPayment").get("DATA"));
        assertEquals(before.subtract(new BigDecimal("1250.00")), balance());
    }

    @Test
    public void gasBillVerifyThenPay() {
        AppTestSupport.located();
        OSerDynamicDetail screen = open(grid("Gas Bill"), "Metro Gas", OSerDynamicDetail.class);
        LinearLayout fields = billForm(screen);
        fill(fields, "FIELDPIN", "1234");
        screen.findViewById(com.norvalia.R.id.btnSubmit).performClick();
        // Submitting without a customer id is refused with a message, before any fetch.
        assertEquals("Enter Customer ID", alert());
        fill(fields, "FIELD11", "5550001111");
        screen.findViewById(com.norvalia.R.id.btninfo).performClick();
        assertTrue(info().startsWith("Customer Name : Sunil Rao"));
        // The fetched bill puts 640.50 into FIELD12.
        assertEquals("640.50", ((EditText) fields.findViewWithTag("FIELD12")).getText().toString());

        fill(fields, "FIELDPIN", "1234");
        screen.findViewById(com.norvalia.R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> alert().startsWith("Bill of Rs 640.50 paid for 5550001111"));
        // Paid: the biller has no bill left for the customer.
        fill(fields, "FIELD11", "5550001111");
        screen.findViewById(com.norvalia.R.id.btninfo).performClick();
        AppTestSupport.await(() -> alert().equals("No bill found for 5550001111"));
    }

    @Test
    public void aRechargeAboveTheBalanceIsRefusedAndTheFormStays() {
        Prepaid screen = open(grid("Prepaid"), "Beta Telecom", Prepaid.class);
        BigDecimal before = balance();
        type(screen, R.id.pCustomermobile, "9898012345");
        // 99999 is meant to be more than the retailer holds, so the server refuses after the
        // confirmation.
        type(screen, R.id.pAmount, "99999");
        type(screen, R.id.pPin, "1234");
        Button recharge = screen.findViewById(R.id.button4);
        recharge.performClick();
        confirm();
        AppTestSupport.await(() -> alert().startsWith("Insufficient balance"));
        assertEquals(before, balance());
        // After the refusal the button can be tapped again, and the typed amount stays in the
        // form.
        assertTrue(recharge.isClickable());
        assertEquals("99999", ((EditText) screen.findViewById(R.id.pAmount)).getText().toString());
    }
}
