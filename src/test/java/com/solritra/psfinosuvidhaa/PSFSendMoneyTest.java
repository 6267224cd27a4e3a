/*
 * Drives the PSF send-money screen under Robolectric against a stub server that is started before
 * each test and stopped after it. Each test logs in as the retailer. lookUp then opens the send
 * activity from the pager's Send Money card and submits a mobile number. knownSender also waits
 * for the sender details to appear, and sendSheet sends from the first beneficiary row. Assertions
 * read both the screen and the stub's recorded calls, along with its shared money-transfer state
 * held in mt.
 */
package com.solritra.psfinosuvidhaa;

import static com.solritra.dmrcmnmoneytrans.Screens.dialogWith;
import static com.solritra.dmrcmnmoneytrans.Screens.home;
import static com.solritra.dmrcmnmoneytrans.Screens.message;
import static com.solritra.dmrcmnmoneytrans.Screens.press;
import static com.solritra.dmrcmnmoneytrans.Screens.row;
import static com.solritra.dmrcmnmoneytrans.Screens.tapCard;
import static com.solritra.dmrcmnmoneytrans.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dmt_casa.HostCasaActivity;
import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/** The PSF send-screen jobs, from the module's pager as PSFHome shows it. */
@RunWith(RobolectricTestRunner.class)
public class PSFSendMoneyTest {

    /**
     * Mobile number the stub holds as a registered sender; knownSenderShowsBeneficiaries expects
     * it to list two beneficiaries.
     */
    private static final String RAMESH = "9811122222";
    private StubServer stub;
    /**
     * Read from the stub after login, so tests can fetch the OTPs the server issued and inspect
     * sender and beneficiary records without going through the UI.
     */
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

