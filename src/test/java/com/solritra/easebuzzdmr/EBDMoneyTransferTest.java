/*
 * Drives the EBD money-transfer screens end to end under Robolectric against a stub server,
 * opening each screen from the intent a tap on a pager card produces. Every test starts a fresh
 * server and logs in as a retailer, then types into views, presses dialog buttons and waits for
 * asynchronous replies. Results are checked both on screen and in the server's recorded calls and
 * member balances. The send tests cover a saved beneficiary paid by IMPS, a searched bank with an
 * account-name check, and refusals; a final test filters the transaction report by sender mobile.
 */
package com.solritra.easebuzzdmr;

import static com.solritra.dmrcmnmoneytrans.Screens.dialogWith;
import static com.solritra.dmrcmnmoneytrans.Screens.home;
import static com.solritra.dmrcmnmoneytrans.Screens.message;
import static com.solritra.dmrcmnmoneytrans.Screens.pickRange;
import static com.solritra.dmrcmnmoneytrans.Screens.press;
import static com.solritra.dmrcmnmoneytrans.Screens.row;
import static com.solritra.dmrcmnmoneytrans.Screens.tapCard;
import static com.solritra.dmrcmnmoneytrans.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppTestSupport;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/** The EBD money-transfer jobs, from the module's pager as EBDMTHomePage shows it. */
@RunWith(RobolectricTestRunner.class)
public class EBDMoneyTransferTest {

    /**
     * Sender mobile that the stub knows with saved beneficiaries; it is also the report's filter,
     * and the report card shows it in brackets after the name.
     */
    private static final String MEENA = "9811199999";
    private StubServer stub;
    private MoneyTransferPsf.State mt;

    /**
     * Order matters: the server is started before settings and login, and the money-transfer state
     * is read from the started server's world.
     */
    @Before
    public void logIn() throws Exception {
        stub = StubServer.start();
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        mt = stub.world.moneyTransfer;
    }

    /**
     * Stops the server started in logIn, once after every test, whether it passed or failed.
     */
    @After
    public void stopServer() {
        stub.stop();
    }

    /** EBDMTHomePage: the pager fragment in its frame; a tap on a card. */
    private static android.content.Intent openCard(String title) {
        AppCompatActivity home = home();
        // commitNow runs the replacement at once, so the pager's cards exist before tapCard looks
        // for the title; the returned intent is the one the tap would start.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EBDHorizontalPagerFragment()).commitNow();
        return tapCard(home, title);
    }

    /** The send screen once the bank list has come (and filled the EBDBank table). */
    private EBDMTSend sendScreen() {
        // setup drives the activity through create, start and resume, so its first requests, such
        // as the bank list, are already sent.
        EBDMTSend send = Robolectric.buildActivity(EBDMTSend.class, openCard("Send Money")).setup().get();
        // The bank list arrives asynchronously; waiting for three rows in the EBDBank table keeps
        // a later bank search from running on an empty table.
        AppTestSupport.await(() -> banks(send) == 3);
        return send;
    }

    private static int banks(EBDMTSend send) {
        // try-with-resources closes the cursor even when getCount throws; the count is of every
        // row in the table.
        try (Cursor cursor = new DatabaseHelper(send).getData("Select * From " + DatabaseHelper.sqtable_EBDBank)) {
            return cursor.getCount();
        }
    }

    /** The screen's bank search: at least three letters of a name list its banks; a tap picks one. */
    private static void searchBank(EBDMTSend send, String letters, int expected) {
        // The bank picker is a dialog; the typed letters filter its list, the asserted item count
        // checks the filter, and the tap on row 0 picks the first match.
        send.findViewById(R.id.selectbank).performClick();
        Dialog banks = dialogWith(R.id.dialog_banklist);
        type(banks, R.id.dialog_et_operator, letters);
        RecyclerView list = banks.findViewById(R.id.dialog_banklist);
        assertEquals(expected, list.getAdapter().getItemCount());
        row(list, 0).performClick();
    }

