/*
 * Drives the AEPS screen NPAeps from the module home through cash withdrawal, balance enquiry,
 * mini statement and refused inputs, checking the server's recorded calls and balances. openAeps
 * opens the screen for an authenticated agent, fillCustomer passes the customer and consent part,
 * and run picks a transaction type, answers the capture and confirms. One server serves the whole
 * class, so agents and accounts in its world carry over between tests. The last test starts
 * NPHomePage with session extras and checks that it forwards to NPAeps, and that leaving it ends
 * the session.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.StubServer;

/** AEPS from the module's home: cash withdrawal, balance enquiry and mini statement, with the fingerprint the RD app returns. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSpinnerSelection.class, ShadowSpinnerSelection.OfAppCompat.class})
public class AepsTest {

    // Started once in @BeforeClass and stopped in @AfterClass, so every test here shares its
    // world.
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** NPAeps as the home's AEPS tile opens it for an agent authenticated today, with its bank list loaded. */
    private NPAeps openAeps() {
        NPHomePage home = NPTestSupport.openModule(stub, "retailer");
        // tfas 0 is the state NPAgentTest asserts after the daily authentication. Setting it marks
        // the retailer's agent "3" as authenticated before the tile is tapped.
        stub.world.aeps.agent(stub.world, "3").tfas = 0;
        NPTestSupport.tap(home, R.string.aeps);
        NPAeps aeps = NPTestSupport.awaitNext(home, NPAeps.class);
        // Waits for all three banks, since fillCustomer picks a bank by its index in this list.
        AppTestSupport.await(() -> aeps.getBankArray().size() == 3);
        return aeps;
    }

    private static StubServer.Call last() {
        java.util.List<StubServer.Call> calls = stub.calls("AEPS1Service");
        // The most recent AEPS1Service call. With none recorded, get(-1) throws.
        return calls.get(calls.size() - 1);
    }

    private void fillCustomer(NPAeps aeps, String aadhaar) {
        fillCustomer(aeps, aadhaar, 0);
    }

    /** Customer, bank (the bank list's index), device and consents; Proceed shows the transaction part. */
    private void fillCustomer(NPAeps aeps, String aadhaar, int bankIndex) {
        ((EditText) aeps.findViewById(R.id.npet_uid)).setText(aadhaar);
        ((EditText) aeps.findViewById(R.id.npet_mobile)).setText("9812345678");
        // Proceed checks the mobile number. Only then is the bank and transaction part shown.
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        AutoCompleteTextView bank = aeps.findViewById(R.id.bankList);
        // The bank's item listener is called directly with bankIndex as the position; parent and
        // view are null.
        bank.getOnItemClickListener().onItemClick(null, null, bankIndex, 0);
        ((Spinner) aeps.findViewById(R.id.npserviceOption)).setSelection(1);
        // Option 1 selects a capture device, then waits until the RD service package is resolved,
        // which the capture needs.
        AppTestSupport.await(() -> !aeps.getNPRD_SERVICE_PACKAGE().isEmpty());
        // performClick toggles, so these tick the consents only on a form where they are unticked.
        aeps.findViewById(R.id.chkAgentConsent).performClick();
        aeps.findViewById(R.id.chkCustomerConsent).performClick();
    }

    @Test
    public void cashWithdrawalThenReceipt() {
        NPAeps aeps = openAeps();
        fillCustomer(aeps, "999988887777");
        ((EditText) aeps.findViewById(R.id.npet_walletamount)).setText("1000");
        aeps.findViewById(R.id.buttoncustcap).performClick();
        NPTestSupport.capture(aeps, NPTestSupport.PID_OK);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        NPTestSupport.yes();
        AppTestSupport.await(() -> NPTestSupport.dialogMessage().startsWith("Cash"));
        // 1000 taken leaves 11000 available, so the account held 12000 before. Method "2" is the
        // withdrawal.
        assertTrue(NPTestSupport.dialogMessage().startsWith("Cash withdrawal of Rs 1000.00 successful. Available balance Rs 11000.00"));
        assertEquals("2", last().fields.get("Method"));
        // The agent's own AEPS balance after the withdrawal.
        assertEquals(new BigDecimal("1000.00"), stub.world.aeps.agent(stub.world, "3").aepsBalance);
        NPTestSupport.yes();
        // Answering the receipt dialog fetches the transaction record; its TID starts with "AE".
        AppTestSupport.await(() -> !stub.calls("NPWA_AEPSTrnRecData").isEmpty());
        assertTrue(stub.calls("NPWA_AEPSTrnRecData").get(0).fields.get("TID").startsWith("AE"));
    }

    /** Chooses the transaction type (0 cash withdrawal, 1 balance enquiry, 2 mini statement), captures and confirms. */
    private void run(NPAeps aeps, int type) {
        ((Spinner) aeps.findViewById(R.id.sp_trntype)).setSelection(type);
        // Method is the type plus two: 0 gives "2", 1 gives "3", 2 gives "4", matching the Method
        // fields asserted on the calls.
        AppTestSupport.await(() -> aeps.getMethodtype().equals(String.valueOf(type + 2)));
        aeps.findViewById(R.id.buttoncustcap).performClick();
        NPTestSupport.capture(aeps, NPTestSupport.PID_OK);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        NPTestSupport.yes();
    }

    @Test
    public void balanceEnquiryThenMiniStatement() {
        NPAeps aeps = openAeps();
        fillCustomer(aeps, "999988887777");
        run(aeps, 1);
        AppTestSupport.await(() -> NPTestSupport.dialogMessage().startsWith("Available"));
        assertTrue(NPTestSupport.dialogMessage().startsWith("Available balance Rs 12000.00"));
        assertEquals("3", last().fields.get("Method"));
        run(aeps, 2);
        // Waits for the mini statement call, Method "4".
        AppTestSupport.await(() -> last().fields.get("Method").equals("4"));
        // The statement comes as HTML, goes to the printer, and the form is cleared for the next customer.
        AppTestSupport.await(() -> ((EditText) aeps.findViewById(R.id.npet_uid)).getText().length() == 0);
        assertEquals("4", last().fields.get("Method"));
    }

    @Test
    public void refusedMobileNumberAndAmountAboveTheCustomersBalance() {
        NPAeps aeps = openAeps();
        ((EditText) aeps.findViewById(R.id.npet_uid)).setText("888877776666");
        ((EditText) aeps.findViewById(R.id.npet_mobile)).setText("981234567");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        assertEquals(aeps.getString(R.string.plsentermobileno), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, aeps.findViewById(R.id.llbank).getVisibility());

        fillCustomer(aeps, "888877776666", 1);
        ((EditText) aeps.findViewById(R.id.npet_walletamount)).setText("800");
        // Withdrawing 800 from account 1, which holds 500, is refused, and its balance stays
        // 500.00.
        run(aeps, 0);
        AppTestSupport.await(() -> NPTestSupport.dialogMessage().startsWith("Insufficient"));
        assertEquals(new BigDecimal("500.00"), stub.world.aeps.accounts.get(1).balance);
    }

    @Test
    public void openedForAepsGoesStraightToAepsAndBackClosesTheSession() {
        AppTestSupport.appSettings();
        // The opened session gives the session key as keys[0] and the access key as keys[1].
        String[] keys = stub.world.aeps.open(stub.world.member("shopkeeper"));
        stub.world.aeps.agent(stub.world, "4").tfas = 0;
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), NPHomePage.class)
                .putExtra("sesionkey", keys[0]).putExtra("app_name", "Retail Services").putExtra("accesskey", keys[1])
                .putExtra("Latitude", "23.02").putExtra("Longitude", "72.57").putExtra("Accuracy", "10")
                .putExtra("URL", "https://api.novitypay.com/NPWAPI/").putExtra("Colour", "#f1757a")
                .putExtra("Sertype", "6").putExtra("ATstatus", true);
        // With Sertype "6" and ATstatus true, the home forwards straight to NPAeps and finishes
        // itself.
        NPHomePage home = org.robolectric.Robolectric.buildActivity(NPHomePage.class, intent).setup().get();
        NPAeps aeps = NPTestSupport.awaitNext(home, NPAeps.class);
        assertTrue(home.isFinishing());
        aeps.onBackPressed();
        AppTestSupport.await(aeps::isFinishing);
        // Back on NPAeps removes the session key from the server's sessions.
        assertTrue(!stub.world.aeps.sessions.containsKey(keys[0]));
    }
}