    /** PSFHome's pager (the member has passed its status check): the send screen, a sender looked up. */
    private PSFBMTSend lookUp(String mobile) {
        AppCompatActivity home = home();
        // commitNow commits the pager synchronously, so its cards exist before tapCard searches
        // for the Send Money card.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PSFHorizontalPagerFragment()).commitNow();
        // tapCard yields the intent the card would launch, so the activity built from it gets the
        // card's own extras.
        PSFBMTSend send = Robolectric.buildActivity(PSFBMTSend.class, tapCard(home, "Send Money")).setup().get();
        // The number is typed only after the master-data request has reached the stub, so the
        // screen's initial load is under way before the lookup.
        AppTestSupport.await(() -> !stub.calls("PS_FSGetMasterData").isEmpty());
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    private PSFBMTSend knownSender() {
        PSFBMTSend send = lookUp(RAMESH);
        // The detail layout turns visible only after the lookup response is shown, so callers can
        // then read the name, limit and list.
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    private static int listSize(PSFBMTSend send) {
        return ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void knownSenderShowsBeneficiaries() {
        PSFBMTSend send = knownSender();
        assertEquals("Ramesh Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals(2, listSize(send));
        // The looked-up mobile is also kept in the session preferences under the sender-mobile
        // key, with an empty default if absent.
        assertEquals(RAMESH, new PSFBSessionManager(send).getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY, ""));
    }

    @Test
    public void unknownMobileOpensTheAccountOpening() {
        PSFBMTSend send = lookUp("9822200002");
        // An unregistered mobile shows no details; instead the screen queues another activity,
        // polled for here.
        AppTestSupport.await(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent casa = shadowOf(send).getNextStartedActivity();
        assertEquals(HostCasaActivity.class.getName(), casa.getComponent().getClassName());
        // The encdata extra begins with a fixed prefix followed directly by the mobile that was
        // looked up.
        assertTrue(casa.getStringExtra("encdata").startsWith("CASA9822200002"));
    }

    @Test
    public void verifyThenDeleteBeneficiary() {
        PSFBMTSend send = knownSender();
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Verifying the second beneficiary sends the resend-OTP request.
        row(list, 1).findViewById(R.id.verifyButton).performClick();
        // Waits for both the request and the OTP entry in the stub's map, because that value is
        // typed next.
        AppTestSupport.await(() -> stub.calls("PS_FNResendCOTP").size() == 1 && mt.otps.containsKey(RAMESH));
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        type(otp, R.id.benOTP, mt.otps.get(RAMESH));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        // The Yes dialog signals success, so the stub's verified flag is checked only after it
        // appears.
        AppTestSupport.await(() -> stub.calls("PS_FNSubmitABOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        assertTrue(mt.senders.get(RAMESH).beneficiaries.get(1).verified);
        press(com.norvalia.R.id.btDialogYes);

        // Delete acts on the same row; the Yes confirmation is what sends the delete request.
        row(list, 1).findViewById(R.id.deleteButton).performClick();
        press(com.norvalia.R.id.btDialogYes);
        AppTestSupport.await(() -> listSize(send) == 1);
        // The delete request names the second beneficiary by its record number, 102.
        assertEquals("102", stub.calls("PS_FSDeleteBeneficiary").get(0).fields.get("RNO"));
        assertEquals(1, mt.senders.get(RAMESH).beneficiaries.size());
    }

    /**
     * Opens the send dialog from the first beneficiary row, enters the amount and a fixed PIN, and
     * presses send without waiting; callers wait for what follows.
     */
    private void sendSheet(PSFBMTSend send, String amount) {
        row(send.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        Dialog sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, amount);
        type(sheet, R.id.smsPin, "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
    }

    @Test
    public void sendMoneyWithOtpLowersTheBalance() {
        PSFBMTSend send = knownSender();
        sendSheet(send, "1000");
        AppTestSupport.await(() -> dialogWith(R.id.tv_kyc_submit) != null);
        Dialog otp = dialogWith(R.id.tv_kyc_submit);
        assertTrue(((TextView) otp.findViewById(R.id.txt_msg)).getText().toString().endsWith("Charge : 10.00"));
        // Picks a code sure to differ from the issued OTP: 111111 if the issued one is 000000,
        // otherwise 000000.
        type(otp, R.id.et_otp, "000000".equals(mt.otps.get(RAMESH)) ? "111111" : "000000");
        otp.findViewById(R.id.tv_kyc_submit).performClick();
        AppTestSupport.await(() -> stub.calls("PS_FSTransactionRequest").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        // The rejected OTP leaves the retailer's balance at its starting 5000.00.
        assertEquals("5000.00", stub.world.member("retailer").balance.toPlainString());
        press(com.norvalia.R.id.btDialogOk);

        sendSheet(send, "1000");
        // The second attempt fetches the charge again, hence a count of two.
        AppTestSupport.await(() -> stub.calls("PS_FSGetTransactionCharge").size() == 2 && dialogWith(R.id.tv_kyc_submit) != null);
        Dialog again = dialogWith(R.id.tv_kyc_submit);
        type(again, R.id.et_otp, mt.otps.get(RAMESH));
        again.findViewById(R.id.tv_kyc_submit).performClick();
        // Worked: 5000.00 minus 1000 minus the 10.00 charge gives 3990.00; the app's cached
        // balance is polled because it changes only after the response is handled.
        AppTestSupport.await(() -> "3990.00".equals(ResponseString.getBal()));
        assertEquals("3990.00", stub.world.member("retailer").balance.toPlainString());
        // The sender's remaining limit falls by the 1000 sent, to 24000.00.
        assertEquals("24000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals("2", stub.calls("PS_FSTransactionRequest").get(1).fields.get("MODE"));
    }

    @Test
    public void amountAboveTheBalanceIsRefused() {
        PSFBMTSend send = knownSender();
        sendSheet(send, "6000");
        // 6000 exceeds the 5000.00 balance: the charge is still requested, then an OK dialog
        // refuses and no transaction request is sent.
        AppTestSupport.await(() -> stub.calls("PS_FSGetTransactionCharge").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Insufficient balance", message());
        assertTrue(stub.calls("PS_FSTransactionRequest").isEmpty());
    }
}