    @Test
    public void savedBeneficiaryPaidByImps() {
        // A saved beneficiary is found by sender mobile, picked, and paid 1000 by IMPS.
        EBDMTSend send = sendScreen();
        type(send, R.id.rec_mobno, MEENA);
        send.findViewById(R.id.getdetails).performClick();
        // The lookup reply comes asynchronously, so the test waits for the beneficiary dialog
        // before reading it.
        AppTestSupport.await(() -> dialogWith(R.id.rv_beneficiary) != null);
        RecyclerView saved = dialogWith(R.id.rv_beneficiary).findViewById(R.id.rv_beneficiary);
        View first = row(saved, 0);
        assertEquals("First Bank", ((TextView) first.findViewById(R.id.mt_bankname)).getText().toString());
        // Tapping the row fills the send form: the asserts show the beneficiary's name and bank
        // copied into it.
        first.performClick();
        assertEquals("Anil Sharma", ((EditText) send.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("First Bank", ((TextView) send.findViewById(R.id.selectbank)).getText().toString());

        type(send, R.id.send_amount, "1000");
        ((Spinner) send.findViewById(R.id.paymentOption)).setSelection(1);
        // Spinner position 1 is the mode the confirmation names as IMPS; Submit only shows that
        // confirmation, and Yes sends it.
        send.findViewById(R.id.btnSubmit).performClick();
        assertTrue(message().endsWith("Mode: IMPS"));
        press(com.norvalia.R.id.btDialogYes);
        // Both conditions are needed: the call is recorded before the result dialog appears, and
        // reading the message earlier would get the old one.
        AppTestSupport.await(() -> stub.calls("EB_TransferMoney").size() == 1 && dialogWith(com.norvalia.R.id.btDialogYes) != null);
        assertTrue(message().startsWith("Rs. 1000.00 sent to Anil Sharma"));
        // 3990.00 is 1010.00 below the 5000.00 that the refused transfer in the next test leaves
        // untouched, so 10.00 is taken beyond the amount.
        assertEquals("3990.00", stub.world.member("retailer").balance.toPlainString());
        assertEquals("1", stub.calls("EB_TransferMoney").get(0).fields.get("BID"));
        press(com.norvalia.R.id.btDialogYes);
        // Yes on the success dialog closes the send screen.
        assertTrue(send.isFinishing());
    }

    @Test
    public void searchedBankAccountCheckedThenRefusals() {
        // A new mobile with a bank found by search, an account-name check, then two refusals.
        EBDMTSend send = sendScreen();
        type(send, R.id.rec_mobno, "9822200009");
        // "Coa" matches exactly one bank; picking it fills the IFSC field from that bank.
        searchBank(send, "Coa", 1);
        assertEquals("CSTL0000001", ((EditText) send.findViewById(R.id.ifsc)).getText().toString());

        // No account number: nothing is sent.
        send.findViewById(R.id.btnVerify).performClick();
        // The missing account number is refused by the screen itself with an OK dialog.
        assertEquals("Please Enter Account No", message());
        press(com.norvalia.R.id.btDialogOk);

        type(send, R.id.acno, "111122223333");
        // With an account number, Verify asks the server; the name is filled asynchronously and a
        // Yes dialog follows.
        send.findViewById(R.id.btnVerify).performClick();
        EditText name = send.findViewById(R.id.rec_name);
        AppTestSupport.await(() -> name.getText().length() > 0);
        assertEquals("Priya Nair", name.getText().toString());
        press(com.norvalia.R.id.btDialogYes);

        type(send, R.id.send_amount, "6000");
        // Submit without a chosen payment mode is refused on screen, before any transfer call.
        send.findViewById(R.id.btnSubmit).performClick();
        assertEquals(send.getString(R.string.plsslctpaymentmode), message());
        press(com.norvalia.R.id.btDialogOk);
        ((Spinner) send.findViewById(R.id.paymentOption)).setSelection(2);
        // Position 2 is sent as CHNL "2", as asserted below; Yes on the confirmation sends the
        // request.
        send.findViewById(R.id.btnSubmit).performClick();
        press(com.norvalia.R.id.btDialogYes);
        // 6000 is above the balance: the server refuses and the balance stays at 5000.00.
        AppTestSupport.await(() -> stub.calls("EB_TransferMoney").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Insufficient balance", message());
        assertEquals("2", stub.calls("EB_TransferMoney").get(0).fields.get("CHNL"));
        assertEquals("5000.00", stub.world.member("retailer").balance.toPlainString());
    }

    @Test
    public void reportOverADateRange() {
        // The report screen is built from the card's intent; a date range and the sender mobile
        // filter it.
        EBDMTReport report = Robolectric.buildActivity(EBDMTReport.class, openCard("Transaction Report")).setup().get();
        pickRange(report, R.id.fromDate, 3);
        type(report, R.id.senderMob, MEENA);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager cards = report.findViewById(R.id.viewPager);
        // The cards are filled asynchronously, so the wait needs both an adapter and a laid-out
        // child before card 0 is read.
        AppTestSupport.await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        assertEquals(1, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("EBD1000", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        assertEquals("Meena Gupta (9811199999)", ((TextView) card.findViewById(R.id.mt_cust_name)).getText().toString());
        // The typed mobile reaches the server as the SENDERMOB field.
        assertEquals(MEENA, stub.calls("EB_TransactionReport").get(0).fields.get("SENDERMOB"));
    }
}
