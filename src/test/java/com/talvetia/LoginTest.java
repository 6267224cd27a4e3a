package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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

    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    private static LoginActivity loginTab() {
        AppTestSupport.appSettings();
        return Robolectric.buildActivity(LoginActivity.class, AppTestSupport.openTab(LoginEnquiryTab.class, "tab1")).setup().get();
    }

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
        AppTestSupport.await(() -> login.getFragmentManager().findFragmentByTag("dialog") != null);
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
        logIn(login, "", "Retail123");
        assertEquals(login.getString(R.string.plsenteruseid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        logIn(login, "retailer", "wrong");
        AppTestSupport.await(() -> "Invalid User ID or Password".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
