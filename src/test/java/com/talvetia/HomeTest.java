/*
 * Checks the home screen the app reaches after a full login, for a retailer and a distributor,
 * using one stub server shared by every test in the class. home() resets process-wide state, logs
 * in through the login tab, and enters the OTP if a dialog asks for one. It then builds HomePage
 * and waits until the first load has stored its tables. The helpers tiles, opened and drawer read
 * the grid's tile names, tap each tile, or tap a drawer entry. Each then reports the activity, URI
 * or toast that results, and the tests compare these against fixed lists.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The home screen after the login, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Static so one server, started once per class, serves every test; the tests therefore see
     * each other's recorded calls.
     */
    static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** Logs in from the start's login tab (with the OTP the stand-in sent) and opens the home screen. */
    static HomePage home(String user, String password) {
        // A fresh start of the app's process: its home menus are built again, and its one
        // LocalBroadcastManager (which keeps the context it was made with) is made again.
        try {
            // The static singleton field is cleared by reflection, so the next getInstance builds
            // a new manager with this test's context.
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Clearing the cached tile arrays makes the home screen build its menus again.
        com.norvalia.Constants.finalArray = null;
        com.norvalia.Constants.finalArraytwo = null;
        BaseActivity.required = true;
        AppTestSupport.appSettings();
        AppTestSupport.located();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                AppTestSupport.openTab(LoginEnquiryTab.class, "tab1")).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.btn)).performClick();
        // Login ends in one of two ways: an OTP dialog fragment tagged "dialog" is shown, or the
        // next activity is started directly.
        AppTestSupport.await(() -> login.getFragmentManager().findFragmentByTag("dialog") != null
                || shadowOf(login).peekNextStartedActivity() != null);
        DialogFragment otp = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
        // The OTP is entered only when the dialog appeared, using the code the stub stored as
        // pending for that user.
        if (otp != null) {
            ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(stub.world.member(user).pendingOtp);
            ((Button) otp.getDialog().findViewById(R.id.btnAccept)).performClick();
        }
        Intent home = AppTestSupport.nextScreen(login);
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        // The first entry stores the operators (a retailer) or the members (a distributor), and the states.
        String table = com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel
                ? DatabaseHelper.sqtable_OperatorList : DatabaseHelper.sqtable_ChildUserInfo;
        // Both the member-type table and the states table must hold rows before the page is
        // returned.
        AppTestSupport.await(() -> stored(page, table) && stored(page, DatabaseHelper.sqtable_StateInfo));
        // Runs any main-looper tasks posted while the tables were stored, so callers find the page
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * A null cursor and an empty table both count as not stored; any cursor that is returned is
     * closed.
     */
    private static boolean stored(HomePage page, String table) {
        android.database.Cursor rows = new DatabaseHelper(page).getRecordList(table);
        boolean stored = rows != null && rows.getCount() > 0;
        if (rows != null) {
            rows.close();
        }
        return stored;
    }

    /**
     * Names come from Constants.finalArray by position rather than from the bound views, for as
     * many items as the adapter reports.
     */
    static List<String> tiles(HomePage home) {
        RecyclerView grid = home.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(com.norvalia.Constants.finalArray.get(i).getName());
        }
        return names;
    }

    /** Taps each tile of the home grid and reports the screen it opens. */
    static List<String> opened(HomePage home) {
        RecyclerView grid = home.findViewById(R.id.gridView1);
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Scrolling first and idling the looper binds the holder at position i; otherwise an
            // off-screen position has no view holder to click.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // The toast count before the click is the baseline, so a tile that only toasts can be
            // detected.
            int toasts = ShadowToast.shownToastCount();
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent[] next = new Intent[1];
            AppTestSupport.await(() -> {
                // Drains started intents, skipping any with neither a component nor data, until a
                // usable one is found or the queue is empty.
                for (Intent started; next[0] == null && (started = shadowOf(home).getNextStartedActivity()) != null; ) {
                    next[0] = started.getComponent() != null || started.getData() != null ? started : null;
                }
                // The wait ends on a usable intent or on a new toast.
                return next[0] != null || ShadowToast.shownToastCount() > toasts;
            });
            // Each tile is reported as the toast text, the short class name of the started
            // activity, or the intent's data URI, in that order of preference.
            screens.add(next[0] == null ? ShadowToast.getTextOfLatestToast()
                    : next[0].getComponent() != null ? next[0].getComponent().getShortClassName() : next[0].getData().toString());
        }
        return screens;
    }

    @Test
    public void theRetailersTilesOpenTheirScreens() {
        HomePage home = home("retailer", "Retail123");
        // The banner's first slide shows the picture served for it (a 48-pixel square), fitted to the slide.
        android.widget.ImageView slide = (android.widget.ImageView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                home.findViewById(R.id.banner_slider1)).getChildAt(0)).getChildAt(0);
        AppTestSupport.await(() -> shadowOf(((android.graphics.drawable.BitmapDrawable) slide.getDrawable()).getBitmap())
                .getDescription().contains("width 48 and height 48 using matrix"));
        // Eighteen tiles, in grid order; the one that opens nothing shows its toast text.
        assertEquals(List.of(".adapter.OperatorGrid", ".adapter.OperatorGrid", ".adapter.OperatorGrid",
                ".adapter.OperatorGrid", ".adapter.OperatorGrid", "com.nornenix.NPHomePage", ".NPPMoneyTransferHome",
                ".PSFHome", ".EBDMTHomePage", ".DMRCMNHome", ".i4tUpi.ScanQRBarcodeActivity", ".DMRUPIActivity",
                ".EPScanQRBarcodeActivity", ".RDTMoneyTransferHome", "com.nornenix.NPHomePage",
                ".ADDMoneyRoboticsActivity", "Coming Soon...", ".TopupRequest"), opened(home));
        // The bill and AEPS tiles went through the access key the stand-in handed out.
        assertEquals(2, stub.calls("NWLA_GetAccessKey").size());
    }

    @Test
    public void theDistributorSeesTheMemberTiles() {
        HomePage home = home("distributor", "Dist123");
        // The distributor's eleven tile names, taken from the cached menu array.
        assertEquals(List.of("Topup", "Topup Request List", "Member Debit", "Outstanding", "Voucher", "Voucher Summary",
                "Reports", "Settings", "Registration", "Topup Request", "Add Money"), tiles(home));
        // The same eleven tiles, in the same order, mapped to the activity each one opens.
        assertEquals(List.of(".TopupTransfer", ".TopupRequestList", ".memberdebit", ".MemberOutstanding", ".VoucherEntry",
                ".VoucherReportsInput", ".ReportList", ".settingList", ".Registration", ".TopupRequest",
                ".ADDMoneyRoboticsActivity"), opened(home));
    }

    /** Taps the drawer's entry of that title. */
    static void drawer(HomePage home, String title) {
        // Each row is built with getView and matched on its title text. The first match is
        // clicked, using its position as the id, and the main looper is idled so the click's work
        // runs.
        ListView list = home.findViewById(com.norvalia.R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(com.norvalia.R.id.title);
            if (text != null && text.getText().toString().equals(title)) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test if no row carries that title.
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void theDrawersEntries() {
        HomePage home = home("retailer", "Retail123");
        drawer(home, home.getString(com.norvalia.R.string.balance));
        // The balance entry shows an alert whose message includes the retailer's 5000.00.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5000.00"));
        // Each pair is a drawer title and the short class name of the activity it should open; the
        // title also serves as the assertion message.
        String[][] entries = {{home.getString(com.norvalia.R.string.trnstatus), ".TransactionStatus"},
                {home.getString(com.norvalia.R.string.ministatement), ".LastRecharge"},
                {home.getString(com.norvalia.R.string.notification_txt), ".NotificationList"},
                {home.getString(com.norvalia.R.string.contactus), ".ContactUs"},
                {com.norvalia.BeansLib.ResponseString.getChatTitle(), ".Chat_main_Activity"}};
        for (String[] entry : entries) {
            drawer(home, entry[0]);
            assertEquals(entry[0], entry[1], AppTestSupport.nextScreen(home).getComponent().getShortClassName());
        }
        drawer(home, home.getString(com.norvalia.R.string.btn_logout));
        // Logout must call the server before the login tab is opened.
        AppTestSupport.await(() -> !stub.calls("DoLogout").isEmpty());
        assertEquals(LoginEnquiryTab.class.getName(), AppTestSupport.nextScreen(home).getComponent().getClassName());
        // Exactly one logout call is expected.
        assertEquals(1, stub.calls("DoLogout").size());
    }

    @Test
    public void thePpiTileOnboardsTheMerchantThenOpensTheWallet() {
        HomePage home = home("retailer", "Retail123");
        String ppi = home.getString(com.norvalia.R.string.ps_ppi_wallet);
        View tile = null;
        // Every grid in the window is searched, because the tile may be on any page; if titles
        // repeat, the last match wins.
        for (View page : grids(home.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < ((RecyclerView) page).getChildCount(); i++) {
                View item = ((RecyclerView) page).getChildAt(i);
                if (ppi.equals(((TextView) item.findViewById(R.id.item_text)).getText().toString())) {
                    tile = item;
                }
            }
        }
        tile.performClick();
        // Tapping the tile opens an onboarding form, recognised by its PAN field.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_pan) != null);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_email_id)).setText("shop@mail.example");
        ((EditText) form.findViewById(R.id.et_pan)).setText("ABCDE1234F");
        ((EditText) form.findViewById(R.id.et_pincode)).setText("380001");
        ((TextView) form.findViewById(R.id.et_state)).setText("Gujarat");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting the form sends the onboarding update and then opens the wallet host activity.
        Intent wallet = AppTestSupport.nextScreen(home);
        assertEquals("it.services.pspwdmt.ui.DmtHostActivity", wallet.getComponent().getClassName());
        // The merchant code is passed to the wallet as an extra.
        assertEquals("RT001", wallet.getStringExtra("merchantCode"));
        assertEquals("ABCDE1234F", stub.calls("PSPPI_MonBoardingUpdate").get(0).fields.get("MPAN"));
    }

    /**
     * Collects views with the grid id in depth-first order, appending them to found and returning
     * the same list.
     */
    private static List<View> grids(View root, List<View> found) {
        if (root.getId() == R.id.gridView1) {
            found.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                grids(((android.view.ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }
}
