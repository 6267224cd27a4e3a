/*
 * Drives the RDT money-transfer screens under Robolectric against a stub server that is started
 * before each test and stopped after it, with the retailer logged in. openCard places the module's
 * pager on the home activity and returns the intent of a tapped card, which the send, report and
 * refund activities are built from. Send tests look up a sender, then go through sending,
 * registering, and adding, verifying and deleting beneficiaries. Report and refund tests pick a
 * date range and work on the cards in the resulting ViewPager. The stub's shared money-transfer
 * state in mt supplies the OTPs, and assertions check its records and recorded calls.
 */
package com.solritra.rdtmoneytransfer;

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
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/** The RDT money-transfer jobs, from the module's pager as RDTMoneyTransferHome shows it. */
@RunWith(RobolectricTestRunner.class)
public class RDTMoneyTransferTest {

    /**
     * Mobile number the stub holds as a registered sender with two beneficiaries.
     */
    private static final String RAMESH = "9811122222";
    private StubServer stub;
    /**
     * Read from the stub after login, so tests can fetch issued OTPs and inspect sender,
     * beneficiary and transfer records.
     */
    private MoneyTransferPsf.State mt;

    @Before
    public void logIn() throws Exception {
        stub = StubServer.start();
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        mt = stub.world.moneyTransfer;
    }

    @After
    public void stopServer() {
        stub.stop();
    }

