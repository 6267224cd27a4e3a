/*
 * Drives three UPI payment screens end to end against StubServer. Each test logs the retailer in
 * through HomeTest, taps a home tile, fills the screen it opens, and checks the dialogs, the
 * retailer's balance kept by the server and the request fields the server recorded. One server
 * runs for the whole class, so tests compare balances and call counts with values read at their
 * start. message() and confirm() wait for and dismiss the two kinds of dialog the screens raise,
 * and a test must call them in the order the app shows those dialogs.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;
import com.talvetia.i4tUpi.ScanQRBarcodeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

import stubserver.StubServer;

/** The three "pay to a UPI id" jobs, each from the program's start: the retailer logs in and taps the tile. */
@RunWith(RobolectricTestRunner.class)
public class UpiTest {

    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
        // tile() logs in through HomeTest.home and HomeTest.tiles, so HomeTest is given this
        // class's server too.
        HomeTest.stub = stub;
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** Logs the retailer in, taps the home tile of the label and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T tile(int label) {
        HomePage home = HomeTest.home("retailer", "Retail123");
        RecyclerView grid = home.findViewById(R.id.gridView1);
        // The tile's position is the index of its label text in the list of tile labels HomeTest
        // reads from the grid.
        int position = HomeTest.tiles(home).indexOf(home.getString(label));
        grid.scrollToPosition(position);
        // The grid is measured and laid out at a fixed size so RecyclerView binds the holder it
        // scrolled to; without a layout, findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The started intent names the screen class, and the screen is built with that intent so
        // it gets the extras. The caller's T decides the cast, so a tile that opens a different
        // screen fails with ClassCastException at the call site.
        Intent screen = AppTestSupport.nextScreen(home);
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(screen.getComponent().getClassName()), screen).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the app's message dialog (BasePage.toastValidationMessage or a reply's dialog) and returns its text. */
    private static String message() {
        // ProgressDialog is an AlertDialog too, so it is excluded; otherwise a loading spinner
        // could be taken for the reply.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        // Pressing the positive button and idling the main looper lets the dialog's listener run
        // before the test goes on, so the next wait sees a new dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Waits for the confirmation (AwesomeInfoDialog), returns its text and answers yes. */
    private static String confirm() {
        // The confirmation is told apart from other dialogs by its btDialogYes button.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.norvalia.R.id.btDialogYes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(com.norvalia.R.id.dialog_message)).getText().toString();
        dialog.findViewById(com.norvalia.R.id.btDialogYes).performClick();
        return text;
    }

    private static BigDecimal balance() {
        return stub.world.member("retailer").balance;
    }

    private static Map<String, String> last(String method) {
        // Returns the fields of the most recent recorded request of that method, and throws
        // IndexOutOfBoundsException if none was recorded.
        return stub.calls(method).get(stub.calls(method).size() - 1).fields;
    }

    @Test
    public void dmrUpiPaysATypedUpiIdAfterVerifyAndCharge() {
        DMRUPIActivity pay = tile(com.norvalia.R.string.mtransfer5);
        BigDecimal before = balance();
        type(pay, R.id.sender_mobile, "9898011111");
        type(pay, R.id.sender_name, "Suresh Mehta");
        type(pay, R.id.et_upi, "meena.traders@upi");
        pay.findViewById(R.id.tv_verify).performClick();
        assertTrue(message().startsWith("Verify Successful"));
        assertEquals("Meena Traders", text(pay, R.id.et_name));
        type(pay, R.id.et_amount, "200");
        type(pay, R.id.pPin, "1234");
        pay.findViewById(R.id.btnSubmit).performClick();
        // The confirmation shows the charge: the 200 typed plus the 5.00 charge is the 205.00
        // taken from the balance below.
        assertTrue(confirm().endsWith("Charge :5.00"));
        assertTrue(message().startsWith("Rs 200.00 paid to Meena Traders (meena.traders@upi)"));
        assertEquals(before.subtract(new BigDecimal("205.00")), balance());
        // The app's stored balance string must equal the server's balance once the payment is
        // done.
        assertEquals(balance().toPlainString(), ResponseString.getBal());
        assertEquals("7", last("DMRCMN_UPITransaction").get("SPTP"));
        // A finished payment clears the UPI id field.
        assertEquals("", text(pay, R.id.et_upi));
    }

    @Test
    public void scanAndPayLogsTheSenderInAndPaysASavedRecipient() {
        ScanQRBarcodeActivity pay = tile(com.norvalia.R.string.i4t_upi);
        BigDecimal before = balance();
        pay.findViewById(R.id.btnCheckBene).performClick();
        Dialog senders = ShadowDialog.getLatestDialog();
        ((EditText) senders.findViewById(R.id.sender_mobile)).setText("9898077777");
        senders.findViewById(R.id.btnSubmit).performClick();
        // The recipient list gets its adapter only when the sender lookup replies, hence the wait.
        RecyclerView recipients = senders.findViewById(R.id.rv_recipient);
        AppTestSupport.await(() -> recipients.getAdapter() != null);
        assertEquals("Sender Name : Rekha Sharma", ((TextView) senders.findViewById(R.id.txt_sender_name)).getText().toString());
        assertEquals(2, recipients.getAdapter().getItemCount());
        // The list is laid out so that a holder exists for position 1.
        recipients.measure(0, 0);
        recipients.layout(0, 0, 1080, 2000);
        // The second saved recipient was never verified: the screen offers the verify link.
        recipients.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_select).performClick();
        // Selecting a recipient closes the senders dialog and fills the pay screen with that
        // recipient's UPI id.
        assertFalse(senders.isShowing());
        assertEquals("freshmart@paybank", text(pay, R.id.et_upi));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_verify).getVisibility());
        type(pay, R.id.et_amount, "300");
        pay.findViewById(R.id.tv_verify).performClick();
        assertTrue(message().startsWith("Verify Successfully"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_verified).getVisibility());
        type(pay, R.id.et_pin, "1234");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertTrue(confirm().startsWith("UPi ID : freshmart@paybank"));
        assertTrue(message().startsWith("Rs 300.00 paid to Fresh Mart Stores"));
        // ISVERIFY 1 shows that the verify done on this screen reached the payment request, and
        // CUMOB carries the sender mobile typed in the dialog.
        assertEquals("1", last("PEAPO_UPITransaction").get("ISVERIFY"));
        assertEquals("9898077777", last("PEAPO_UPITransaction").get("CUMOB"));
        // The 300 paid plus a 5.00 charge gives the 305.00 taken.
        assertEquals(before.subtract(new BigDecimal("305.00")), balance());
        // The app's balance string is polled until it equals the server's, instead of being
        // asserted at once.
        AppTestSupport.await(() -> balance().toPlainString().equals(ResponseString.getBal()));
    }

    @Test
    public void scanQrTakesATypedUpiIdToUpidetailsWhichVerifiesAndTransfers() {
        EPScanQRBarcodeActivity scan = tile(com.norvalia.R.string.scanqr);
        BigDecimal before = balance();
        type(scan, R.id.et_upi, "asha.rao@okbank");
        scan.findViewById(R.id.btnSubmit).performClick();
        // The QR screen only forwards the typed UPI id; the payment happens in Upidetails, which
        // is built here from that intent.
        Intent next = AppTestSupport.nextScreen(scan);
        Upidetails details = Robolectric.buildActivity(Upidetails.class, next).setup().get();
        assertEquals("asha.rao@okbank", text(details, R.id.txt_upiid));
        details.findViewById(R.id.btn_verify).performClick();
        // Verification is done when img_verify turns visible; the payee name shown comes from that
        // reply.
        AppTestSupport.await(() -> details.findViewById(R.id.img_verify).getVisibility() == View.VISIBLE);
        assertEquals("Asha Rao", text(details, R.id.txt_upiname));
        type(details, R.id.mobno_edt, "9898022222");
        type(details, R.id.amount_edt, "1000");
        type(details, R.id.tpin_edt, "1234");
        details.findViewById(R.id.btn_pay).performClick();
        assertTrue(confirm().contains("Amount :1000"));
        assertTrue(message().startsWith("Rs 1000.00 paid to Asha Rao"));
        // The 1000 paid plus a 10.00 charge gives the 1010.00 taken.
        assertEquals(before.subtract(new BigDecimal("1010.00")), balance());
        assertEquals(balance().toPlainString(), ResponseString.getBal());
        // After paying, Upidetails goes back to the QR screen.
        Intent back = AppTestSupport.nextScreen(details);
        assertEquals(EPScanQRBarcodeActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void anEmptyUpiIdIsRefusedOnEachScreenBeforeAnyRequest() {
        // Count of verify requests so far, so the check below shows the refusal sent none.
        int verifies = stub.calls("DMRCMN_UPIVerify").size();
        DMRUPIActivity dmr = tile(com.norvalia.R.string.mtransfer5);
        type(dmr, R.id.sender_mobile, "9898011111");
        type(dmr, R.id.sender_name, "Suresh Mehta");
        dmr.findViewById(R.id.tv_verify).performClick();
        assertEquals("Please Enter UPI ID", message());
        assertEquals(verifies, stub.calls("DMRCMN_UPIVerify").size());

        ScanQRBarcodeActivity scan = tile(com.norvalia.R.string.i4t_upi);
        type(scan, R.id.sender_mobile, "9898011111");
        type(scan, R.id.sender_name, "Suresh Mehta");
        type(scan, R.id.et_name, "Ravi Kumar");
        type(scan, R.id.et_amount, "100");
        type(scan, R.id.et_pin, "1234");
        scan.findViewById(R.id.btnSubmit).performClick();
        // The refusal stops the pay: no confirmation follows it.
        assertNull(ShadowDialog.getLatestDialog().findViewById(com.norvalia.R.id.btDialogYes));
        assertEquals("Please Enter UPI ID", message());

        EPScanQRBarcodeActivity qr = tile(com.norvalia.R.string.scanqr);
        qr.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter UPI ID", message());
        // Drains every screen the QR activity started; each must have no component, so no explicit
        // screen such as Upidetails was opened.
        for (Intent started; (started = shadowOf(qr).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
