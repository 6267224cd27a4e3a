/*
 * Drives the NPP money-transfer screens under Robolectric against a stub server, logged in as a
 * located retailer and opening each screen from a pager card's intent. Send-side tests look up a
 * sender by mobile, then exercise OTP-confirmed transfers, registration, fingerprint eKYC with a
 * simulated RD service, and adding, verifying and deleting beneficiaries. Report and refund tests
 * read the resulting cards, receipt HTML and inquiry messages. Each step waits for the
 * asynchronous reply it depends on and checks the stub's recorded calls, OTP maps and balances.
 * OTPs are read from the stub's state rather than known in advance.
 */
package com.solritra.nppmoneytransfer;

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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;
import com.solritra.dmrcmnmoneytrans.ReceiptWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.MoneyTransferOthers;
import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/** The NPP money-transfer jobs, from the module's pager as NPPMoneyTransferHome shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiptWebView.class)
public class NPPMoneyTransferTest {

    /**
     * Sender mobile the stub knows, with a two-row beneficiary list.
     */
    private static final String RAMESH = "9811122222";
    private StubServer stub;
    private MoneyTransferPsf.State mt;

    @Before
    public void logIn() throws Exception {
        // Order matters: the server starts before settings, login and location, and the transfer
        // state is read from the started server's world.
        stub = StubServer.start();
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        AppTestSupport.located();
        mt = stub.world.moneyTransfer;
    }

    /**
     * Stops the server started in logIn, once after every test.
     */
    @After
    public void stopServer() {
        stub.stop();
    }

    /** NPPMoneyTransferHome: the pager fragment in its frame; a tap on a card. */
    private static Intent openCard(String title) {
        AppCompatActivity home = home();
        // commitNow runs the replacement at once, so the cards exist before tapCard searches for
        // the title.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new NPPHorizontalPagerFragment()).commitNow();
        return tapCard(home, title);
    }

    /**
     * Builds the send screen and submits a mobile number; it does not wait, since what follows
     * depends on whether the sender is known.
     */
    private NPPMTSend lookUp(String mobile) {
        NPPMTSend send = Robolectric.buildActivity(NPPMTSend.class, openCard("Send Money")).setup().get();
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    /**
     * A known sender's details panel becomes visible once the lookup reply arrives; the wait makes
     * the beneficiary list ready to use.
     */
    private NPPMTSend knownSender() {
        NPPMTSend send = lookUp(RAMESH);
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    /**
     * Counts the items in the beneficiary list adapter.
     */
    private static int listSize(NPPMTSend send) {
        return ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount();
    }

    /** The OTP sent last under a reference (OTPREF). */
    private String refOtp() {
        // Takes the last key of the OTP references in the map's iteration order as the newest, so
        // this holds only if that order follows insertion; List.copyOf throws on a null key.
        List<String> refs = List.copyOf(stub.world.group(MoneyTransferOthers.class).otpRefs.keySet());
        // The reference is then the key into the OTP map; a missing entry gives null.
        return mt.otps.get(refs.get(refs.size() - 1));
    }

    /**
     * Opens the send sheet for the first beneficiary, fills the amount and the fixed pin, then
     * submits the sheet.
     */
    private static void sendSheet(NPPMTSend send, String amount) {
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        Dialog sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, amount);
        type(sheet, R.id.smsPin, "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
    }

    @Test
    public void sendMoneyWithTheOtpLowersTheBalance() {
        NPPMTSend send = knownSender();
        assertEquals(2, listSize(send));
        sendSheet(send, "500");
        // The OTP confirmation is a dialog that appears after the server replies to the sheet.
        AppTestSupport.await(() -> dialogWith(R.id.txt_resendotp) != null);
        Dialog confirm = dialogWith(R.id.txt_resendotp);
        assertTrue(((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString().endsWith("Charge : 10.00"));
        type(confirm, R.id.et_otp, refOtp());
        confirm.findViewById(R.id.btnSubmit).performClick();
        // Waits for the app's own cached balance first, then checks the server's balance agrees.
        AppTestSupport.await(() -> "4490.00".equals(ResponseString.getBal()));
        assertEquals("4490.00", stub.world.member("retailer").balance.toPlainString());
        assertEquals("24500.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        // The newest transfer in the stub is recorded under module NPP.
        assertEquals("NPP", mt.transfers.get(mt.transfers.size() - 1).module);
    }

    @Test
    public void wrongOtpOrAmountAboveTheBalanceIsRefused() {
        NPPMTSend send = knownSender();
        // 6000 is above the balance, so the server refuses it.
        sendSheet(send, "6000");
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Insufficient balance", message());
        press(com.norvalia.R.id.btDialogOk);

        // The sheet is still open after the refusal, so the amount can be fixed in place.
        Dialog sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, "500");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.txt_resendotp) != null);
        Dialog confirm = dialogWith(R.id.txt_resendotp);
        // Picks a code sure to differ from the real one: if the OTP is 000000 it types 111111,
        // otherwise 000000.
        type(confirm, R.id.et_otp, "000000".equals(refOtp()) ? "111111" : "000000");
        confirm.findViewById(R.id.btnSubmit).performClick();
        // The request is sent once and refused as an invalid OTP; the balance stays 5000.00.
        AppTestSupport.await(() -> stub.calls("NPP_TransactionRequest").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        assertEquals("5000.00", stub.world.member("retailer").balance.toPlainString());
    }

    @Test
    public void unknownMobileRegistersWithOtp() {
        NPPMTSend send = lookUp("9822200008");
        // The lookup reply for an unknown number shows an OK dialog before the registration sheet
        // can be used.
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogOk) != null);
        press(com.norvalia.R.id.btDialogOk);
        Dialog sheet = dialogWith(R.id.bottomDialog_register);
        type(sheet, R.id.SenderFName, "Kavita");
        type(sheet, R.id.SenderLName, "Shah");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        // Registration OTPs are keyed by the mobile number itself, not by a reference.
        type(otp, R.id.benOTP, mt.otps.get("9822200008"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kavita Shah", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        // The verify call carries the new mobile, and the panel then shows the registered name.
        assertEquals("9822200008", stub.calls("NPP_VerifyCustomer").get(0).fields.get("SENDERMOB"));
    }

    /**
     * Canned PidData reply with errCode 0, handed back as the device's capture result.
     */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\" qScore=\"82\"/>"
            + "<DeviceInfo dpId=\"RD.DEVICE\" rdsId=\"RD.SERVICE\"/><Data type=\"X\">c2FtcGxl</Data></PidData>";

    @Test
    public void senderEkycWithTheFingerprintDevice() {
        NPPMTSend send = lookUp("9811155555");
        AppTestSupport.await(() -> dialogWith(R.id.submitBtn) != null);
        Dialog kyc = dialogWith(R.id.submitBtn);
        type(kyc, R.id.edt_aadhaarcard_no, "123412341234");
        ((Spinner) kyc.findViewById(R.id.npp_serviceOption)).setSelection(1);
        // The capture tap starts the RD service for a result; the test plays the device by
        // answering each request.
        kyc.findViewById(R.id.ll_capture_finger).performClick();

        // The RD service app answers INFO, then CAPTURE, as the device would.
        ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        // The first request is the INFO call, started with request code 7006.
        assertEquals(7006, info.requestCode);
        shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Scanner\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"RD.DEVICE\"/>"));
        // Only after the INFO result does the screen start the CAPTURE request.
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
        // A successful capture shows the done mark beside the finger button.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());

        kyc.findViewById(R.id.submitBtn).performClick();
        // Done when the server has the eKYC call and no longer marks the sender as pending.
        AppTestSupport.await(() -> stub.calls("NPP_CustomerEKYC").size() == 1 && !mt.senders.get("9811155555").kycPending);
        // Service option position 1 is sent as KYCTYP "2".
        assertEquals("2", stub.calls("NPP_CustomerEKYC").get(0).fields.get("KYCTYP"));
    }

    @Test
    public void addBeneficiaryWithTheOtpCheckedNameAndOtp() {
        NPPMTSend send = knownSender();
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The add screen is started for a result; its intent is built here by hand, as the system
        // would.
        Intent addIntent = shadowOf(send).getNextStartedActivityForResult().intent;
        NPPAddRecipient add = Robolectric.buildActivity(NPPAddRecipient.class, addIntent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // The bank list arrives asynchronously; three entries means it is loaded.
        AppTestSupport.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);
        pickBank(bank, "Coastal Bank");
        type(add, R.id.acno, "111122223333");
        add.findViewById(R.id.btnVerify).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.tv_kyc_submit) != null);
        Dialog check = dialogWith(R.id.tv_kyc_submit);
        // The account check is confirmed with the newest OTP by reference, after which the name
        // fills.
        type(check, R.id.et_otp, refOtp());
        check.findViewById(R.id.tv_kyc_submit).performClick();
        EditText name = add.findViewById(R.id.rec_name);
        AppTestSupport.await(() -> name.getText().length() > 0);
        assertEquals("Priya Nair", name.getText().toString());
        press(com.norvalia.R.id.btDialogYes);

        type(add, R.id.rec_mobno, "9811188888");
        add.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        // Saving is confirmed with the OTP sent to the sender's mobile.
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("NPP_SubmitABOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        press(com.norvalia.R.id.btDialogYes);
        // Hands the send screen the add screen's OK result, which reloads its list: 2 rows become
        // 3.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> listSize(send) == 3);
    }

    @Test
    public void beneficiaryAddedAfterTheLastWasDeletedIsListed() {
        NPPMTSend send = lookUp("9811166666");
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.deleteButton).performClick();
        press(com.norvalia.R.id.btDialogYes);
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        Dialog deleteOtp = dialogWith(R.id.resendDBOTPTxt);
        type(deleteOtp, R.id.benOTP, mt.otps.get("9811166666"));
        deleteOtp.findViewById(R.id.bottomDialog_submit).performClick();
        // After the deletion the empty-list view shows.
        AppTestSupport.await(() -> send.findViewById(R.id.nofound).getVisibility() == View.VISIBLE);
        press(com.norvalia.R.id.btDialogYes);

        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        Intent addIntent = shadowOf(send).getNextStartedActivityForResult().intent;
        NPPAddRecipient add = Robolectric.buildActivity(NPPAddRecipient.class, addIntent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        AppTestSupport.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);
        pickBank(bank, "Coastal Bank");
        type(add, R.id.acno, "111122223333");
        // Here the name is typed rather than checked by OTP.
        type(add, R.id.rec_name, "Priya Nair");
        type(add, R.id.rec_mobno, "9811188888");
        add.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        type(otp, R.id.benOTP, mt.otps.get("9811166666"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("NPP_SubmitABOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        press(com.norvalia.R.id.btDialogYes);
        // The OK result makes the send screen reload the list.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // One row whose name starts with the added name: the list shows it again.
        AppTestSupport.await(() -> listSize(send) == 1 && ((TextView) row(list, 0).findViewById(R.id.recepient_name))
                .getText().toString().startsWith("Priya Nair"));
        // The list is visible again and the empty view hidden, not just the adapter refilled.
        assertEquals(View.VISIBLE, send.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
        assertEquals(View.GONE, send.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void verifyThenDeleteBeneficiaryWithOtp() {
        NPPMTSend send = knownSender();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        row(list, 1).findViewById(R.id.verifyButton).performClick();
        // Verify asks the server to resend the beneficiary OTP, then shows the OTP dialog.
        AppTestSupport.await(() -> stub.calls("NPP_ResendROTP").size() == 1 && dialogWith(R.id.resendOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        // The second beneficiary in the stub is flagged verified before the success dialog is
        // read.
        AppTestSupport.await(() -> mt.senders.get(RAMESH).beneficiaries.get(1).verified && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        press(com.norvalia.R.id.btDialogYes);

        row(list, 0).findViewById(R.id.deleteButton).performClick();
        press(com.norvalia.R.id.btDialogYes);
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        Dialog deleteOtp = dialogWith(R.id.resendDBOTPTxt);
        type(deleteOtp, R.id.benOTP, mt.otps.get(RAMESH));
        deleteOtp.findViewById(R.id.bottomDialog_submit).performClick();
        // Deleting row 0 leaves one of the two; the delete call carries row 0's RECPID 101.
        AppTestSupport.await(() -> listSize(send) == 1);
        assertEquals("101", stub.calls("NPP_SubmitDBOTP").get(0).fields.get("RECPID"));
    }

    @Test
    public void reportWithInquiryAndReceipt() {
        NPPMTReport report = Robolectric.buildActivity(NPPMTReport.class, openCard("Transaction Report")).setup().get();
        pickRange(report, R.id.fromDate, 3);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager cards = report.findViewById(R.id.viewPager);
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // With no sender filter the stub has two transactions in range.
        assertEquals(2, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("NPP1000", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        card.findViewById(R.id.download_btn).performClick();
        // The receipt's HTML is captured by the ReceiptWebView shadow instead of being rendered.
        assertTrue(ReceiptWebView.html.contains("NPP1000") && ReceiptWebView.html.contains("410511111111"));
        // The inquiry answers with the status and UTR in a Yes dialog.
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogYes) != null);
        assertEquals("Transaction NPP1000 is Success, UTR 410511111111", message());
    }

    @Test
    public void refundOfAFailedTransferWithOtp() {
        NPPMTRefund refund = Robolectric.buildActivity(NPPMTRefund.class, openCard("Transaction Refund")).setup().get();
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        // Neither mobile nor ID: refused on screen before any call.
        assertEquals("Please Enter Sender Mobile No OR Trn ID", message());
        press(com.norvalia.R.id.btDialogOk);

        pickRange(refund, R.id.selectDate, 3);
        type(refund, R.id.mtTrnId, "NPP1001");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        ViewPager cards = refund.findViewById(R.id.viewPager);
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        card.findViewById(R.id.otp_resend).performClick();
        // The refund OTP is stored under the transaction ID once the resend call is made.
        AppTestSupport.await(() -> stub.calls("NPP_ResendRefundOTP").size() == 1 && mt.otps.containsKey("NPP1001"));
        type(card, R.id.edit_otp, mt.otps.get("NPP1001"));
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> stub.calls("NPP_TransactionRefundSubmit").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        // The balance after the refund.
        assertEquals("6212.00", stub.world.member("retailer").balance.toPlainString());
        press(com.norvalia.R.id.btDialogYes);
        // After Yes the screen runs the report again; that second call finds nothing, and the used
        // OTP is gone.
        AppTestSupport.await(() -> stub.calls("NPP_TransactionReport").size() == 2 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("No transaction found", message());
        assertFalse(mt.otps.containsKey("NPP1001"));
    }
}
