/*
 * Checks two flows of the module end to end under Robolectric, against a StubServer kept for the
 * whole class: fetching a utility bill, choosing one of its amount options and paying it, and a
 * wallet transfer confirmed by OTP followed by the wallet report. Each test opens the module with
 * NPTestSupport.openModule and moves from screen to screen by tapping rows and building the
 * activity each screen started. It waits with AppTestSupport.await for server replies, then
 * asserts on both the views and the calls and world state the stub recorded.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.StubServer;

/** Utility bills and the wallet transfer, from the module's home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSpinnerSelection.class, ShadowSpinnerSelection.OfAppCompat.class})
public class NPBillWalletTest {

    // Both tests share this server, and its recorded calls and world state carry over between
    // them, so checks such as size() == 1 hold only while no other test in the class makes that
    // call.
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** Taps the row of a list screen (rv_nplist) once the list has rows. */
    private static void tapRow(android.app.Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rv_nplist);
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out by itself, so the list has no child rows until it is
        // measured and laid out; only rows that fit in the 4000-pixel height are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.item_text)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void fetchBillChooseAmountOptionAndPay() {
        NPHomePage home = NPTestSupport.openModule(stub, "retailer");
        NPTestSupport.tap(home, R.string.utility);
        NPUtilityCategory category = NPTestSupport.next(home, NPUtilityCategory.class);
        tapRow(category, "Electricity");
        NPUtilityService services = NPTestSupport.next(category, NPUtilityService.class);
        tapRow(services, "State Electricity Board");
        NPUtilityDetails bill = NPTestSupport.next(services, NPUtilityDetails.class);
        LinearLayout fields = bill.findViewById(R.id.detail_container);
        // The bill's input fields are built from the server's reply and tagged, so the test waits
        // for FIELD21 to exist before typing the customer number.
        AppTestSupport.await(() -> fields.findViewWithTag("FIELD21") != null);
        ((EditText) fields.findViewWithTag("FIELD21")).setText("556677889900");
        bill.findViewById(R.id.npverify_btn).performClick();
        // Waits for one verify call and for the dialog holding the amount options, because until
        // then the latest dialog may be a different one.
        AppTestSupport.await(() -> stub.calls("NPWA_UBBillVerify").size() == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvchekbox) != null);
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Sunil Rao", ((TextView) options.findViewById(R.id.customername)).getText().toString());
        RecyclerView amounts = options.findViewById(R.id.rvchekbox);
        amounts.measure(0, 0);
        // Laid out by hand, as in tapRow, so that getChildAt(1), the second amount option, exists.
        amounts.layout(0, 0, 1080, 1000);
        amounts.getChildAt(1).findViewById(R.id.chkamt).performClick();
        // The screen shows the chosen amount as 2150.0, while the saved option sent to the server,
        // checked below, reads 2150.00.
        assertEquals("2150.0", ((TextView) options.findViewById(R.id.tvamountafterccf)).getText().toString());
        options.findViewById(R.id.button4).performClick();
        NPTestSupport.yes();
        AppTestSupport.await(() -> stub.calls("NPWA_UBBillPayment").size() == 1);
        assertEquals("2150.00", stub.calls("NPWA_UBSaveOptionAmount").get(0).fields.get("AMTLST"));
        assertEquals("556677889900", stub.world.trns.get(stub.world.trns.size() - 1).customerNo);
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Bill of Rs 2150.00"));
    }

    @Test
    public void walletTransferWithOtpThenReport() {
        NPHomePage home = NPTestSupport.openModule(stub, "shopkeeper");
        NPTestSupport.tap(home, R.string.wallet);
        NPWallet wallet = NPTestSupport.next(home, NPWallet.class);
        ((EditText) wallet.findViewById(R.id.npet_walletmobile)).setText("9898012345");
        ((EditText) wallet.findViewById(R.id.npet_walletamount)).setText("250");
        wallet.findViewById(R.id.npaddmoney_btn).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.npet_wallotp) != null);
        android.app.Dialog otpDialog = ShadowDialog.getLatestDialog();
        // The reference is the first key of the stub's wallet OTP map, taken only when exactly one
        // send-OTP call was made; otherwise it is null.
        String refNo = stub.calls("NPWA_EPPWSendOTP").size() == 1 ? stub.world.aeps.walletOtps.keySet().iterator().next() : null;
        // A wrong OTP is refused by the platform and the dialog stays for another try.
        ((EditText) otpDialog.findViewById(R.id.npet_wallotp)).setText("000000".equals(stub.world.aeps.otp(refNo)) ? "111111" : "000000");
        otpDialog.findViewById(R.id.npbtn_submit).performClick();
        NPTestSupport.yes();
        AppTestSupport.await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otpDialog.isShowing());
        ((EditText) otpDialog.findViewById(R.id.npet_wallotp)).setText(stub.world.aeps.otp(refNo));
        otpDialog.findViewById(R.id.npbtn_submit).performClick();
        NPTestSupport.yes();
        AppTestSupport.await(() -> !otpDialog.isShowing());
        assertEquals(new BigDecimal("1250.00"), stub.world.member("shopkeeper").balance);

        wallet.onBackPressed();
        NPHomePage again = NPTestSupport.next(wallet, NPHomePage.class);
        NPTestSupport.tap(again, R.string.walletreport);
        NPWalletReport report = NPTestSupport.next(again, NPWalletReport.class);
        ((EditText) report.findViewById(R.id.mobileno)).setText("9898012345");
        report.findViewById(R.id.btn_walletreport).performClick();
        // The report screen starts the list only after the server answers, so awaitNext waits for
        // that start before building the list.
        NPWalletrptlist rows = NPTestSupport.awaitNext(report, NPWalletrptlist.class);
        RecyclerView list = rows.findViewById(R.id.rv_nplist);
        assertEquals(1, list.getAdapter().getItemCount());
        // The stub's recorded amount is compared only when exactly one report call was made; with
        // any other count, 250.00 is compared with null and the test fails.
        assertEquals("250.00", stub.calls("NPWA_EPPWTransactionRep").size() == 1 ? stub.world.aeps.trns.get(0).fields.get("AMT") : null);
    }
}
