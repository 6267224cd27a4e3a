/*
 * Robolectric tests log in as the distributor or the retailer through HomeTest.home, open a job's
 * screen by tapping its home tile, drive it, and check both the dialogs it shows and the balances,
 * calls and records held by a stub server shared with HomeTest. The helpers form the path each
 * test takes: home clears earlier started intents and logs in, tile binds and clicks the tile,
 * open builds whatever screen was started from its intent, pick or pickDmr chooses a member from
 * the auto-complete, and shows and ok step through the app's message dialogs. Tests that change
 * the static DMR flag or a stub balance restore it in a finally block.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import stubserver.StubServer;

/**
 * The distributor's member and wallet jobs (top-up transfer, member debit and outstanding,
 * vouchers, registration, the top-up request list) and the retailer's top-up request and add
 * money, each from the program's start; then the refused inputs they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * One server serves every test of the class, and the balances, vouchers and calls it holds
     * carry from one test to the next, so tests compare against values read at their start rather
     * than fixed ones.
     */
    static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
        // HomeTest's stub field is pointed at the same server before HomeTest.home is used to log
        // in.
        HomeTest.stub = stub;
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    // ---- Driving the screens ----

    /** Logs in from the start; the distributor's home once the member list the member screens search has come. */
    static HomePage home(String user, String password) {
        // Discards every activity intent the application has already started, so started(...)
        // later sees only intents from after this login.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens already started are behind us
        }
        HomePage home = HomeTest.home(user, password);
        // Only the distributor waits; the wait ends once GetList with an empty filter returns any
        // member, since the member screens search that list.
        if (user.equals("distributor")) {
            AppTestSupport.await(() -> !home.GetList(home, "").isEmpty());
        }
        return home;
    }

    /** Taps the home tile of the label and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tile(HomePage home, String label) {
        // The grid's rows are made and bound by hand rather than read from a laid-out view: a
        // holder is created for the tile's view type, bound at the label's index in
        // HomeTest.tiles, and its item view clicked. A label that is not a tile gives index -1,
        // which is passed on unchecked.
        RecyclerView grid = home.findViewById(R.id.gridView1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        int i = HomeTest.tiles(home).indexOf(label);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        holder.itemView.performClick();
        return open(home);
    }

    /** The next screen the activity starts, opened. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        // The started intent is reused to build the screen, so its extras reach the new activity;
        // the class is loaded from the component's name, and an unknown name fails the test as an
        // AssertionError.
        Intent next = AppTestSupport.nextScreen(from);
        try {
            return (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the start of a firm name and picks the first suggestion; the member's balance and outstanding come. */
    static void pick(Activity screen, String typed) {
        AutoCompleteTextView member = screen.findViewById(R.id.autoCompleteTextView1);
        member.requestFocus();
        member.setText(typed);
        // Suggestions are filtered from the member list, so the test waits until the adapter has
        // at least one.
        AppTestSupport.await(() -> member.getAdapter().getCount() > 0);
        // The field is set to the first suggestion's firm, and the item-click listener is called
        // directly for position 0 with a null parent and view, so the listener must work from the
        // position alone.
        member.setText(((AutocompletetextviewGeSe) member.getAdapter().getItem(0)).getAfirm());
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // topup_layout2 turns visible once the member's balance and outstanding are in, which
        // marks the end of the pick.
        AppTestSupport.await(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
    }

    /** The next intent of the action the app starts (a device's viewer, a chooser), waiting for it. */
    static Intent started(String action) {
        // A one-slot array lets the polling lambda hand back its find. Each pass drains started
        // intents until one has the action, and those with other actions are consumed and lost;
        // the wait repeats until a match turns up.
        Intent[] found = new Intent[1];
        AppTestSupport.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Reads through the window's decor view, so the same lookup serves both activities and
        // dialog windows.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Does the action and waits for the dialog it ends in (the app's messages are dialogs); returns its message. */
    static String shows(Runnable action) {
        // The dialog already showing is remembered so it is not taken as the answer. The wait
        // skips progress dialogs shown during a server call and ends on the first other dialog
        // that is showing. Its text is read from android.R.id.message, so a dialog without that
        // view makes the read fail.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Presses the latest dialog's positive button (CONFIRM, OK). */
    static void ok() {
        // button1 is the framework's id for the positive button; idling the main looper then runs
        // what the click posted.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BigDecimal balance(String login) {
        // Read from the stub's world rather than the screen, so assertions check what the server
        // actually moved.
        return stub.world.member(login).balance;
    }

    static BigDecimal money(String amount) {
        return new BigDecimal(amount);
    }

    // ---- The jobs ----

    @Test
    public void aTopUpTransferToAMemberMovesTheBalancesAndTheOutstanding() {
        HomePage home = home("distributor", "Dist123");
        TopupTransfer screen = tile(home, home.getString(com.norvalia.R.string.txt_topup));
        pick(screen, "Shree");
        // The retailer's outstanding before the transfer is read from the screen and kept for the
        // outstanding list later.
        BigDecimal outstanding = money(text(screen, R.id.topup_outstanding));
        BigDecimal member = balance("retailer"), own = balance("distributor");
        assertEquals(member.toPlainString(), text(screen, R.id.topup_bal));
        type(screen, R.id.topup_amnt, "1000");
        type(screen, R.id.smspin, "4321");
        // The first dialog is the confirmation, whose amount is printed as a double (1000.0);
        // pressing its OK on the next line brings the server's result.
        assertTrue(shows(() -> screen.findViewById(R.id.button).performClick()).contains("Firm : Shree Mobile Shop\nAmount : 1000.0"));
        assertEquals("Rs 1000.00 transferred to Shree Mobile Shop (RT001)", shows(MembersTest::ok));
        // With the retailer at B and the distributor at D before, the transfer must leave B + 1000
        // and D - 1000.
        assertEquals(member.add(money("1000")), balance("retailer"));
        assertEquals(own.subtract(money("1000")), balance("distributor"));

        // The outstanding tile: every member's outstanding and their total, the retailer's up by the transfer.
        MemberOutstanding list = tile(home, home.getString(R.string.outstanding));
        // The list must have exactly two rows; each row's outstanding is added to total, and
        // RT001's must be its earlier value plus 1000, so 500.00 before gives 1500.00.
        ListAdapter rows = ((ListView) list.findViewById(R.id.listMoutstanding)).getAdapter();
        assertEquals(2, rows.getCount());
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, null);
            total = total.add(money(text(row, R.id.outstandingValue)));
            if (text(row, R.id.mcode).equals("RT001")) {
                assertEquals(outstanding.add(money("1000")), money(text(row, R.id.outstandingValue)));
            }
        }
        // The footer total must equal the sum of the rows computed here.
        assertEquals(total, money(text(list, R.id.txt_ttloutstanding)));
    }

    @Test
    public void aMemberDebitTakesBalanceBackFromTheMember() {
        HomePage home = home("distributor", "Dist123");
        memberdebit screen = tile(home, home.getString(com.norvalia.R.string.txt_mdebit));
        pick(screen, "City");
        // The City pick is the shopkeeper login's firm, City Recharge Point (RT002); a debit of
        // 300 leaves its balance 300 lower and the distributor's 300 higher.
        BigDecimal member = balance("shopkeeper"), own = balance("distributor");
        type(screen, R.id.topup_amnt, "300");
        type(screen, R.id.reason, "Wrong top-up");
        type(screen, R.id.smspin, "4321");
        // This dialog is the confirmation and its text is not checked; ok on the next line
        // confirms and returns the result.
        shows(() -> screen.findViewById(R.id.button).performClick());
        assertEquals("Rs 300.00 debited from City Recharge Point (RT002): Wrong top-up", shows(MembersTest::ok));
        assertEquals(member.subtract(money("300")), balance("shopkeeper"));
        assertEquals(own.add(money("300")), balance("distributor"));
    }

    @Test
    public void aVoucherIsEnteredShownInTheVoucherReportAndDeleted() {
        HomePage home = home("distributor", "Dist123");
        VoucherEntry entry = tile(home, home.getString(com.norvalia.R.string.txt_voucher));
        pick(entry, "Shree");
        type(entry, R.id.refno, "CASH77");
        type(entry, R.id.voucher_amount, "400");
        type(entry, R.id.voucher_remarks, "Cash received");
        String entered = shows(() -> entry.findViewById(R.id.voucher_button).performClick());
        assertTrue(entered, entered.matches("Voucher V\\d+ of Rs 400.00 entered for Shree Mobile Shop"));
        // The voucher number is the second word of the message, for example "V12" from "Voucher
        // V12 of Rs 400.00 ...".
        String voucherNo = entered.split(" ")[1];

        // The voucher report of today (the entry's link to it), with a delete on each row.
        entry.findViewById(R.id.removeVoucher).performClick();
        // Each screen is built from the intent the one before started: removeVoucher opens the
        // report input, whose button opens the report.
        VoucherReportsInput input = open(entry);
        input.findViewById(R.id.btn).performClick();
        VoucherReports report = open(input);
        ListView rows = report.findViewById(R.id.listVoucher);
        int count = rows.getAdapter().getCount();
        View row = null;
        // Rows are made through the adapter and searched for the voucher number; if none matches,
        // row stays null and the next assertion fails.
        for (int i = 0; i < count && row == null; i++) {
            View r = rows.getAdapter().getView(i, null, rows);
            row = text(r, R.id.voucherNo).equals(voucherNo) ? r : null;
        }
        assertEquals("400.00 CASH77", text(row, R.id.amount) + " " + text(row, R.id.refNo));
        // Deleting asks for confirmation, which ok accepts; the list must then reload with one row
        // fewer than the count read before, and the stub must no longer hold the voucher.
        shows(row.findViewById(R.id.cancel_voucher)::performClick);
        ok();
        AppTestSupport.await(() -> rows.getAdapter().getCount() == count - 1);
        assertTrue(stub.world.vouchers.stream().noneMatch(v -> v.voucherNo.equals(voucherNo)));
    }

    @Test
    public void theVoucherAfterAnEnteredOneNeedsItsFirmPicked() {
        HomePage home = home("distributor", "Dist123");
        VoucherEntry entry = tile(home, home.getString(com.norvalia.R.string.txt_voucher));
        pick(entry, "Shree");
        type(entry, R.id.refno, "CASH78");
        type(entry, R.id.voucher_amount, "150");
        type(entry, R.id.voucher_remarks, "Cash received");
        assertTrue(shows(() -> entry.findViewById(R.id.voucher_button).performClick()).startsWith("Voucher V"));
        // ok dismisses the result, leaving the emptied form for the second voucher.
        ok();
        // The emptied form; the next firm's name is typed in full but not picked from the suggestions.
        type(entry, R.id.autoCompleteTextView1, "City Recharge Point");
        type(entry, R.id.refno, "CASH79");
        type(entry, R.id.voucher_amount, "200");
        type(entry, R.id.voucher_remarks, "Cash received");
        // The date picker is opened and confirmed at the date it shows, so the date is set and the
        // refusal has to come from the firm.
        entry.findViewById(R.id.setVoucherdate).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The call count before the press; an equal count after it shows the screen refused the
        // firm without calling the server.
        int entries = stub.calls("MemberVoucherEntry").size();
        assertEquals("Firm name is not Valid", shows(() -> entry.findViewById(R.id.voucher_button).performClick()));
        assertEquals(entries, stub.calls("MemberVoucherEntry").size());
    }

    /** Picks the member the typed text suggests first and the DMR wallet the pick asks for. */
    static void pickDmr(Activity screen, String typed) {
        AutoCompleteTextView member = screen.findViewById(R.id.autoCompleteTextView1);
        member.requestFocus();
        member.setText(typed);
        AppTestSupport.await(() -> member.getAdapter().getCount() > 0);
        member.setText(((AutocompletetextviewGeSe) member.getAdapter().getItem(0)).getAfirm());
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // With the DMR wallet active, choosing a member opens a list dialog; item 1 is clicked and
        // ok confirms it before the member's details appear.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ok();
        AppTestSupport.await(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedVoucherOrDebitIsRetriedWithTheChosenDmrWallet() {
        HomePage home = home("distributor", "Dist123");
        // getDMR and setDMR hold static state that outlives the test, so the earlier value is
        // saved here and put back in finally.
        int dmr = com.norvalia.BeansLib.ResponseString.getDMR();
        // The DMR wallet active (as login sets it): picking a member asks for the wallet.
        com.norvalia.BeansLib.ResponseString.setDMR(2);
        try {
            VoucherEntry entry = tile(home, home.getString(com.norvalia.R.string.txt_voucher));
            pickDmr(entry, "Shree");
            type(entry, R.id.refno, "CASH80");
            type(entry, R.id.voucher_amount, "120");
            type(entry, R.id.voucher_remarks, "Cash received");
            int entries = stub.calls("MemberVoucherEntry").size();
            // The stub refuses this first voucher with the message directly, with no confirmation
            // step first; ok dismisses it.
            assertEquals("DMR wallet is not active", shows(() -> entry.findViewById(R.id.voucher_button).performClick()));
            ok();
            // The retry goes with the wallet still chosen and shown.
            shows(() -> entry.findViewById(R.id.voucher_button).performClick());
            // entries counted the calls before the first press, so index entries is the refused
            // call and entries + 1 is the retry, which must carry the chosen wallet 2.
            assertEquals("2", stub.calls("MemberVoucherEntry").get(entries + 1).fields.get("WALLET"));

            memberdebit debit = tile(home, home.getString(com.norvalia.R.string.txt_mdebit));
            pickDmr(debit, "City");
            type(debit, R.id.topup_amnt, "300");
            type(debit, R.id.reason, "Wrong top-up");
            type(debit, R.id.smspin, "4321");
            int debits = stub.calls("MemberDebit").size();
            // The debit differs: its first dialog is the confirmation, the refusal comes after ok,
            // and the retry again goes through confirm and ok.
            shows(() -> debit.findViewById(R.id.button).performClick());
            assertEquals("DMR wallet is not active", shows(MembersTest::ok));
            ok();
            shows(() -> debit.findViewById(R.id.button).performClick());
            shows(MembersTest::ok);
            assertEquals("2", stub.calls("MemberDebit").get(debits + 1).fields.get("WALLET"));
        } finally {
            com.norvalia.BeansLib.ResponseString.setDMR(dmr);
        }
    }

    @Test
    public void aNewMemberIsRegisteredAndShowsInTheMemberList() {
        HomePage home = home("distributor", "Dist123");
        // The form offers the states the home screen has stored.
        AppTestSupport.await(() -> !home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).isEmpty());
        Registration screen = tile(home, home.getString(com.norvalia.R.string.txt_Registration));
        Spinner scheme = screen.findViewById(R.id.sScheme);
        // The scheme spinner gets an adapter and is shown only after its options load, so the test
        // waits for both before choosing.
        AppTestSupport.await(() -> scheme.getAdapter() != null && scheme.getVisibility() == View.VISIBLE);
        type(screen, R.id.firm, "Lucky Telecom");
        type(screen, R.id.fname, "Mira");
        type(screen, R.id.lname, "Desai");
        ((Spinner) screen.findViewById(R.id.sDiscount)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.sGroup)).setSelection(0);
        // With these positions (discount 1, group 0, scheme 1, state 2), the registration must
        // send PATTERNID 2, GROUPID 1, SCHEMEID 2 and STATEID 3, each id one above its position in
        // these lists.
        scheme.setSelection(1);
        ((Spinner) screen.findViewById(R.id.sState)).setSelection(2);
        // A mobile number already registered is refused; the member's own is not.
        type(screen, R.id.mobile, "9876500001");
        // The stub already holds 9876500001 and refuses it with this message; only the mobile is
        // then changed for the retry.
        assertEquals("Mobile number 9876500001 is already registered",
                shows(() -> screen.findViewById(R.id.btnRegister).performClick()));
        ok();
        type(screen, R.id.mobile, "9876500077");
        String registered = shows(() -> screen.findViewById(R.id.btnRegister).performClick());
        assertTrue(registered, registered.startsWith("Lucky Telecom is registered with member code RT"));
        // fields reads the named values of the last MemberRegistration call, which is the
        // successful one.
        assertEquals("PATTERNID=2 GROUPID=1 SCHEMEID=2 STATEID=3", String.format("PATTERNID=%s GROUPID=%s SCHEMEID=%s STATEID=%s",
                (Object[]) fields("MemberRegistration", "PATTERNID", "GROUPID", "SCHEMEID", "STATEID")));
        ok();

        // The member list the member screens search now holds the new member.
        AppTestSupport.await(() -> home.GetList(home, "Lucky").size() == 1);
        // The new member is found by the start of its firm's name, shows its mobile, and starts at
        // a 0.00 balance.
        TopupTransfer topup = tile(home, home.getString(com.norvalia.R.string.txt_topup));
        pick(topup, "Lucky");
        assertEquals("Lucky Telecom 9876500077 0.00", text(topup, R.id.topup_name) + " " + text(topup, R.id.topup_mob)
                + " " + text(topup, R.id.topup_bal));
    }

    @Test
    public void theRetailersTopUpRequestIsApprovedFromTheDistributorsList() {
        HomePage home = home("retailer", "Retail123");
        TopupRequest request = tile(home, home.getString(com.norvalia.R.string.topuprequest));
        Spinner mode = request.findViewById(R.id.pmode);
        // The payment-mode spinner holds three modes once loaded; position 1 is chosen, which
        // shows as NEFT in the distributor's list.
        AppTestSupport.await(() -> mode.getAdapter() != null && mode.getAdapter().getCount() == 3);
        type(request, R.id.amount_edt, "750");
        mode.setSelection(1);
        type(request, R.id.refNo, "NEFT5521");
        String sent = shows(() -> request.findViewById(R.id.btn_submit).performClick());
        assertTrue(sent, sent.matches("Top-up request \\d+ of Rs 750.00 \\(ref. NEFT5521\\) is sent to Star Distributors"));
        // The request id is the third word of the message, for example "17" from "Top-up request
        // 17 of Rs 750.00 ...".
        String id = sent.split(" ")[2];

        // The distributor's list shows it; he accepts it, and the retailer gets the amount with the discount.
        HomePage distributor = home("distributor", "Dist123");
        TopupRequestList list = tile(distributor, distributor.getString(com.norvalia.R.string.topuprequestlist));
        ExpandableListView groups = list.findViewById(R.id.exp_list);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        View child = null;
        // Only the first child of each group is made, and the group whose order id matches is the
        // request just sent.
        for (int g = 0; g < adapter.getGroupCount() && child == null; g++) {
            View c = adapter.getChildView(g, 0, true, null, groups);
            child = text(c, R.id.trl_oid).equals(id) ? c : null;
        }
        // The 750.00 requested becomes 757.50 to top up: 7.50, one percent of 750.00, is added as
        // the retailer's discount.
        assertEquals("750.00 NEFT 757.50", text(child, R.id.trl_amount) + " " + text(child, R.id.trl_pmode) + " "
                + text(child, R.id.trl_topup));
        // No receipt download is shown for this request.
        assertEquals(View.GONE, child.findViewById(R.id.download_receipt).getVisibility());
        BigDecimal member = balance("retailer");
        // Group count before approval; accepting removes the request's group, so the count drops
        // by one.
        int groupCount = adapter.getGroupCount();
        child.findViewById(R.id.btntopup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the click's fragment transaction commit, so the fragment tagged
        // "dialog" can be found.
        DialogFragment approve = (DialogFragment) list.getFragmentManager().findFragmentByTag("dialog");
        // The approval dialog carries the top-up amount, not the amount requested.
        assertEquals("757.50", text(approve.getDialog().getWindow().getDecorView(), R.id.try_amnt));
        assertTrue(shows(approve.getDialog().findViewById(R.id.btnAccept)::performClick).contains("accepted: Rs 757.50"));
        ok();
        assertEquals(groupCount - 1, adapter.getGroupCount());
        assertEquals(member.add(money("757.50")), balance("retailer"));
    }

    /** The row of the member's top-up request in the request list. */
    static View requestOf(TopupRequestList list, String memberCode) {
        // Returns null when no group's first child has that member code.
        ExpandableListView groups = list.findViewById(R.id.exp_list);
        View child = null;
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount() && child == null; g++) {
            View c = groups.getExpandableListAdapter().getChildView(g, 0, true, null, groups);
            child = text(c, R.id.trl_mcode).equals(memberCode) ? c : null;
        }
        return child;
    }

    @Test
    public void theReceiptOfARequestIsDownloadedAndShown() {
        // With storage permission granted before the click, the download goes straight on to the
        // viewer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomePage home = home("distributor", "Dist123");
        TopupRequestList list = tile(home, home.getString(com.norvalia.R.string.topuprequestlist));
        View child = requestOf(list, "RT002");
        child.findViewById(R.id.download_receipt).performClick();
        Intent shown = started(Intent.ACTION_VIEW);
        assertEquals("image/*", shown.getType());
        assertTrue(shown.getData().getPath(), shown.getData().getPath().endsWith("TopupReceipt_3.jpg"));
        // The viewer reads it through the app's provider, as Android 7 and later require.
        assertEquals("content", shown.getData().getScheme());
        assertTrue((shown.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aReceiptIsSavedOnceTheStoragePermissionIsGranted() {
        HomePage home = home("distributor", "Dist123");
        TopupRequestList list = tile(home, home.getString(com.norvalia.R.string.topuprequestlist));
        View child = requestOf(list, "RT002");
        // Without the storage permission the receipt comes and the app asks for it; the user grants it.
        child.findViewById(R.id.download_receipt).performClick();
        // Without the permission, the download asks for it first; the test polls until the last
        // request names WRITE_EXTERNAL_STORAGE.
        AppTestSupport.await(() -> shadowOf(list).getLastRequestedPermission() != null
                && shadowOf(list).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test delivers the result itself by calling the activity's callback with the
        // request's own code and a granted result, after which the saved receipt is shown.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent shown = started(Intent.ACTION_VIEW);
        assertTrue(shown.getData().getPath(), shown.getData().getPath().endsWith("TopupReceipt_3.jpg"));
    }

    @Test
    public void addMoneyShowsTheUpiQrCodeToPayDownloadAndShare() {
        HomePage home = home("retailer", "Retail123");
        ADDMoneyRoboticsActivity screen = tile(home, home.getString(com.norvalia.R.string.lbl_addmoney));
        ImageView qr = screen.findViewById(R.id.iv_qrcode);
        // getCreatedFromResId is -1 once the image holds a drawable that was not made from a
        // resource, which the test takes as the QR code being set.
        AppTestSupport.await(() -> shadowOf(qr.getDrawable()).getCreatedFromResId() == -1);
        screen.findViewById(R.id.btnupipayment).performClick();
        // The pay intent is wrapped in a chooser; the inner intent is read from EXTRA_INTENT and
        // must carry the member's UPI URI.
        Intent pay = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=rechargeportal.rt001@icici&pn=Shree%20Mobile%20Shop&tn=Add%20money%20RT001&cu=INR",
                pay.getData().toString());
        assertEquals("Download Completed Please Check IN Filemeanger", shows(screen.findViewById(R.id.btndownload)::performClick));
    }

    // ---- Refused inputs ----

    @Test
    public void theDistributorsJobsRefuseWhatTheServerOrTheScreenChecks() {
        HomePage home = home("distributor", "Dist123");
        // own is read before any attempt, so the last checks can show that no refusal moved a
        // balance.
        BigDecimal own = balance("distributor");
        // A transfer above his own balance.
        TopupTransfer topup = tile(home, home.getString(com.norvalia.R.string.txt_topup));
        pick(topup, "Shree");
        type(topup, R.id.topup_amnt, "9999999");
        type(topup, R.id.smspin, "4321");
        shows(() -> topup.findViewById(R.id.button).performClick());
        // 9999999 is above the distributor's balance; after the confirmation is pressed, the
        // stub's refusal quotes that balance in plain notation.
        assertEquals("Insufficient balance. Your balance is Rs " + own.toPlainString(), shows(MembersTest::ok));
        // A debit above the member's balance.
        memberdebit debit = tile(home, home.getString(com.norvalia.R.string.txt_mdebit));
        pick(debit, "City");
        BigDecimal member = balance("shopkeeper");
        type(debit, R.id.topup_amnt, "9999999");
        type(debit, R.id.reason, "Excess");
        type(debit, R.id.smspin, "4321");
        shows(() -> debit.findViewById(R.id.button).performClick());
        // The debit is refused the same way, quoting the member's balance instead.
        assertEquals("Insufficient balance of City Recharge Point: Rs " + member.toPlainString(), shows(MembersTest::ok));
        // A voucher dated after today: the screen refuses it without asking the server.
        VoucherEntry voucher = tile(home, home.getString(com.norvalia.R.string.txt_voucher));
        pick(voucher, "Shree");
        type(voucher, R.id.refno, "CHQ9");
        type(voucher, R.id.voucher_amount, "100");
        type(voucher, R.id.voucher_remarks, "Post-dated");
        voucher.findViewById(R.id.setVoucherdate).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.time.LocalDate tomorrow = java.time.LocalDate.now().plusDays(1);
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the day, the one-based month and the year, unpadded and slash-separated,
        // with a trailing space.
        assertEquals(tomorrow.getDayOfMonth() + "/" + tomorrow.getMonthValue() + "/" + tomorrow.getYear() + " ",
                text(voucher, R.id.setVoucherdate));
        // Equal call counts before and after show the screen refused the date without calling the
        // server, and the checks below show neither balance moved.
        int entries = stub.calls("MemberVoucherEntry").size();
        assertEquals("Please enter proper date", shows(() -> voucher.findViewById(R.id.voucher_button).performClick()));
        assertEquals(own, balance("distributor"));
        assertEquals(member, balance("shopkeeper"));
        assertEquals(entries, stub.calls("MemberVoucherEntry").size());
    }

    @Test
    public void aMemberDebitRefusesAFirmTypedOverThePickedOne() {
        HomePage home = home("distributor", "Dist123");
        memberdebit debit = tile(home, home.getString(com.norvalia.R.string.txt_mdebit));
        pick(debit, "City");
        BigDecimal member = balance("shopkeeper"), own = balance("distributor");
        // Another firm's name typed over the picked one, not picked from the suggestions.
        type(debit, R.id.autoCompleteTextView1, "Shree Mobile Shop");
        type(debit, R.id.topup_amnt, "300");
        type(debit, R.id.reason, "Wrong top-up");
        type(debit, R.id.smspin, "4321");
        // The picked member is still City's, but the field now names another firm; the screen
        // refuses the mismatch and neither balance moves.
        assertEquals("Firm name is not Valid", shows(() -> debit.findViewById(R.id.button).performClick()));
        assertEquals(member, balance("shopkeeper"));
        assertEquals(own, balance("distributor"));
    }

    @Test
    public void theApprovalDialogKeepsItsRequestWhenTheScreenIsRecreated() {
        HomePage home = home("distributor", "Dist123");
        TopupRequestList opened = tile(home, home.getString(com.norvalia.R.string.topuprequestlist));
        // A second instance is built from the opened screen's intent through a controller, which
        // the test needs in order to recreate it.
        ActivityController<TopupRequestList> screen = Robolectric.buildActivity(TopupRequestList.class, opened.getIntent()).setup();
        ExpandableListView groups = screen.get().findViewById(R.id.exp_list);
        // The first group's first child is the request being approved; its row is kept to compare
        // with the restored dialog.
        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        child.findViewById(R.id.btntopup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is rotated with the dialog open; the framework re-creates the dialog.
        screen.recreate();
        // After recreate, screen.get() is the new activity; idling lets the restored fragment show
        // its dialog, which must hold the same top-up amount and order id as the row.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment approve = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("dialog");
        assertEquals(text(child, R.id.trl_topup), text(approve.getDialog().getWindow().getDecorView(), R.id.try_amnt));
        assertEquals(text(child, R.id.trl_oid), text(approve.getDialog().getWindow().getDecorView(), R.id.try_id));
    }

    @Test
    public void anApprovalAboveTheDistributorsBalanceIsRefusedAndTheRequestStays() {
        HomePage home = home("distributor", "Dist123");
        TopupRequestList list = tile(home, home.getString(com.norvalia.R.string.topuprequestlist));
        ExpandableListView groups = list.findViewById(R.id.exp_list);
        int count = groups.getExpandableListAdapter().getGroupCount();
        BigDecimal own = balance("distributor");
        // The stub balance is set to 10.00 directly and restored in finally, since the server is
        // shared by the tests that follow.
        stub.world.member("distributor").balance = money("10.00");
        try {
            groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.btntopup).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment approve = (DialogFragment) list.getFragmentManager().findFragmentByTag("dialog");
            assertEquals("Insufficient balance. Your balance is Rs 10.00",
                    shows(approve.getDialog().findViewById(R.id.btnAccept)::performClick));
            // The refusal leaves the approval dialog open and the request's group still in the
            // list.
            assertTrue(approve.getDialog().isShowing());
            assertEquals(count, groups.getExpandableListAdapter().getGroupCount());
        } finally {
            stub.world.member("distributor").balance = own;
        }
    }

    @Test
    public void theRetailersRequestNeedsAnAmount() {
        HomePage home = home("retailer", "Retail123");
        TopupRequest request = tile(home, home.getString(com.norvalia.R.string.topuprequest));
        // Submitting with no amount is refused on the screen with plsenteramnt, and the
        // TopupRequest call count stays the same.
        int requests = stub.calls("TopupRequest").size();
        assertEquals(request.getString(com.norvalia.R.string.plsenteramnt),
                shows(() -> request.findViewById(R.id.btn_submit).performClick()));
        assertEquals(requests, stub.calls("TopupRequest").size());
    }

    /** The values of the last call of the method under the names. */
    static String[] fields(String method, String... names) {
        // Every value comes from the last recorded call of the method; with no such call,
        // calls.get(-1) throws and the test fails.
        List<StubServer.Call> calls = stub.calls(method);
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = calls.get(calls.size() - 1).fields.get(names[i]);
        }
        return values;
    }
}
