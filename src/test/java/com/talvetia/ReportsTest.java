/*
 * Robolectric tests that log in through the home screen and drive each report screen against a
 * StubServer that the whole class shares with HomeTest. The helpers move through the app:
 * reports() finds and taps the reports tile, report() taps an entry of its list, and open() checks
 * that the next intent targets the expected activity before building it. pick() and range() feed
 * in dates, while rows(), children() and text() flatten the visible text of views into strings
 * that the tests compare. Each test checks shown rows, dialog messages or toasts, or the fields of
 * the last request the server recorded. The one test that changes a transaction's status in the
 * server's world restores it in a finally block.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppTestSupport;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.talvetia.i4tUpi.ScanQRPayReport;
import com.talvetia.i4tUpi.ScanQRPayReportInput;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.PpiWallet;
import stubserver.StubServer;

/**
 * The reports tile's reports, the transaction status, the mini statement, the notifications and a
 * complaint on a transaction, each from the program's start against the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Static so the class-level start and stop hooks and every helper use one running server
     * across all tests.
     */
    static StubServer stub;
    /**
     * Set once when the class loads, so every date picked and every range sent in these tests
     * counts from the same day.
     */
    static final LocalDate TODAY = LocalDate.now();

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
        // Hands the same server to HomeTest, whose login helper home() reuses, so both classes
        // work against one server and one world.
        HomeTest.stub = stub;
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test of the class.
        stub.stop();
    }

    /** The home screen of a new session. */
    static HomePage home(String user, String password) {
        // The session comes from HomeTest's helper, so these tests share its login path and users.
        return HomeTest.home(user, password);
    }

    /** The reports tile's list, on whichever home page holds the tile. */
    static ReportList reports(String user, String password) {
        HomePage home = home(user, password);
        String label = home.getString(R.string.txt_reports);
        // Each fragment of the home screen's fragment manager is searched, so the tile is found
        // whichever page holds it.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            // Assumes every fragment has a created view holding gridView1.
            RecyclerView grid = page.getView().findViewById(R.id.gridView1);
            // children() lays the grid out first, because a RecyclerView has no child views until
            // it is measured.
            for (View tile : children(grid)) {
                // trim() is needed because text() ends each TextView's text with a space.
                if (text(tile).trim().equals(label)) {
                    tile.performClick();
                    // open() also asserts that the tap leads to ReportList.
                    return open(home, ReportList.class);
                }
            }
        }
        // Reached only when no page's grid has a tile whose text matches the label.
        throw new AssertionError("no tile " + label);
    }

    /** The report screen of the reports list's entry at position. */
    static <T extends Activity> T report(ReportList reports, int position, Class<T> screen) {
        ListView list = reports.findViewById(com.norvalia.R.id.list_report);
        // The row view comes from the adapter rather than from the laid-out children, so rows off
        // screen can be tapped too; position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return open(reports, screen);
    }

    /** Taps the drawer entry of the title. */
    static void drawer(Activity screen, int title) {
        ListView list = screen.findViewById(com.norvalia.R.id.drawer_list);
        // Walks the adapter's rows, not the laid-out children, so every entry is checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(R.id.title);
            // Rows without a title view are skipped; matching is by exact string against the
            // resource text.
            if (shown != null && shown.getText().toString().equals(screen.getString(title))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + screen.getString(title));
    }

    /** The screen the activity starts next (waiting for it), set up. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Waits for the intent the activity starts next.
        Intent next = AppTestSupport.nextScreen(from);
        // Fails fast when the tap opened a different screen than the caller expects.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() runs the new activity through create, start and resume, so its views and
        // listeners exist when the test uses them.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Picks the date in the platform date picker the field opens. */
    static void pick(Activity screen, int field, LocalDate date) {
        screen.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The platform picker counts months from 0, so a date in March is passed as month 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work that the date listener posted to the main looper run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The range as the date range picker reports it (months from 0). */
    static void range(com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener screen, LocalDate from) {
        // Calls the screen's listener directly with no view, so the range always ends today; for
        // example, from three days back runs through today.
        screen.onDateSet(null, from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth(),
                TODAY.getYear(), TODAY.getMonthValue() - 1, TODAY.getDayOfMonth());
    }

    /** What each row of the list shows. */
    static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        // Built from adapter views, so every row is listed whatever the screen height, in adapter
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list)));
        }
        return shown;
    }

    /** The views a list lays out on a tall screen. */
    static List<View> children(ViewGroup list) {
        // A fixed 1080 by 20000 exact size makes a RecyclerView or ViewPager lay out as many items
        // as fit, and only those laid-out children are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i));
        }
        return views;
    }

    /**
     * Flattens a view to its visible text: an invisible or gone view gives an empty string, a
     * TextView gives its text plus one space, and a ViewGroup joins its children in order. Two
     * text views showing TRN1000 and 9898012345 give "TRN1000 9898012345 ", which is why
     * assertions here end in a space.
     */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        // Views that are neither TextView nor ViewGroup add nothing.
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static String message() {
        // Message of the newest alert dialog; fails if no alert dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The fields of the last request of the method the stand-in got. */
    static Map<String, String> last(String method) {
        // The last recorded call of that method; throws when the server got none.
        List<StubServer.Call> calls = stub.calls(method);
        return calls.get(calls.size() - 1).fields;
    }

    /** Waits for the server's refusal to show. */
    static void refused(String expected) {
        // Server refusals arrive after an asynchronous call, so this polls until the newest alert
        // dialog shows exactly the expected message.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && expected.equals(message()));
    }

    /**
     * Taps a row's print icon: the receipt goes into a WebView, which here loads nothing, so the
     * test reports the page's end as a device would; the printing starts and the wait closes.
     * Returns the page.
     */
    static String receipt(ListView list, int position) throws Exception {
        list.getAdapter().getView(position, null, list).findViewById(com.norvalia.R.id.download_image).performClick();
        // Reflection reaches the adapter's baseP field and that object's mWebView, the WebView the
        // receipt is written into.
        Field base = list.getAdapter().getClass().getDeclaredField("baseP"), web = BasePage.class.getDeclaredField("mWebView");
        base.setAccessible(true);
        web.setAccessible(true);
        WebView page = (WebView) web.get(base.get(list.getAdapter()));
        // The wait dialog must be up between the tap and the page's end.
        assertTrue(Constants.pleaseWaitDialog.isShowing());
        // The shadow WebView loads nothing, so the page's end is reported by hand to start
        // printing and close the wait.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertFalse(Constants.pleaseWaitDialog.isShowing());
        // The HTML the app passed to loadDataWithBaseURL, which the tests search for receipt
        // values.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** The complaint dialog a row's complaint icon opens. */
    static DialogFragment complaint(Activity screen, ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(com.norvalia.R.id.cmplnt_image).performClick();
        // Idling lets the fragment transaction commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // A platform DialogFragment, so it is found in the activity's platform fragment manager
        // under the tag "dialog".
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void theTransactionReportFiltersByDatesOperatorAndStatus() {
        ReportList reports = reports("retailer", "Retail123");
        // The retailer's reports list holds eight entries; later tests open positions 0 to 7.
        assertEquals(8, ((ListView) reports.findViewById(com.norvalia.R.id.list_report)).getAdapter().getCount());
        TransactionReportInput input = report(reports, 0, TransactionReportInput.class);
        Spinner operator = input.findViewById(R.id.trn_operator), state = input.findViewById(R.id.trn_status);
        // Status position 3 with the default operator matches nothing, so the server refuses.
        state.setSelection(3);
        input.findViewById(R.id.btn_trnreport).performClick();
        refused(input.getString(R.string.trnnotfound));
        // Operator position 3 is sent as OPRCODE "SD", as the assertion below checks.
        operator.setSelection(3);
        state.setSelection(2);
        input.findViewById(R.id.btn_trnreport).performClick();
        // Each submit opens a new report screen built from that submit's response.
        List<String> rows = rows(open(input, TransactionReport.class).findViewById(R.id.listTrnReport));
        assertTrue(rows.get(0), rows.size() == 1 && rows.get(0).startsWith("TRN1001 1234567890 ") && rows.get(0).contains("PENDING 21 Sky Dish TV"));
        assertEquals("SD", last("GetTransactionReport").get("OPRCODE"));
        operator.setSelection(0);
        // The first operator with status position 1 gives only the successful recharge.
        state.setSelection(1);
        input.findViewById(R.id.btn_trnreport).performClick();
        rows = rows(open(input, TransactionReport.class).findViewById(R.id.listTrnReport));
        assertTrue(rows.get(0), rows.size() == 1 && rows.get(0).startsWith("TRN1000 9898012345 ") && rows.get(0).contains("Rs : 199.00 SUCCESS"));
    }

    @Test
    public void aComplaintOnATransactionFromAReportRow() {
        TransactionReportInput input = report(reports("retailer", "Retail123"), 0, TransactionReportInput.class);
        input.findViewById(R.id.btn_trnreport).performClick();
        TransactionReport report = open(input, TransactionReport.class);
        ListView list = report.findViewById(R.id.listTrnReport);
        // The successful recharge's complaint, with a remark picked.
        DialogFragment dialog = complaint(report, list, 0);
        assertEquals("TRN1000", ((TextView) dialog.getView().findViewById(com.norvalia.R.id.trnno)).getText().toString());
        ((Spinner) dialog.getView().findViewById(com.norvalia.R.id.number_spinner)).setSelection(4);
        // Lets the spinner's selection listener run before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(com.norvalia.R.id.btnSubmit).performClick();
        // The toast comes after an asynchronous call, so the test waits for it.
        AppTestSupport.await(() -> "Complaint registered. Complaint No. 2".equals(ShadowToast.getTextOfLatestToast()));
        // The second stored complaint holds the picked remark followed by the transaction number
        // in its third field.
        assertEquals("Wrong Number Recharge Trn No.: TRN1000", stub.world.complaints.get(1)[2]);
    }

    @Test
    public void theComplaintDialogKeepsItsTransactionWhenTheScreenIsRecreated() {
        TransactionReportInput input = report(reports("retailer", "Retail123"), 0, TransactionReportInput.class);
        input.findViewById(R.id.btn_trnreport).performClick();
        // The controller is kept so the activity can be recreated with the dialog open.
        ActivityController<TransactionReport> controller = Robolectric.buildActivity(TransactionReport.class, AppTestSupport.nextScreen(input)).setup();
        complaint(controller.get(), controller.get().findViewById(R.id.listTrnReport), 0);
        // The screen is rotated with the dialog open; the framework re-creates the dialog.
        controller.recreate();
        // Idling lets the restored dialog's views be created again.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("dialog");
        // The transaction number survives recreation rather than coming back empty.
        assertEquals("TRN1000", ((TextView) dialog.getView().findViewById(com.norvalia.R.id.trnno)).getText().toString());
    }

    @Test
    public void theOwnLedgerRunsFromTheBalance() {
        MyLedger input = report(reports("retailer", "Retail123"), 1, MyLedger.class);
        // Tomorrow as the end date is refused at once, without a server call, so message() needs
        // no wait.
        pick(input, R.id.setLedgerTodate, TODAY.plusDays(1));
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        assertEquals("Please enter proper date", message());
        pick(input, R.id.setLedgerTodate, TODAY);
        input.findViewById(R.id.btn_ledgerSubmit).performClick();
        List<String> rows = rows(open(input, MyLedgerReport.class).findViewById(R.id.listLedger));
        // Row 0 debits the 199.00 recharge; row 2 ends on the balance line.
        assertTrue(rows.get(0), rows.get(0).contains("(TRN1000) Credit: 0.00 Debit: 199.00"));
        assertTrue(rows.get(2), rows.get(2).endsWith("Balance: 5000.00 "));
    }

    @Test
    public void aDistributorSeesTheLedgerOfTheMemberHePicks() {
        MemberLedger input = report(reports("distributor", "Dist123"), 1, MemberLedger.class);
        // An empty member field is refused before any request.
        input.findViewById(R.id.btn).performClick();
        assertEquals(input.getString(R.string.plsenterfirm), message());
        AutoCompleteTextView member = input.findViewById(R.id.autoCompleteTextView1);
        // Typed text that was never picked from the suggestions is refused as an invalid firm.
        member.setText("Shree");
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.btn).performClick();
        assertEquals("Firm name is not Valid", message());
        // The drop-down's first suggestion is tapped, as its list reports the tap.
        assertEquals("Shree Mobile Shop", ((com.norvalia.BeansLib.AutocompletetextviewGeSe) member.getAdapter().getItem(0)).getAfirm());
        // Calls the listener directly with no parent or view at position 0, as the suggestion list
        // would on a tap.
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        input.findViewById(R.id.btn).performClick();
        List<String> rows = rows(open(input, MemberLedgerReport.class).findViewById(R.id.listmLedger));
        assertTrue(rows.get(0), rows.get(0).contains("Alpha Mobile 9898012345 (TRN1000)"));
        // The request carries the picked member's code, not the typed firm name.
        assertEquals("RT001", last("GetMemberLedger").get("MCODE"));
    }

    @Test
    public void aFirmTypedOverThePickedMemberIsRefused() {
        MemberLedger input = report(reports("distributor", "Dist123"), 1, MemberLedger.class);
        AutoCompleteTextView member = input.findViewById(R.id.autoCompleteTextView1);
        member.setText("Shree");
        shadowOf(Looper.getMainLooper()).idle();
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The call count is kept so the test can prove that the retyped firm sends no request.
        int sent = stub.calls("GetMemberLedger").size();
        // Another member's firm typed over the pick, without picking it from the list.
        member.setText("City Recharge Point");
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.btn).performClick();
        assertEquals("Firm name is not Valid", message());
        assertEquals(sent, stub.calls("GetMemberLedger").size());
    }

    @Test
    public void theDiscountLedgerCreditsTheSuccessfulRecharge() {
        MemberDiscLedgerReportInput input = report(reports("retailer", "Retail123"), 2, MemberDiscLedgerReportInput.class);
        // A one-day range of yesterday has no ledger entries, so the server refuses.
        pick(input, R.id.setLedgerFromdate, TODAY.minusDays(1));
        pick(input, R.id.setLedgerTodate, TODAY.minusDays(1));
        input.findViewById(R.id.btn).performClick();
        refused("No ledger entry found for these dates");
        pick(input, R.id.setLedgerTodate, TODAY);
        input.findViewById(R.id.btn).performClick();
        List<String> rows = rows(open(input, MemberDiscLedgerReport.class).findViewById(R.id.listmLedger));
        assertEquals(1, rows.size());
        // Widening the end to today takes in the recharge's discount, the only row.
        assertTrue(rows.get(0), rows.get(0).contains("Discount on TRN1000 Credit: 3.98"));
    }

    @Test
    public void theTopupsGiven() {
        TopupList given = report(reports("distributor", "Dist123"), 3, TopupList.class);
        // Without a picked range the server finds no top-ups.
        given.findViewById(R.id.btn_ledgerSubmit).performClick();
        refused("No top-up found");
        range(given, TODAY.minusDays(3));
        given.findViewById(R.id.btn_ledgerSubmit).performClick();
        TopupListReport list = open(given, TopupListReport.class);
        List<String> rows = rows(list.findViewById(R.id.listTopupReceiveReport));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Firm: Shree Mobile Shop") && rows.get(0).contains("Top-up Amount: 2020.00"));
        // The outstanding total appears in its own field, apart from the rows.
        assertEquals("520.00", ((TextView) list.findViewById(R.id.txt_outstanding)).getText().toString());
    }

    @Test
    public void theTopupsReceived() {
        TopupReceiveList received = report(reports("retailer", "Retail123"), 3, TopupReceiveList.class);
        received.findViewById(R.id.btn_ledgerSubmit).performClick();
        // Same refusal path as the given top-ups, with its own message.
        refused("No top-up request found");
        range(received, TODAY.minusDays(7));
        received.findViewById(R.id.btn_ledgerSubmit).performClick();
        List<String> rows = rows(open(received, TopupReceiveListReport.class).findViewById(R.id.listTopupReceiveReport));
        assertTrue(rows.get(0), rows.get(0).contains("Top-up By: Star Distributors") && rows.get(0).endsWith("Status: Accepted "));
        // The second row is a rejected request in the same range.
        assertTrue(rows.get(1), rows.get(1).endsWith("Status: Rejected "));
    }

    @Test
    public void theUtilityReportFromYesterdayAndAReceipt() throws Exception {
        OSerRptInput input = report(reports("retailer", "Retail123"), 4, OSerRptInput.class);
        // A from date after today is refused on the screen itself.
        pick(input, R.id.setTrnFromdate, TODAY.plusDays(1));
        input.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("Please enter proper date", message());
        pick(input, R.id.setTrnFromdate, TODAY.minusDays(1));
        input.findViewById(R.id.btn_trnreport).performClick();
        ListView list = open(input, OSerReport.class).findViewById(R.id.listTrnReport);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).startsWith("Transaction ID: OFT1001 Service: City Power"));
        assertTrue(rows.get(1), rows.get(1).contains("Customer Name: Sunil Rao"));
        // Taps row 0's print icon and returns the receipt HTML.
        String page = receipt(list, 0);
        assertTrue(page.contains("OFT1001") && page.contains("1250.00") && page.contains("Shree Mobile Shop"));
    }

    @Test
    public void thePpiWalletReportShowsATransferMadeFirst() throws Exception {
        // A load-and-pay transfer through the wallet partner's API of the stand-in, as the PPI wallet makes one.
        PpiWallet ppi = stub.world.group(PpiWallet.class);
        // A mutable map, because Map.of gives an immutable one and more fields are added for each
        // step.
        Map<String, String> f = new HashMap<>(Map.of("partner_id", PpiWallet.PARTNER_ID,
                "partner_api_key", PpiWallet.PARTNER_KEY, "merchant_code", "RT001"));
        // rest() returns an array whose second element is the JSON body; the session token is read
        // from its data object.
        f.put("token", new JSONObject(ppi.rest(stub.world, "session/token", f)[1]).getJSONObject("data").getString("token"));
        f.putAll(Map.of("mobile", "9898012345", "bene_id", ppi.senders.get("9898012345").benes.get(0).id, "amount", "1000"));
        // The OTP step's stateresp and the OTP from the server's sms record both go into the final
        // loadpay call.
        f.put("stateresp", new JSONObject(ppi.rest(stub.world, "transaction/loadpay/otp", f)[1]).getString("stateresp"));
        f.put("otp", ppi.sms.get("9898012345"));
        ppi.rest(stub.world, "transaction/loadpay", f);
        // Tid of the first recorded transfer, which the report card must show.
        String tid = ppi.transfers.get(0).tid;

        PPIReport input = report(reports("retailer", "Retail123"), 5, PPIReport.class);
        ((EditText) input.findViewById(R.id.senderMob)).setText("989801234");
        input.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Enter 10 Digit Sender Mobile No", message());
        ((EditText) input.findViewById(R.id.senderMob)).setText("9898012345");
        // By the recipient's mobile too: another recipient's has none, Suresh Kumar's has the transfer.
        ((EditText) input.findViewById(R.id.recepientMob)).setText("9898067890");
        input.findViewById(R.id.tv_submit).performClick();
        refused("No transaction found");
        ((EditText) input.findViewById(R.id.recepientMob)).setText("9898054321");
        input.findViewById(R.id.tv_submit).performClick();
        ViewPager cards = input.findViewById(R.id.viewPager);
        // The pager's adapter is set only after the response arrives.
        AppTestSupport.await(() -> cards.getAdapter() != null);
        assertEquals(1, cards.getAdapter().getCount());
        // children() lays the pager out so its first card has views to read.
        String card = text(children(cards).get(0));
        assertTrue(card, card.startsWith("Transaction ID: " + tid) && card.contains("Recipient: Suresh Kumar") && card.contains("Amount: 1000.00"));
    }

    @Test
    public void theTwoUpiReportsShowYesterdaysPayment() {
        ReportList reports = reports("retailer", "Retail123");
        // Positions 6 and 7 of the reports list are the two UPI reports.
        ScanQRPayReportInput scan = report(reports, 6, ScanQRPayReportInput.class);
        pick(scan, R.id.setTrnFromdate, TODAY.minusDays(1));
        scan.findViewById(R.id.btn_trnreport).performClick();
        String row = text(children(open(scan, ScanQRPayReport.class).findViewById(R.id.recyclerview)).get(0));
        assertTrue(row, row.startsWith("Transaction ID: UPI5001") && row.contains("Recipient: Ravi Kumar") && row.contains("Status: Success"));

        DMRUPIReportInput upi = report(reports, 7, DMRUPIReportInput.class);
        pick(upi, R.id.setTrnFromdate, TODAY.minusDays(1));
        ((EditText) upi.findViewById(R.id.et_upiId)).setText("freshmart@paybank");
        upi.findViewById(R.id.btn_trnreport).performClick();
        refused("No transaction found");
        ((EditText) upi.findViewById(R.id.et_upiId)).setText("ravi.kumar@okbank");
        upi.findViewById(R.id.btn_trnreport).performClick();
        row = text(children(open(upi, DMRUPIReport.class).findViewById(R.id.recyclerview)).get(0));
        assertTrue(row, row.startsWith("Transaction ID: UPI5001") && row.contains("Amount: ₹500.00"));
        // The UPI report request sends SPTP as "7".
        assertEquals("7", last("DMRCMN_UPITransactionReport").get("SPTP"));
    }

    @Test
    public void theTransactionStatusByNumberAndByMobileWithItsReceiptAndComplaint() throws Exception {
        HomePage home = home("retailer", "Retail123");
        // The transaction status screen opens from the drawer, not from the reports list.
        drawer(home, com.norvalia.R.string.trnstatus);
        TransactionStatus status = open(home, TransactionStatus.class);
        EditText number = status.findViewById(R.id.trnno), mobile = status.findViewById(R.id.trn_custMob);
        number.setText("TRN1001");
        status.findViewById(R.id.btn_trnstatus).performClick();
        List<String> rows = rows(open(status, TransactionStatusReport.class).findViewById(R.id.listTrnReport));
        assertTrue(rows.get(0), rows.size() == 1 && rows.get(0).startsWith("TRN1001 1234567890 ") && rows.get(0).contains("PENDING"));

        // The number is cleared first, because filling both fields is refused.
        number.setText("");
        mobile.setText("9898012345");
        status.findViewById(R.id.btn_trnstatus).performClick();
        TransactionStatusReport report = open(status, TransactionStatusReport.class);
        ListView list = report.findViewById(R.id.listTrnReport);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("TRN1000 9898012345 "));
        // The receipt and the complaint both come from row 0 of the mobile search.
        String page = receipt(list, 0);
        assertTrue(page.contains("TRN1000") && page.contains("Alpha Mobile") && page.contains("199.00"));
        DialogFragment dialog = complaint(report, list, 0);
        // The complaint dialog opens with the row's mobile already filled in.
        assertEquals("9898012345", ((TextView) dialog.getView().findViewById(com.norvalia.R.id.mobileno)).getText().toString());
    }

    @Test
    public void theStatusTakesEitherTheNumberOrTheMobile() {
        HomePage home = home("retailer", "Retail123");
        drawer(home, com.norvalia.R.string.trnstatus);
        TransactionStatus status = open(home, TransactionStatus.class);
        status.findViewById(R.id.btn_trnstatus).performClick();
        // Neither field filled is refused with one message, and both filled with another.
        assertEquals(status.getString(R.string.plsenteranyone), message());
        ((EditText) status.findViewById(R.id.trnno)).setText("TRN1000");
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("9898012345");
        status.findViewById(R.id.btn_trnstatus).performClick();
        assertEquals(status.getString(R.string.plsenterone), message());
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("");
        ((EditText) status.findViewById(R.id.trnno)).setText("TRN9999");
        status.findViewById(R.id.btn_trnstatus).performClick();
        // An unknown number gets a server refusal, so the test waits for it.
        refused(status.getString(R.string.trnnotfound));
    }

    @Test
    public void theMiniStatementAsAScreenAndAsTheToolbarDialog() {
        HomePage home = home("retailer", "Retail123");
        drawer(home, com.norvalia.R.string.ministatement);
        List<String> rows = rows(open(home, LastRecharge.class).findViewById(R.id.listLastRecharge));
        // The mini statement screen lists two transactions with TRN1001 first.
        assertTrue(rows.get(0), rows.size() == 2 && rows.get(0).startsWith("TRN1001 1234567890 "));
        home.findViewById(com.norvalia.R.id.img_lastrecharge).performClick();
        // The toolbar icon shows the same list as a dialog; the test waits until its fragment
        // exists.
        AppTestSupport.await(() -> home.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
        ListView shown = dialog.getView().findViewById(com.norvalia.R.id.listLastRecharge);
        assertEquals(rows, rows(shown));
        // The pending recharge settles; the dialog's refresh asks again.
        stub.world.trns.get(1).status = "SUCCESS";
        try {
            dialog.getView().findViewById(com.norvalia.R.id.btnReferesh).performClick();
            // Refresh asks the server again, so the test polls until the first row shows the new
            // status.
            AppTestSupport.await(() -> rows(shown).get(0).contains("SUCCESS"));
        } finally {
            stub.world.trns.get(1).status = "PENDING";
        }
        dialog.getView().findViewById(com.norvalia.R.id.btnCancel).performClick();
        // Cancel dismisses the dialog.
        assertFalse(dialog.getDialog().isShowing());
    }

    @Test
    public void theNotifications() {
        HomePage home = home("retailer", "Retail123");
        drawer(home, com.norvalia.R.string.notification_txt);
        ListView list = open(home, NotificationList.class).findViewById(com.norvalia.R.id.list_report);
        // The list's adapter is set only after the notifications arrive.
        AppTestSupport.await(() -> list.getAdapter() != null);
        // The trailing space comes from text().
        assertEquals("Alpha Mobile recharges now earn 2% discount ", rows(list).get(0));
        // One row for each notification in the server's world.
        assertEquals(stub.world.notifications.size(), list.getAdapter().getCount());
    }
}
