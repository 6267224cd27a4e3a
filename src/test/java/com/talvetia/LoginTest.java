/*
 * Robolectric tests drive the login tab, the forgot-password screen and the enquiry tab against a
 * stub server that is started once for the class and stopped after it. Each screen is built from
 * the intent AppTestSupport.openTab gives for its tab, after AppTestSupport.appSettings, and its
 * fields are typed and buttons clicked as a user would. Results are read from the latest alert
 * dialog, from the intent the screen starts, or from the calls and world state the stub recorded.
 * Replies that come over the network are polled with AppTestSupport.await, while local refusals
 * are asserted at once.
 */
package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AppTestSupport;
import com.norvalia.BeansLib.ResponseString;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Logging in from the program's start, the login tab of LoginEnquiryTab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * One server serves every test of the class, so whatever it records, such as enquiries and
     * calls, carries from one test to the next.
     */
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /**
     * Builds a fresh activity through setup() on each call, so the first test's second call sees
     * what the app stored when asked to remember the login.
     */
    private static LoginActivity loginTab() {
        AppTestSupport.appSettings();
        return Robolectric.buildActivity(LoginActivity.class, AppTestSupport.openTab(LoginEnquiryTab.class, "tab1")).setup().get();
    }

    /**
     * Only types and clicks; it does not wait for the reply, so callers await what they expect.
     */
    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.btn)).performClick();
    }

    @Test
    public void aNewDeviceEntersTheOtpThenTheRetailerSeesHome() {
        LoginActivity login = loginTab();
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        logIn(login, "retailer", "Retail123");
        // The OTP dialog appears only after the server answers the login, so the test waits for
        // the fragment tagged "dialog" before reading it.
        AppTestSupport.await(() -> login.getFragmentManager().findFragmentByTag("dialog") != null);
        // The code typed is the one the stub world holds pending for that member, so accepting it
        // leads on to the home screen.
        DialogFragment otp = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(stub.world.member("retailer").pendingOtp);
        ((Button) otp.getDialog().findViewById(R.id.btnAccept)).performClick();
        assertEquals(HomePage.class.getName(), AppTestSupport.nextScreen(login).getComponent().getClassName());
        // Remembered: the next start fills the login in.
        assertEquals("retailer", ((EditText) loginTab().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aWrongPasswordAndAnEmptyUserIdAreRefused() {
        LoginActivity login = loginTab();
        // An empty user id is refused on the screen, so its dialog is checked without waiting.
        logIn(login, "", "Retail123");
        assertEquals(login.getString(R.string.plsenteruseid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        logIn(login, "retailer", "wrong");
        // The wrong-password text comes back from the server, so the latest dialog is polled until
        // it holds exactly that message.
        AppTestSupport.await(() -> "Invalid User ID or Password".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Drains every intent the activity started; each must lack a component, so neither refused
        // attempt opened a screen.
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void forgotPasswordSendsItToTheRegisteredMobile() {
        LoginActivity login = loginTab();
        ((TextView) login.findViewById(R.id.forgot_password)).performClick();
        ForgetPwd forgot = Robolectric.buildActivity(ForgetPwd.class, AppTestSupport.nextScreen(login)).setup().get();
        ((EditText) forgot.findViewById(R.id.mobileno)).setText("98765");
        ((Button) forgot.findViewById(R.id.btn_forgot)).performClick();
        // Five digits are refused by the screen with the plsenterdigitmobno string from the
        // com.norvalia resources, before the full number and pin are tried.
        assertEquals(forgot.getString(com.norvalia.R.string.plsenterdigitmobno), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) forgot.findViewById(R.id.mobileno)).setText("9876500001");
        ((EditText) forgot.findViewById(R.id.smspin)).setText("1234");
        ((Button) forgot.findViewById(R.id.btn_forgot)).performClick();
        AppTestSupport.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("sent"));
        // The pin typed into smspin travels as the SMSPWD field of the first recorded
        // ForgotPassword call.
        assertEquals("1234", stub.calls("ForgotPassword").get(0).fields.get("SMSPWD"));
    }

    @Test
    public void theEnquiryTabRegistersAnEnquiry() {
        AppTestSupport.appSettings();
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class, AppTestSupport.openTab(LoginEnquiryTab.class, "tab2")).setup().get();
        ((TextView) enquiry.findViewById(R.id.enquiry_mtype)).performClick();
        // The member-type list comes up in a dialog fragment once loaded; its first row is clicked
        // to choose a type.
        AppTestSupport.await(() -> enquiry.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment types = (DialogFragment) enquiry.getFragmentManager().findFragmentByTag("dialog");
        ListView list = types.getDialog().findViewById(R.id.dialoglist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((EditText) enquiry.findViewById(R.id.firm)).setText("New Shop");
        ((EditText) enquiry.findViewById(R.id.fname)).setText("Ravi");
        ((EditText) enquiry.findViewById(R.id.lname)).setText("Kumar");
        ((EditText) enquiry.findViewById(R.id.mobile)).setText("98123");
        ((EditText) enquiry.findViewById(R.id.city)).setText("Surat");
        ((Button) enquiry.findViewById(R.id.btnSubmit)).performClick();
        // 98123 is too short and is refused with the mobilelength message; the ten-digit retry is
        // what the stub stores.
        assertEquals(enquiry.getString(com.norvalia.R.string.mobilelength), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) enquiry.findViewById(R.id.mobile)).setText("9812345678");
        ((Button) enquiry.findViewById(R.id.btnSubmit)).performClick();
        AppTestSupport.await(() -> !stub.world.enquiries.isEmpty());
        // The stub keeps each enquiry as an array, and its third slot is the mobile number.
        assertEquals("9812345678", stub.world.enquiries.get(0)[2]);
    }
}