    /** RDTMoneyTransferHome: the pager fragment in its frame; a tap on a card. */
    private static Intent openCard(String title) {
        AppCompatActivity home = home();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new RDTHorizontalPagerFragment()).commitNow();
        return tapCard(home, title);
    }

    private RDTMTSend lookUp(String mobile) {
        // The number is submitted as soon as the activity is set up; callers wait for the outcome.
        RDTMTSend send = Robolectric.buildActivity(RDTMTSend.class, openCard("Send Money")).setup().get();
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    private RDTMTSend knownSender() {
        RDTMTSend send = lookUp(RAMESH);
        // The detail layout turns visible only once the lookup response is shown, so the name,
        // limit and list can be read after this.
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    private static int listSize(RDTMTSend send) {
        return ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Sends from the first beneficiary row with the given amount and a fixed PIN. It returns the
     * sheet, but does not wait for the response.
     */
    private static Dialog sendSheet(RDTMTSend send, String amount) {
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        Dialog sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, amount);
        type(sheet, R.id.smsPin, "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        return sheet;
    }

    @Test
    public void knownSenderSendsMoneyAndTheBalanceFalls() {
        RDTMTSend send = knownSender();
        assertEquals("Ramesh Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals(2, listSize(send));
        sendSheet(send, "500");
        // The charge is shown in a Yes/No confirmation before anything is sent; the No button's
        // presence marks that dialog.
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogNo) != null);
        assertTrue(message().endsWith("Charge : 10.00"));
        press(com.norvalia.R.id.btDialogYes);
        // Worked: 5000.00 minus 500 minus the 10.00 charge gives 4490.00; the app's cached balance
        // is polled until the response has been handled.
        AppTestSupport.await(() -> "4490.00".equals(ResponseString.getBal()));
        assertEquals("4490.00", stub.world.member("retailer").balance.toPlainString());
        // The sender's remaining limit falls by the 500 sent, to 24500.00.
        assertEquals("24500.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals("1", stub.calls("RDT_TransactionRequest").get(0).fields.get("TRNMODE"));
        // The stub's most recent transfer is tagged with this module.
        assertEquals("RDT", mt.transfers.get(mt.transfers.size() - 1).module);
    }

    @Test
    public void amountAboveTheBalanceIsRefused() {
        RDTMTSend send = knownSender();
        sendSheet(send, "6000");
        // 6000 exceeds the 5000.00 balance: the charge is requested once, then an OK dialog
        // refuses.
        AppTestSupport.await(() -> stub.calls("RDT_GetTransactionCharge").size() == 1
                && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Insufficient balance", message());
        assertTrue(stub.calls("RDT_TransactionRequest").isEmpty());
        // No transaction request was made, so the balance remains 5000.00.
        assertEquals("5000.00", stub.world.member("retailer").balance.toPlainString());
    }

    @Test
    public void unknownMobileRegistersWithOtp() {
        RDTMTSend send = lookUp("9822200007");
        // An unregistered mobile is first reported in a message dialog.
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertTrue(message().contains("not registered"));
        press(com.norvalia.R.id.btDialogOk);
        // Pressing OK opens the registration sheet, which is prefilled with the mobile that was
        // looked up.
        Dialog sheet = dialogWith(R.id.bottomDialog_register);
        assertEquals("9822200007", ((EditText) sheet.findViewById(R.id.SenderMob)).getText().toString());
        type(sheet, R.id.SenderFName, "Kavita");
        type(sheet, R.id.SenderLName, "Shah");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        // No pincode is typed on the sheet, yet the enrol request must carry 380001.
        assertEquals("380001", stub.calls("RDT_CustomerEnroll").get(0).fields.get("PINCODE"));

        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        // Picks a code sure to differ from the issued OTP: 111111 if the issued one is 000000,
        // otherwise 000000.
        type(otp, R.id.benOTP, "000000".equals(mt.otps.get("9822200007")) ? "111111" : "000000");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_VerifyCustomer").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        press(com.norvalia.R.id.btDialogOk);

        // The OTP dialog stays open after the rejected code, so the issued OTP is typed into the
        // same dialog.
        type(otp, R.id.benOTP, mt.otps.get("9822200007"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kavita Shah", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        // The stub marks the new sender verified only after the correct OTP.
        assertTrue(mt.senders.get("9822200007").verified);
    }

    @Test
    public void addBeneficiaryWithNameCheckAndOtp() {
        RDTMTSend send = knownSender();
        // The add-beneficiary menu item starts an activity for a result. That intent is taken from
        // the shadow and built separately.
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        Intent addIntent = shadowOf(send).getNextStartedActivityForResult().intent;
        RDTAddRecipient add = Robolectric.buildActivity(RDTAddRecipient.class, addIntent).setup().get();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // Waits until the bank list has loaded its three entries, so a bank can be picked.
        AppTestSupport.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);

        // An account number is needed before anything is sent.
        pickBank(bank, "Coastal Bank");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter Account No", message());
        press(com.norvalia.R.id.btDialogOk);

        type(add, R.id.acno, "111122223333");
        add.findViewById(R.id.btnVerify).performClick();
        EditText name = add.findViewById(R.id.rec_name);
        // Verify runs a name check that fills in the beneficiary name from the response.
        AppTestSupport.await(() -> name.getText().length() > 0);
        assertEquals("Priya Nair", name.getText().toString());
        // The name check is charged: the balance falls from 5000.00 to 4997.00, a cost of 3.00.
        assertEquals("4997.00", stub.world.member("retailer").balance.toPlainString());
        press(com.norvalia.R.id.btDialogYes);

        type(add, R.id.rec_mobno, "9811188888");
        add.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        // The OTP for adding a beneficiary is stored under the sender's mobile, not the new
        // beneficiary's.
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_SubmitABOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        press(com.norvalia.R.id.btDialogYes);
        // After the final Yes, the add screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The two activities were built separately, so the result is handed to the send screen by
        // hand; this makes it reload its list.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> listSize(send) == 3);
        // The third row joins the new beneficiary's name and mobile with " - ".
        assertEquals("Priya Nair - 9811188888", ((TextView) row(send.findViewById(R.id.recycler_view_recycler_view), 2)
                .findViewById(R.id.recepient_name)).getText().toString());
    }

    @Test
    public void verifyThenDeleteBeneficiaryWithOtp() {
        RDTMTSend send = knownSender();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Mohan Lal is not verified: the row offers only the check.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.sendButton).getVisibility());
        // Verifying sends the resend-OTP request; the OTP dialog is identified by its resend link.
        row(list, 1).findViewById(R.id.verifyButton).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_ResendROTP").size() == 1 && dialogWith(R.id.resendOTPTxt) != null);
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_SubmitABOTP").size() == 1 && mt.senders.get(RAMESH).beneficiaries.get(1).verified);
        // The row's send button appears once the list shows the beneficiary as verified.
        AppTestSupport.await(() -> row(list, 1).findViewById(R.id.sendButton).getVisibility() == View.VISIBLE);
        press(com.norvalia.R.id.btDialogYes);

        // Deleting the first beneficiary needs a Yes confirmation, then an OTP in a second dialog.
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        press(com.norvalia.R.id.btDialogYes);
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        Dialog deleteOtp = dialogWith(R.id.resendDBOTPTxt);
        type(deleteOtp, R.id.benOTP, mt.otps.get(RAMESH));
        deleteOtp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> listSize(send) == 1);
        // The delete OTP request identifies the first beneficiary by its id, 101.
        assertEquals("101", stub.calls("RDT_SubmitDBOTP").get(0).fields.get("RECPID"));
        // With the first beneficiary gone, the second one now sits at index 0.
        assertEquals("Mohan Lal", mt.senders.get(RAMESH).beneficiaries.get(0).name);
    }

    @Test
    public void reportOverADateRangeWithTheStatusInquiry() {
        RDTMTReport report = Robolectric.buildActivity(RDTMTReport.class, openCard("Transaction Report")).setup().get();
        pickRange(report, R.id.fromDate, 3);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager cards = report.findViewById(R.id.viewPager);
        // The cards are read only after the adapter is set and at least one page has been
        // attached.
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // The chosen range covers two transactions in the stub.
        assertEquals(2, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("RDT1000", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        assertEquals("410512222222", ((TextView) card.findViewById(R.id.mt_ref_no)).getText().toString());
        // Pressing the card's loading button asks for that transaction's status; the answer comes
        // in a Yes dialog.
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogYes) != null);
        assertEquals("Transaction RDT1000 is Success, UTR 410512222222", message());
    }

    @Test
    public void refundOfAFailedTransferWithOtp() {
        RDTMTRefund refund = Robolectric.buildActivity(RDTMTRefund.class, openCard("Transaction Refund")).setup().get();
        pickRange(refund, R.id.selectDate, 3);
        type(refund, R.id.senderMob, RAMESH);
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        ViewPager cards = refund.findViewById(R.id.viewPager);
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // Only one transaction for this sender qualifies for a refund.
        assertEquals(1, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("RDT1001", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        // The resend link asks the stub for a refund OTP, which is stored under the transaction id
        // rather than the mobile.
        card.findViewById(R.id.otp_resend).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_ResendRefundOTP").size() == 1 && mt.otps.containsKey("RDT1001"));

        // Picks a code sure to differ from the issued OTP: 111111 if the issued one is 000000,
        // otherwise 000000.
        type(card, R.id.edit_otp, "000000".equals(mt.otps.get("RDT1001")) ? "111111" : "000000");
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_TransactionRefundSubmit").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        press(com.norvalia.R.id.btDialogOk);

        // The same card is used again with the issued OTP, making the second refund submission.
        type(card, R.id.edit_otp, mt.otps.get("RDT1001"));
        card.findViewById(R.id.loading_btn).performClick();
        AppTestSupport.await(() -> stub.calls("RDT_TransactionRefundSubmit").size() == 2 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        // The refund credits the retailer: 5000.00 rises to 6212.00, an increase of 1212.00.
        assertEquals("6212.00", stub.world.member("retailer").balance.toPlainString());
        // The refund search sends the report request with this STATUS filter.
        assertEquals("-2", stub.calls("RDT_TransactionReport").get(0).fields.get("STATUS"));
        // OK searches again: nothing is left to refund.
        press(com.norvalia.R.id.btDialogYes);
        // The repeat search is the second report request, and this time it finds nothing.
        AppTestSupport.await(() -> stub.calls("RDT_TransactionReport").size() == 2 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("No transaction found", message());
    }
}
