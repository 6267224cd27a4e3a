/*
 * Drives the PSF report, refund and add-beneficiary screens under Robolectric against a stub
 * server, logged in as a located retailer. Each screen is built from a plain intent with no
 * extras; the add screen depends on a sender already stored in PSFBSessionManager. The report test
 * filters by status and captures the receipt HTML; the refund test confirms by OTP and checks the
 * balance and stored status. The add tests cover a bank pick, an account-name check, a wrong then
 * a right OTP, and filling the form from an old-beneficiary search.
 */
package com.solritra.psfinosuvidhaa;

import static com.solritra.dmrcmnmoneytrans.Screens.dialogWith;
import static com.solritra.dmrcmnmoneytrans.Screens.message;
import static com.solritra.dmrcmnmoneytrans.Screens.pickBank;
import static com.solritra.dmrcmnmoneytrans.Screens.pickRange;
import static com.solritra.dmrcmnmoneytrans.Screens.press;
import static com.solritra.dmrcmnmoneytrans.Screens.row;
import static com.solritra.dmrcmnmoneytrans.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppTestSupport;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;
import com.solritra.dmrcmnmoneytrans.ReceiptWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/**
 * The PSF report, refund and add-beneficiary screens, opened as the module's pager and send screen
 * open them (a plain intent; the send screen's sender in the session).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiptWebView.class)
public class PSFMoneyTransferTest {

    /**
     * Sender mobile stored in the session before the add screen opens; add-beneficiary OTPs are
     * keyed by it.
     */
    private static final String RAMESH = "9811122222";
    private StubServer stub;
    private MoneyTransferPsf.State mt;

    @Before
    public void logIn() throws Exception {
        stub = StubServer.start();
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        AppTestSupport.located();
        mt = stub.world.moneyTransfer;
    }

    @After
    public void stopServer() {
        stub.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // A plain intent with no extras, so the screen depends only on the session and settings.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void reportOverADateRangeByStatusWithItsReceipt() {
        PSFMTReport report = open(PSFMTReport.class);
        pickRange(report, R.id.fromDate, 3);
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(2);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager cards = report.findViewById(R.id.viewPager);
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // Spinner position 2 is sent as ST "1".
        assertEquals("1", stub.calls("PS_FSTransactionReport").get(0).fields.get("ST"));
        assertEquals(1, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("DMT1000", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        assertEquals("Sunita Devi (9811133333)", ((TextView) card.findViewById(R.id.mt_rec_name)).getText().toString());
        // The receipt HTML is captured by the ReceiptWebView shadow; it holds the UTR and the
        // amount.
        card.findViewById(R.id.downloadbtn).performClick();
        assertTrue(ReceiptWebView.html.contains("410512345678") && ReceiptWebView.html.contains("1000.00"));
    }

    @Test
    public void refundOfAFailedTransferByItsIdWithOtp() {
        PSFBMTRefund refund = open(PSFBMTRefund.class);
        pickRange(refund, R.id.selectDate, 3);
        type(refund, R.id.mtTrnId, "DMT1001");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        ViewPager cards = refund.findViewById(R.id.viewPager);
        // Cards are filled asynchronously, so the wait needs both an adapter and a child view.
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        assertEquals("1500.00", ((TextView) card.findViewById(R.id.mt_amount)).getText().toString());
        card.findViewById(R.id.otp_resend).performClick();
        // The resend call stores the OTP under the transaction ID.
        AppTestSupport.await(() -> mt.otps.containsKey("DMT1001"));
        type(card, R.id.edit_otp, mt.otps.get("DMT1001"));
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogYes) != null);
        assertEquals("6515.00", stub.world.member("retailer").balance.toPlainString());
        // The refund marks the second stored transfer as Refunded, and the balance becomes
        // 6515.00.
        assertEquals("Refunded", mt.transfers.get(1).status);
    }

    /** The add-beneficiary screen as the send screen's menu opens it, after the sender's lookup. */
    private PSFAddRecipient addScreen() {
        // Stores the sender in the session as the send screen's lookup would; its "3.00" is the
        // verify charge the screen later shows.
        new PSFBSessionManager(RuntimeEnvironment.getApplication())
                .setSenderDetail(5001, RAMESH, "Ramesh Kumar", "25000.00", "3.00", 1, 1, 0);
        PSFAddRecipient add = open(PSFAddRecipient.class);
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // Three entries in the bank adapter mean the asynchronous bank list has loaded.
        AppTestSupport.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);
        return add;
    }

    @Test
    public void addBeneficiaryWithBankListNameCheckAndOtp() {
        PSFAddRecipient add = addScreen();
        assertEquals("A/c Verify Charge Rs. 3.00", ((TextView) add.findViewById(R.id.txt_verifycharge)).getText().toString());
        pickBank(add.findViewById(R.id.autoCompleteBank), "First Bank");
        type(add, R.id.acno, "555566667777");
        add.findViewById(R.id.btnVerify).performClick();
        EditText name = add.findViewById(R.id.rec_name);
        AppTestSupport.await(() -> name.getText().length() > 0);
        assertEquals("Anil Sharma", name.getText().toString());
        // Yes closes the dialog shown after the name check fills the name.
        press(com.norvalia.R.id.btDialogYes);

        type(add, R.id.rec_mobno, "9811177777");
        add.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.tv_kyc_submit) != null);
        Dialog otp = dialogWith(R.id.tv_kyc_submit);
        // Picks a code sure to differ from the real one: 111111 if the OTP is 000000, otherwise
        // 000000.
        type(otp, R.id.et_otp, "000000".equals(mt.otps.get(RAMESH)) ? "111111" : "000000");
        otp.findViewById(R.id.tv_kyc_submit).performClick();
        // The wrong OTP still reaches the server, whose refusal is the Invalid OTP dialog.
        AppTestSupport.await(() -> stub.calls("PS_FSAddBeneficiary").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        press(com.norvalia.R.id.btDialogOk);

        // The OTP dialog stays open after the refusal, so the right code is typed into it.
        type(otp, R.id.et_otp, mt.otps.get(RAMESH));
        otp.findViewById(R.id.tv_kyc_submit).performClick();
        AppTestSupport.await(() -> stub.calls("PS_FSAddBeneficiary").size() == 2 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        press(com.norvalia.R.id.btDialogYes);
        // Success sets RESULT_OK for the send screen to read.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new beneficiary is stored as the sender's third entry.
        assertEquals("Anil Sharma", mt.senders.get(RAMESH).beneficiaries.get(2).name);
    }

    @Test
    public void oldBeneficiarySearchFillsTheForm() {
        PSFAddRecipient add = addScreen();
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        Dialog search = dialogWith(R.id.benlist_lv);
        type(search, R.id.acno, "123456789012");
        search.findViewById(R.id.btnSubmit).performClick();
        // The results dialog has the same list id as the search dialog, so the wait also needs the
        // call to have been made.
        AppTestSupport.await(() -> stub.calls("DMR_SearchBeneficiary").size() == 1 && dialogWith(R.id.benlist_lv) != null);
        // The search is sent with CTN "DMRCMN_Beneficiary".
        assertEquals("DMRCMN_Beneficiary", stub.calls("DMR_SearchBeneficiary").get(0).fields.get("CTN"));
        View first = row(dialogWith(R.id.benlist_lv).findViewById(R.id.benlist_lv), 0);
        // Add on the first result copies its name and IFSC into the form.
        first.findViewById(R.id.btnadd).performClick();
        assertEquals("Sunita Devi", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("FRST0001234", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
    }
}
