/*
 * Drives the app's settings, contact, support chat and push paths end to end under Robolectric,
 * against a StubServer started once for the class and shared with HomeTest. Each test logs in
 * through HomeTest.home. Helpers then walk the view tree to tap a home tile, a settings row or a
 * drawer row, and build the activity named by the intent that tap started, idling the main looper
 * so that posted work finishes. The tests check the dialog shown, the calls the server recorded,
 * the member record it keeps, and the values cached in ResponseString or SessionManage. The
 * server's world lasts for the whole class, so tests read current values such as the old mobile
 * number or PIN instead of assuming them.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.talvetia.PushNotification.MessagingService;
import com.talvetia.PushNotification.RegistrationIntentService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Settings, profile, contact, chat and push jobs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One server for the whole class; its recorded calls and member records carry over from one
     * test to the next.
     */
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
        // HomeTest.home logs in through HomeTest.stub, so it must point at this server before any
        // test runs.
        HomeTest.stub = stub;
    }

    /**
     * LocalBroadcastManager is one per process and keeps the context it was made with; Robolectric
     * gives each test a new application, so each test gets its own manager, as a new process would.
     */
    @Before
    public void newProcess() throws Exception {
        // Clearing the static mInstance makes the next LocalBroadcastManager.getInstance build a
        // new manager; otherwise the manager made in an earlier test, tied to that test's
        // application context, would be reused.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** Taps the home tile of the label, on whichever page of the grid it is, and opens what it starts. */
    private static <T extends Activity> T tile(HomePage home, int label, Class<T> screen) {
        // Tiles are matched by their shown text, so the label resource must resolve to exactly the
        // string the grid puts in item_text.
        String name = home.getString(label);
        // views() collects every view with the gridView1 id in the window, so each page of a paged
        // grid is searched; only children currently attached to a RecyclerView are seen.
        for (View grid : views(home.getWindow().getDecorView(), R.id.gridView1)) {
            RecyclerView list = (RecyclerView) grid;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (name.equals(((TextView) item.findViewById(R.id.item_text)).getText().toString())) {
                    // The click starts the next screen; open() checks its class and builds it.
                    item.performClick();
                    return open(home, screen);
                }
            }
        }
        // Reached when no attached item on any page shows the label.
        throw new AssertionError("no tile " + name);
    }

    /** Taps the row showing the text in the list (a row's title is its TextView of titleId). */
    private static void row(AdapterView<?> list, int titleId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows off the
            // screen are found too; rows without the title view are passed over by the null check.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(titleId) != null && text.equals(((TextView) row.findViewById(titleId)).getText().toString())) {
                // Fires the list's item click listener as a tap would, passing the position as the
                // id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // nextScreen gives the intent the source activity last started; the class name check fails
        // fast if the tap opened another screen.
        Intent next = AppTestSupport.nextScreen(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards delivers results posted during startup.
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * Depth-first, in pre-order, and the root itself counts when its id matches; recursion stops
     * at views that are not ViewGroups.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static settingList settings(String user, String password) {
        // Every call logs in again, so a test that opens several settings screens gets a new home
        // and a new settings list each time.
        return tile(HomeTest.home(user, password), com.norvalia.R.string.setting, settingList.class);
    }

    private static <T extends Activity> T setting(String user, String password, int entry, Class<T> screen) {
        settingList settings = settings(user, password);
        // The list id comes from the library's R and the row title id from this module's R; the
        // row is matched by the entry's string.
        row(settings.findViewById(com.norvalia.R.id.list_report), R.id.txtTitle, settings.getString(entry));
        return open(settings, screen);
    }

    /** Taps the drawer entry of the title; what it opens. */
    private static <T extends Activity> T drawer(HomePage home, String title, Class<T> screen) {
        // Drawer rows are matched by the text of their title view.
        row(home.findViewById(com.norvalia.R.id.drawer_list), com.norvalia.R.id.title, title);
        return open(home, screen);
    }

    private static <T extends Activity> T drawer(HomePage home, int title, Class<T> screen) {
        // Resolves the string resource, then matches by text as the other overload does.
        return drawer(home, home.getString(title), screen);
    }

    /** The chat's messages as its list shows them. */
    private static List<String> chatShows(Chat_main_Activity chat) {
        ListView list = chat.findViewById(R.id.chat_list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter one by one, so the result holds every message in
            // adapter order, not only the visible ones.
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.message_text)).getText().toString());
        }
        return shown;
    }

    private static String message() {
        // Reads only the newest AlertDialog; the message of an earlier dialog cannot be read
        // through this.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void awaitMessage(String text) {
        // Polls until the newest dialog shows exactly this text, which covers results that come
        // back from a background call.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && text.equals(message()));
    }

    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void myProfileIsEditedAndSaved() {
        // The details row opens MyProfile, already filled from the server's record (firm name).
        MyProfile profile = setting("retailer", "Retail123", com.norvalia.R.string.mydetails, MyProfile.class);
        assertEquals("Shree Mobile Shop", ((TextView) profile.findViewById(R.id.pro_firm)).getText().toString());
        profile.findViewById(R.id.btn_myprofile).performClick();
        EditProfile edit = open(profile, EditProfile.class);
        Spinner state = edit.findViewById(R.id.sState);
        // The state list is expected to hold four entries.
        assertEquals(4, state.getCount());
        set(edit, R.id.editpro_fname, "Amitkumar");
        // Position 2 here must reach the server as STATEID "3", as the check on the latest
        // EditMyProfile call shows.
        state.setSelection(2);
        edit.findViewById(R.id.btn_editpro).performClick();
        awaitMessage("Your profile is updated");
        assertEquals("Amitkumar", stub.world.member("retailer").firstName);
        // Only the most recent EditMyProfile call is checked, because other tests in the class may
        // have made earlier ones.
        assertEquals("3", stub.calls("EditMyProfile").get(stub.calls("EditMyProfile").size() - 1).fields.get("STATEID"));
        // Besides the server's record, the session cache in ResponseString must also take the new
        // name.
        assertEquals("Amitkumar", ResponseString.getFirstName());
    }

    @Test
    public void theMobileNumberIsChanged() {
        // The old number is read from the shared record, since an earlier test in the class may
        // already have changed it.
        String old = stub.world.member("retailer").mobile;
        ChangeMobNo change = setting("retailer", "Retail123", com.norvalia.R.string.changemobileno, ChangeMobNo.class);
        set(change, R.id.oldmobno, old);
        set(change, R.id.newmobno, "9876511111");
        set(change, R.id.smspin, stub.world.member("retailer").smsPin);
        change.findViewById(R.id.btn_changemobno).performClick();
        awaitMessage("Your mobile number is changed to 9876511111");
        assertEquals("9876511111", stub.world.member("retailer").mobile);
        assertEquals("9876511111", ResponseString.getMobno());
    }

    @Test
    public void thePasswordIsChangedThenTheNewOneLogsIn() {
        // The logout count is taken first, so the later check counts only the logout that
        // confirming the dialog causes.
        int logouts = stub.calls("DoLogout").size();
        // This test changes the shopkeeper's password, which leaves the retailer's Retail123 as
        // the other tests expect it.
        ChangePwd change = setting("shopkeeper", "Shop123", R.string.txt_changepwd, ChangePwd.class);
        set(change, R.id.oldpwd, "Shop123");
        set(change, R.id.newpwd, "Shop456");
        set(change, R.id.smspin, "5678");
        change.findViewById(R.id.btn_pwd).performClick();
        awaitMessage("Your password is changed. Please login again with the new password");
        // Confirming the dialog must log out, start the login screen and finish this screen, as
        // the next three checks show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginEnquiryTab.class.getName(), AppTestSupport.nextScreen(change).getComponent().getClassName());
        assertTrue(change.isFinishing());
        assertEquals(logouts + 1, stub.calls("DoLogout").size());
        assertEquals("Shop456", stub.world.member("shopkeeper").password);
        // A fresh login with the new password must succeed; RT002 is the member code expected for
        // the shopkeeper.
        HomeTest.home("shopkeeper", "Shop456");
        assertEquals("RT002", ResponseString.getMemberCode());
    }

    @Test
    public void aWrongSmsPinKeepsThePassword() {
        int sent = stub.calls("ChangePassword").size();
        ChangePwd change = setting("retailer", "Retail123", R.string.txt_changepwd, ChangePwd.class);
        set(change, R.id.oldpwd, "Retail123");
        set(change, R.id.newpwd, "Retail456");
        set(change, R.id.smspin, "0000");
        change.findViewById(R.id.btn_pwd).performClick();
        // The refusal shows at once, with no ChangePassword call recorded (checked next), so a
        // wrong SMS PIN such as 0000 is caught on the device.
        assertEquals(change.getString(com.norvalia.R.string.pinentercorrect), message());
        assertEquals(sent, stub.calls("ChangePassword").size());
        assertEquals("Retail123", stub.world.member("retailer").password);
    }

    @Test
    public void theSmsPinIsChanged() {
        String old = stub.world.member("retailer").smsPin;
        ChangeSmspin change = setting("retailer", "Retail123", R.string.txt_changesmspin, ChangeSmspin.class);
        set(change, R.id.oldsmspin, old);
        set(change, R.id.newsmspin, "4321".equals(old) ? "8765" : "4321");
        change.findViewById(R.id.btn_smspin).performClick();
        awaitMessage("Your SMS PIN is changed");
        // The PIN cached in the session must match what the server now holds.
        assertEquals(ResponseString.getSmspwd(), stub.world.member("retailer").smsPin);
    }

    @Test
    public void theSettingsRefuseAnEmptyNameAndAWrongOldNumberPasswordAndPin() {
        // Every call recorded after this index comes from this test.
        int sent = stub.calls.size();
        MyProfile profile = setting("retailer", "Retail123", com.norvalia.R.string.mydetails, MyProfile.class);
        profile.findViewById(R.id.btn_myprofile).performClick();
        EditProfile edit = open(profile, EditProfile.class);
        set(edit, R.id.editpro_fname, "");
        edit.findViewById(R.id.btn_editpro).performClick();
        assertEquals(edit.getString(R.string.plsenterfname), message());
        // Each refused form is opened from a new login, and its message is read before the next
        // form opens a newer dialog.
        ChangeMobNo mobile = setting("retailer", "Retail123", com.norvalia.R.string.changemobileno, ChangeMobNo.class);
        set(mobile, R.id.oldmobno, "9000000000");
        set(mobile, R.id.newmobno, "9876522222");
        mobile.findViewById(R.id.btn_changemobno).performClick();
        assertEquals(mobile.getString(R.string.plsenteroldmobcorrect), message());
        ChangePwd password = setting("retailer", "Retail123", R.string.txt_changepwd, ChangePwd.class);
        set(password, R.id.oldpwd, "Retail999");
        set(password, R.id.newpwd, "Retail456");
        password.findViewById(R.id.btn_pwd).performClick();
        assertEquals("Please Enter Correct Old Password", message());
        ChangeSmspin pin = setting("retailer", "Retail123", R.string.txt_changesmspin, ChangeSmspin.class);
        set(pin, R.id.oldsmspin, "0000");
        set(pin, R.id.newsmspin, "1111");
        pin.findViewById(R.id.btn_smspin).performClick();
        assertEquals("Please check your Old SMS Pin", message());
        // Each call made since `sent` must be neither a Change… method nor EditMyProfile, so none
        // of the four refusals reached the server.
        for (StubServer.Call call : stub.calls.subList(sent, stub.calls.size())) {
            assertTrue(call.method, !call.method.startsWith("Change") && !call.method.equals("EditMyProfile"));
        }
    }

    @Test
    public void contactUsFromTheDrawer() {
        ContactUs contact = drawer(HomeTest.home("retailer", "Retail123"), com.norvalia.R.string.contactus, ContactUs.class);
        // Each contact field is shown as the server sends it; the address keeps a trailing newline
        // after each of its two lines.
        assertEquals("1800123456", ((TextView) contact.findViewById(R.id.cumobile)).getText().toString());
        assertEquals("care@rechargeportal.example", ((TextView) contact.findViewById(R.id.cuemail)).getText().toString());
        assertEquals("Office 4, Trade Centre\nRing Road\n", ((TextView) contact.findViewById(R.id.cuaddress)).getText().toString());
        assertEquals("Gujarat", ((TextView) contact.findViewById(R.id.custate)).getText().toString());
    }

    @Test
    public void theSupportChatSendsAndPolls() {
        HomePage home = HomeTest.home("retailer", "Retail123");
        // The drawer entry for the chat carries the title the login stored in ResponseString.
        Chat_main_Activity chat = drawer(home, ResponseString.getChatTitle(), Chat_main_Activity.class);
        // Waits for the chat's first poll, which shows that polling has started before anything is
        // sent.
        AppTestSupport.await(() -> stub.calls("GetWhatsAppMessages").size() > 0);
        EditText text = chat.findViewById(R.id.chat_edit_text1);
        text.setText("   ");
        // A message made only of spaces must not be sent; no WhatsAppRequest call may be recorded.
        chat.findViewById(R.id.enter_chat1).performClick();
        assertEquals(0, stub.calls("WhatsAppRequest").size());
        text.setText("Is my recharge done?");
        chat.findViewById(R.id.enter_chat1).performClick();
        // The server's acknowledgement arrives as a chat message, and the sent text stays at
        // position 0.
        AppTestSupport.await(() -> chatShows(chat).contains("Your message is received"));
        assertEquals("Is my recharge done?", chatShows(chat).get(0));
        // The next poll, CTI milliseconds later, brings support's answer.
        int polls = stub.calls("GetWhatsAppMessages").size();
        // idleFor moves the main looper's clock forward by the interval, parsed as milliseconds,
        // which runs the next scheduled poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(ResponseString.getchatTimeInterval())));
        // Three messages are expected: the sent text, the acknowledgement and support's answer.
        AppTestSupport.await(() -> chatShows(chat).size() == 3);
        assertTrue(chatShows(chat).get(2).startsWith("Support: about \"Is my recharge done?\""));
        assertTrue(stub.calls("GetWhatsAppMessages").size() > polls);
        // Opened again, the chat shows what was sent from its own table.
        assertEquals("Is my recharge done?", chatShows(drawer(home, ResponseString.getChatTitle(), Chat_main_Activity.class)).get(0));
    }

    /** A push message as the push service hands it over: a notification with title and body. */
    private static RemoteMessage push(String title, String body) {
        // RemoteMessage reads its notification title and body from these keys.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    private static String shownBalance(HomePage home) {
        return ((TextView) home.findViewById(com.norvalia.R.id.userBal)).getText().toString();
    }

    @Test
    public void aPushShowsTheNotificationAndTakesTheBalance() {
        HomePage home = HomeTest.home("retailer", "Retail123");
        String balance = shownBalance(home);
        // The service is created but never bound; the test calls its callbacks itself on the test
        // thread.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager notices = home.getSystemService(NotificationManager.class);
        // A balance the pattern does not take (grouped with a comma) leaves the balance as it is.
        service.onMessageReceived(push("Wallet", "Rs 1,000 credited. (BAL:6,000.00)"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both pushes are read from notification id 1, so each new push replaces the one before.
        assertEquals("Rs 1,000 credited. (BAL:6,000.00)", shadowOf(shadowOf(notices).getNotification(1)).getContentText());
        assertEquals(balance, shownBalance(home));
        service.onMessageReceived(push("Recharge", "Recharge of Rs 49 done. (BAL: 4951.00)"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recharge", shadowOf(shadowOf(notices).getNotification(1)).getContentTitle());
        // The balance is taken from "(BAL: 4951.00)", with a space after the colon, into the
        // session cache and the home screen's balance field.
        assertEquals("4951.00", ResponseString.getBal());
        assertEquals("4951.00", shownBalance(home));
        // A later push without a balance does not put the earlier push's balance back.
        ResponseString.setBal("4900.00");
        service.onMessageReceived(push("Offer", "New offers today."));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4900.00", ResponseString.getBal());
    }

    /**
     * What the push library does with a new token before it calls onNewToken: it keeps it in its
     * store, where FirebaseMessaging.getToken() finds it (the push service itself is not reachable).
     */
    private static void pushServiceGives(String token) throws Exception {
        // Reaches private members of FirebaseMessaging (context, metadata, getStore) by
        // reflection; if any is missing from the library on the classpath, this throws.
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Field context = FirebaseMessaging.class.getDeclaredField("context");
        Field metadata = FirebaseMessaging.class.getDeclaredField("metadata");
        Method store = FirebaseMessaging.class.getDeclaredMethod("getStore", Context.class);
        context.setAccessible(true);
        metadata.setAccessible(true);
        store.setAccessible(true);
        // getStore is static, so it is invoked with a null receiver.
        Object keeper = store.invoke(null, context.get(messaging));
        Method version = metadata.getType().getDeclaredMethod("getAppVersionCode");
        Method save = keeper.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        version.setAccessible(true);
        save.setAccessible(true);
        // Saves the token with the app's sender id and the current app version code, in the store
        // that getToken() reads.
        save.invoke(keeper, "", FirebaseApp.getInstance().getOptions().getGcmSenderId(), token,
                version.invoke(metadata.get(messaging)));
    }

    /** Logs in while the push service holds the token; home, once the login has mapped it. */
    private static HomePage homeWithToken(String token) throws Exception {
        // The token must be in the store before login, so that the login's device mapping sends
        // it.
        pushServiceGives(token);
        HomePage home = HomeTest.home("retailer", "Retail123");
        // Waits until both the server's deviceId and the local mapped flag show the token.
        AppTestSupport.await(() -> token.equals(stub.world.member("retailer").deviceId) && new SessionManage(home).getTokenStatus());
        return home;
    }

    @Test
    public void aNewTokenIsMappedToTheDevice() throws Exception {
        HomePage home = homeWithToken("token-a");
        pushServiceGives("token-b");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // onNewToken is expected to hand the token to RegistrationIntentService by starting it,
        // not to call the server itself.
        service.onNewToken("token-b");
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // captured intent and runs its command with flags 0 and start id 1.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        SessionManage session = new SessionManage(home);
        AppTestSupport.await(() -> "token-b".equals(stub.world.member("retailer").deviceId) && session.getTokenStatus());
        // After mapping, the session must hold the new token.
        assertEquals("token-b", session.getToken());
    }

    @Test
    public void anUnmappedTokenIsSentWhenTheNetworkReturns() throws Exception {
        HomePage home = homeWithToken("token-c");
        // A newer token whose mapping failed.
        pushServiceGives("token-d");
        SessionManage session = new SessionManage(home);
        // The session now holds token-d, marked as not yet mapped.
        session.setToken("token-d");
        session.setTokenStatus(false);
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the outage.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        int mapped = stub.calls("MapDeviceID").size();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network and the no-connectivity flag set, the receiver must not try to
        // map.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mapped, stub.calls("MapDeviceID").size());
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // When the network comes back, the pending token must be sent and marked as mapped.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        AppTestSupport.await(() -> "token-d".equals(stub.world.member("retailer").deviceId) && session.getTokenStatus());
    }
}
