/*
 * Drives the bill screen OSerDynamicDetail against a StubServer: each test logs in as retailer,
 * opens biller 6 (City Power) and waits for the screen to build its input fields, which are then
 * reached by tag. Tests fill the fields, press the screen's buttons and check the app's reported
 * balance as well as the requests and balances the stub recorded. The server and its world live
 * for the whole class, so payments and balances carry over between tests, and tests that count
 * payments read the current count first.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;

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

import stubserver.StubServer;

/** Paying an electricity bill in OSerDynamicDetail, as the operator grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest {

    private static StubServer stub;
    private LinearLayout fields;
    private OSerDynamicDetail screen;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    @Before
    public void openCityPower() {
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        AppTestSupport.located();
        // serid 6 picks the biller; the tab test below shows the biller list starting this same
        // screen with serid 6 for City Power.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OSerDynamicDetail.class)
                .putExtra("pre", "Electricity").putExtra("serid", "6").putExtra("sernm", "City Power");
        screen = Robolectric.buildActivity(OSerDynamicDetail.class, intent).setup().get();
        fields = screen.findViewById(R.id.detail_container);
        // The field list, then the billing units of its master field.
        AppTestSupport.await(() -> fields.findViewWithTag("FIELDPIN") != null
                && ((Spinner) fields.findViewWithTag("spinner2")).getCount() > 1);
    }

    /**
     * Sets the text of an EditText found by tag in the field container; a tag that is not there
     * ends in a NullPointerException.
     */
    private void type(String tag, String text) {
        ((EditText) fields.findViewWithTag(tag)).setText(text);
    }

    @Test
    public void fetchTheBillThenPayIt() {
        type("FIELD1", "123456789012");
        ((Spinner) fields.findViewWithTag("spinner2")).setSelection(1);
        ((Button) screen.findViewById(R.id.btninfo)).performClick();
        EditText amount = fields.findViewWithTag("FIELD4");
        AppTestSupport.await(() -> amount.getText().length() > 0);
        assertEquals("1250.00", amount.getText().toString());
        assertEquals("Kiran Mehta", ((EditText) fields.findViewWithTag("FIELD3")).getText().toString());
        // Fetching the bill also shows a dialog; Yes closes it before the PIN is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogYes).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        type("FIELDPIN", "1234");
        ((Button) screen.findViewById(R.id.btnSubmit)).performClick();
        // 3750.00 is the app's balance after the 1250.00 bill; waiting on it shows the payment
        // reply has been handled.
        AppTestSupport.await(() -> "3750.00".equals(ResponseString.getBal()));
        // DATA joins index|value pairs with $: 1 the consumer number, 2 the unit code N01 picked
        // in spinner2, 3 the fetched name, 4 the amount; the PIN is not among them.
        assertEquals("1|123456789012$2|N01$3|Kiran Mehta$4|1250.00",
                stub.calls("UB_BillPayment").get(0).fields.get("DATA"));
        assertEquals("3750.00", stub.world.member("retailer").balance.toPlainString());
    }

    @Test
    public void aLocationGrantedWhenTheScreenAsksIsSentWithThePayment() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denied before the screen is built, so the screen asks for location when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OSerDynamicDetail.class)
                .putExtra("pre", "Electricity").putExtra("serid", "6").putExtra("sernm", "City Power");
        screen = Robolectric.buildActivity(OSerDynamicDetail.class, intent).setup().get();
        fields = screen.findViewById(R.id.detail_container);
        AppTestSupport.await(() -> fields.findViewWithTag("FIELDPIN") != null
                && ((Spinner) fields.findViewWithTag("spinner2")).getCount() > 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Robolectric does not answer the screen's permission request itself, so the grant is
        // delivered by hand with request code 1.
        screen.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Taken first because the shared stub keeps payments from other tests; index payments is
        // then this test's call.
        int payments = stub.calls("UB_BillPayment").size();
        type("FIELD1", "5550001111");
        ((Spinner) fields.findViewWithTag("spinner2")).setSelection(1);
        // The amount is typed directly, with no bill fetch, and the submit still goes out.
        type("FIELD4", "999999");
        type("FIELDPIN", "1234");
        ((Button) screen.findViewById(R.id.btnSubmit)).performClick();
        AppTestSupport.await(() -> stub.calls("UB_BillPayment").size() > payments);
        // LA of the new call carries 23.02 once location was granted.
        assertEquals("23.02", stub.calls("UB_BillPayment").get(payments).fields.get("LA"));
    }

    @Test
    public void theElectricityTabOpensTheBiller() {
        boolean[] loaded = new boolean[1];
        // Fetches GetServiceList first; the tab screen is opened only after its callback has run.
        new AsynctaskOperatorList(screen, list -> loaded[0] = true, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE",
                "SERVICEMODE", "OPERATORID", false).onPreExecute("GetServiceList");
        AppTestSupport.await(() -> loaded[0]);
        OSerDynamicOpt tabs = Robolectric.buildActivity(OSerDynamicOpt.class).setup().get();
        // Runs work posted to the main thread so the biller list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView billers = tabs.findViewById(R.id.utilityservice_list);
        assertEquals("City Power", ((OperatorListGeSe) billers.getAdapter().getItem(0)).getServiceName());
        billers.performItemClick(billers, 0, 0);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OSerDynamicDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("6", opened.getStringExtra("serid"));
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() {
        // FIELD1 stays empty, so the screen refuses before sending: an alert names the field and
        // the payment count is unchanged.
        int payments = stub.calls("UB_BillPayment").size();
        type("FIELDPIN", "1234");
        ((Button) screen.findViewById(R.id.btnSubmit)).performClick();
        assertEquals("Enter Consumer Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(payments, stub.calls("UB_BillPayment").size());
    }
}
