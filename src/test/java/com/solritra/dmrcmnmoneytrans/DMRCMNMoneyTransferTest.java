/*
 * Runs the DMRCMN money-transfer screens from the module's pager cards with SPTP 4, each test
 * against a new StubServer and a fresh retailer login. The tests read the stub's money-transfer
 * state to type the OTPs it issued and to check senders, beneficiaries and transfers after each
 * step, and they read the recorded calls to check what the screens sent. Dialogs are found by a
 * view id they hold, list rows are laid out before they are read, and the ReceiptWebView shadow
 * keeps the HTML a receipt download loads. The flows covered are sender lookup, registration and
 * eKYC, beneficiary add, search, verify and delete, sending, reporting and refunds.
 */
package com.solritra.dmrcmnmoneytrans;

import static com.solritra.dmrcmnmoneytrans.Screens.dialogWith;
import static com.solritra.dmrcmnmoneytrans.Screens.home;
import static com.solritra.dmrcmnmoneytrans.Screens.message;
import static com.solritra.dmrcmnmoneytrans.Screens.pickBank;
import static com.solritra.dmrcmnmoneytrans.Screens.pickRange;
import static com.solritra.dmrcmnmoneytrans.Screens.press;
import static com.solritra.dmrcmnmoneytrans.Screens.row;
import static com.solritra.dmrcmnmoneytrans.Screens.tapCard;
import static com.solritra.dmrcmnmoneytrans.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/** The DMRCMN money-transfer jobs, from the module's pager as DMRCMNHome shows it (SPTP 4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiptWebView.class)
public class DMRCMNMoneyTransferTest {

    /**
     * A sender the stub already knows, with two beneficiaries and a 25000.00 limit.
     */
    private static final String RAMESH = "9811122222";
    private StubServer stub;
    /**
     * The stub's money-transfer records: senders, the OTP issued per mobile or transaction id, and
     * transfers.
     */
    private MoneyTransferPsf.State mt;

    @Before
    public void logIn() throws Exception {
        // A new server for each test, so every test starts from the same 5000.00 balance and the
        // same senders.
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

    /** DMRCMNHome: SPTP from its extra, then the pager; a tap on a card. */
    private static Intent openCard(String title) {
        // Set before the pager is built; the login lookup then carries SPTP 4, as the first test
        // checks.
        Constants.SPTP = "4";
        AppCompatActivity home = home();
        // commitNow builds the pager's pages at once, so tapCard can find them.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DMRCMNHorizontalPagerFragment()).commitNow();
        // Gives back the intent the tapped card started, for the test to build that screen with.
        return tapCard(home, title);
    }

    /**
     * Submits the lookup without waiting, so callers wait for whichever reply that mobile gets.
     */
    private DMRCMNBMTSend lookUp(String mobile) {
        DMRCMNBMTSend send = Robolectric.buildActivity(DMRCMNBMTSend.class, openCard("Send Money")).setup().get();
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    private DMRCMNBMTSend knownSender() {
        DMRCMNBMTSend send = lookUp(RAMESH);
        // Visible sender details mean the lookup reply for a registered sender has been shown.
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    private int listSize(DMRCMNBMTSend send) {
        return ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void knownSenderShowsBeneficiaries() {
        DMRCMNBMTSend send = knownSender();
        assertEquals("Ramesh Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("25000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals(2, listSize(send));
        assertEquals("4", stub.calls("DMRCMN_CustomerLogin").get(0).fields.get("SPTP"));
    }

    @Test
    public void unknownMobileRegistersWithOtp() {
        DMRCMNBMTSend send = lookUp("9822200001");
        // An unknown mobile first gets an OK dialog saying it is not registered; OK opens the
        // register sheet with the mobile filled in.
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertTrue(message().contains("not registered"));
        dialogWith(com.norvalia.R.id.btDialogOk).findViewById(com.norvalia.R.id.btDialogOk).performClick();

        Dialog sheet = dialogWith(R.id.bottomDialog_register);
        assertEquals("9822200001", ((EditText) sheet.findViewById(R.id.SenderMob)).getText().toString());
        type(sheet, R.id.SenderFName, "Kavita");
        type(sheet, R.id.SenderLName, "Shah");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        // The enrolment request carries STATE Gujarat, though no state is typed on the sheet.
        assertEquals("Gujarat", stub.calls("DMRCMN_CustomerEnroll").get(0).fields.get("STATE"));

        // An OTP the stand-in did not send is refused, the one it sent registers the sender.
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        // Picks a code sure to differ from the issued one: if the stub issued 000000, 111111 is
        // typed, otherwise 000000.
        type(otp, R.id.benOTP, "000000".equals(mt.otps.get("9822200001")) ? "111111" : "000000");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        // Waits for exactly one OTP submit and its error dialog; the sender then stays unverified.
        AppTestSupport.await(() -> stub.calls("DMRCMN_SubmitCOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        assertFalse(mt.senders.get("9822200001").verified);
        dialogWith(com.norvalia.R.id.btDialogOk).findViewById(com.norvalia.R.id.btDialogOk).performClick();

        // The same sheet stays open after the error, so the right OTP is typed into it again.
        type(otp, R.id.benOTP, mt.otps.get("9822200001"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kavita Shah", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertTrue(mt.senders.get("9822200001").verified);
    }
    @Test
    public void addBeneficiaryWithBankListNameCheckAndOtp() {
        DMRCMNBMTSend send = knownSender();
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The add screen is started for a result; the test builds it from that intent and later
        // hands the result back by hand.
        Intent addIntent = shadowOf(send).getNextStartedActivityForResult().intent;
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class, addIntent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // Three banks in the adapter show the bank list has loaded.
        AppTestSupport.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);

        pickBank(bank, "Coastal Bank");
        // Picking the bank fills its IFSC.
        assertEquals("CSTL0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        type(add, R.id.acno, "111122223333");
        add.findViewById(R.id.btnVerify).performClick();
        EditText name = add.findViewById(R.id.rec_name);
        AppTestSupport.await(() -> name.getText().length() > 0);
        assertEquals("Priya Nair", name.getText().toString());
        // The name check costs 3.00: 5000.00 falls to 4997.00.
        assertEquals("4997.00", stub.world.member("retailer").balance.toPlainString());
        press(com.norvalia.R.id.btDialogYes);

        type(add, R.id.rec_mobno, "9811188888");
        add.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        // The beneficiary OTP is issued under the sender's mobile, not the beneficiary's.
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("DMRCMN_SubmitABOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        press(com.norvalia.R.id.btDialogYes);
        // After Yes the add screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not route the result back on its own; receiveResult delivers it, and
        // the sender screen reloads its list to three.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> listSize(send) == 3);
        // Row 2 is the new beneficiary, labelled as name - mobile.
        assertEquals("Priya Nair - 9811188888", ((TextView) row(send.findViewById(R.id.recycler_view_recycler_view), 2)
                .findViewById(R.id.recepient_name)).getText().toString());
    }

    @Test
    public void oldBeneficiarySearchFillsTheForm() {
        DMRCMNBMTSend send = knownSender();
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class,
                shadowOf(send).getNextStartedActivityForResult().intent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        AppTestSupport.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        // The search dialog holds the result list as well as the account field.
        Dialog search = dialogWith(R.id.benlist_lv);
        type(search, R.id.acno, "555566667777");
        search.findViewById(R.id.btnSubmit).performClick();
        // Waiting on the call count as well as the dialog makes sure the results came back, since
        // the dialog was already showing.
        AppTestSupport.await(() -> stub.calls("DMR_SearchBeneficiary").size() == 1 && dialogWith(R.id.benlist_lv) != null);
        RecyclerView found = dialogWith(R.id.benlist_lv).findViewById(R.id.benlist_lv);
        View first = row(found, 0);
        assertEquals("Verified", ((TextView) first.findViewById(R.id.txtVerified)).getText().toString());
        // Adding the first result fills name, IFSC and bank on the form.
        first.findViewById(R.id.btnadd).performClick();
        assertEquals("Anil Sharma", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("FRST0000456", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        assertEquals("First Bank", bank.getText().toString());
    }

    @Test
    public void verifyThenDeleteBeneficiaryWithOtp() {
        DMRCMNBMTSend send = knownSender();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Verifying row 1 first has the stub issue an OTP under the sender's mobile.
        row(list, 1).findViewById(R.id.verifyButton).performClick();
        AppTestSupport.await(() -> stub.calls("DMRCMN_ResendCOTP").size() == 1 && mt.otps.containsKey(RAMESH));
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("DMRCMN_SubmitABOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        // Index 1 of the sender's beneficiaries is list row 1.
        assertTrue(mt.senders.get(RAMESH).beneficiaries.get(1).verified);
        press(com.norvalia.R.id.btDialogYes);

        row(list, 1).findViewById(R.id.deleteButton).performClick();
        // Delete asks for a Yes first, then opens an OTP sheet.
        press(com.norvalia.R.id.btDialogYes);
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        Dialog deleteOtp = dialogWith(R.id.resendDBOTPTxt);
        type(deleteOtp, R.id.benOTP, mt.otps.get(RAMESH));
        deleteOtp.findViewById(R.id.bottomDialog_submit).performClick();
        // One row of two is left once the OTP is accepted; the delete submit named that
        // beneficiary as RNO 102.
        AppTestSupport.await(() -> listSize(send) == 1);
        assertEquals("102", stub.calls("DMRCMN_SubmitDBOTP").get(0).fields.get("RNO"));
        assertEquals(1, mt.senders.get(RAMESH).beneficiaries.size());
    }

    /**
     * Opens the send sheet of the first beneficiary, fills amount and PIN and submits; the charge
     * is asked for before any transfer is sent.
     */
    private Dialog sendSheet(DMRCMNBMTSend send, String amount) {
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        Dialog sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, amount);
        type(sheet, R.id.smsPin, "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        return sheet;
    }

    @Test
    public void sendMoneyLowersTheBalance() {
        DMRCMNBMTSend send = knownSender();
        sendSheet(send, "1000");
        // A confirm dialog with Yes and No shows the charge for the amount.
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogNo) != null);
        assertTrue(message().endsWith("Charge : 10.00"));
        press(com.norvalia.R.id.btDialogYes);
        // 5000.00 less the 1000.00 sent and the 10.00 charge leaves 3990.00.
        AppTestSupport.await(() -> stub.calls("DMRCMN_TransactionRequest").size() == 1 && "3990.00".equals(ResponseString.getBal()));
        assertEquals("3990.00", stub.world.member("retailer").balance.toPlainString());
        // The sender's limit drops by the amount only: 25000.00 to 24000.00.
        assertEquals("24000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals("1", stub.calls("DMRCMN_TransactionRequest").get(0).fields.get("TTYP"));
        // The newest transfer record is the one just sent, with status Success.
        assertEquals("Success", mt.transfers.get(mt.transfers.size() - 1).status);
    }

    @Test
    public void amountAboveTheBalanceIsRefused() {
        DMRCMNBMTSend send = knownSender();
        sendSheet(send, "6000");
        // 6000.00 is more than the 5000.00 balance: the charge is still requested once, then an OK
        // dialog refuses and no transfer request is sent.
        AppTestSupport.await(() -> stub.calls("DMRCMN_GetTransactionCharge").size() == 1
                && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Insufficient balance", message());
        assertTrue(stub.calls("DMRCMN_TransactionRequest").isEmpty());
        assertEquals("5000.00", stub.world.member("retailer").balance.toPlainString());
    }

    @Test
    public void reportOverADateRangeWithItsReceipt() {
        DMRCMNMTReport report = Robolectric.buildActivity(DMRCMNMTReport.class, openCard("Transaction Report")).setup().get();
        // Sets the from date three days back and confirms the picker.
        pickRange(report, R.id.fromDate, 3);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        androidx.viewpager.widget.ViewPager cards = report.findViewById(R.id.viewPager);
        // The report's cards come in a ViewPager; waiting for a child means the first card has
        // been laid out.
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        assertEquals(1, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("DMT1002", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        assertEquals("Failed", ((TextView) card.findViewById(R.id.mt_status)).getText().toString());
        card.findViewById(R.id.downloadbtn).performClick();
        // The download loads a receipt page into a WebView; the shadow keeps its HTML, which holds
        // the id and the 2000.00 amount.
        assertTrue(ReceiptWebView.html.contains("DMT1002") && ReceiptWebView.html.contains("2000.00"));
    }
    @Test
    public void refundOfAFailedTransferWithOtp() {
        DMRCMNBMTRefund refund = Robolectric.buildActivity(DMRCMNBMTRefund.class, openCard("Transaction Refund")).setup().get();
        pickRange(refund, R.id.selectDate, 3);
        type(refund, R.id.senderMob, RAMESH);
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        androidx.viewpager.widget.ViewPager cards = refund.findViewById(R.id.viewPager);
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        assertEquals("DMT1002", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        card.findViewById(R.id.otp_resend).performClick();
        // The refund OTP is issued under the transaction id, not under the mobile.
        AppTestSupport.await(() -> stub.calls("DMRCMN_ResendRTOTP").size() == 1 && mt.otps.containsKey("DMT1002"));

        // The same choice of a sure-wrong code as in registration, typed into the card's OTP
        // layout.
        type(card.findViewById(R.id.otpLayout), R.id.edit_otp, "000000".equals(mt.otps.get("DMT1002")) ? "111111" : "000000");
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> stub.calls("DMRCMN_SubmitRTOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        press(com.norvalia.R.id.btDialogOk);

        type(card.findViewById(R.id.otpLayout), R.id.edit_otp, mt.otps.get("DMT1002"));
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> stub.calls("DMRCMN_SubmitRTOTP").size() == 2 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        // The refund raises the balance by 2020.00, from 5000.00 to 7020.00.
        assertEquals("7020.00", stub.world.member("retailer").balance.toPlainString());
        assertEquals("Refunded", mt.transfers.get(2).status);
        // OK searches again: nothing is left to refund.
        press(com.norvalia.R.id.btDialogYes);
        AppTestSupport.await(() -> stub.calls("DMRCMN_TransactionReport").size() == 2 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        // The second report call finds nothing left in the range to refund.
        assertEquals("No transaction found", message());
    }

    /**
     * PID XML handed back as the capture result's PID_DATA.
     */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\" qScore=\"82\"/>"
            + "<DeviceInfo dpId=\"RD.DEVICE\" rdsId=\"RD.SERVICE\"/><Data type=\"X\">c2FtcGxl</Data></PidData>";

    @Test
    public void senderEkycWithTheFingerprintDeviceThenRegistration() {
        // This mobile gets a KYC dialog instead of the sender details.
        DMRCMNBMTSend send = lookUp("9811155555");
        AppTestSupport.await(() -> dialogWith(R.id.submitBtn) != null);
        Dialog kyc = dialogWith(R.id.submitBtn);
        type(kyc, R.id.edt_aadhaarcard_no, "123412341234");
        ((android.widget.Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(1);
        // Tapping capture starts an activity for a result; the test answers in place of the device
        // app.
        kyc.findViewById(R.id.ll_capture_finger).performClick();

        // The RD service app answers INFO, then CAPTURE, as the device would.
        org.robolectric.shadows.ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        // 7006 is the request code the screen used for this first request.
        assertEquals(7006, info.requestCode);
        shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Scanner\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"RD.DEVICE\"/>"));
        // The INFO answer leads the screen to start CAPTURE, with PID options holding fCount="1".
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").contains("fCount=\"1\""));
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
        // The done mark shows once PID data has come back.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());

        kyc.findViewById(R.id.submitBtn).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.bottomDialog_register) != null);
        // The eKYC request carries KYCTYP 2 and clears the sender's pending KYC; registration then
        // runs as it does for any new sender.
        assertEquals("2", stub.calls("DMRCMN_CustomerEKYC").get(0).fields.get("KYCTYP"));
        assertFalse(mt.senders.get("9811155555").kycPending);

        Dialog sheet = dialogWith(R.id.bottomDialog_register);
        type(sheet, R.id.SenderFName, "Geeta");
        type(sheet, R.id.SenderLName, "Rani");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        type(otp, R.id.benOTP, mt.otps.get("9811155555"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Geeta Rani", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }
}
