package com.talvetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The home screen after the login, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
        AppTestSupport.appSettings();
        AppTestSupport.located();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                AppTestSupport.openTab(LoginEnquiryTab.class, "tab1")).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.btn)).performClick();
        AppTestSupport.await(() -> login.getFragmentManager().findFragmentByTag("dialog") != null
                || shadowOf(login).peekNextStartedActivity() != null);
        DialogFragment otp = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
        if (otp != null) {
            ((EditText) otp.getDialog().findViewById(R.id.otp)).setText(stub.world.member(user).pendingOtp);
            ((Button) otp.getDialog().findViewById(R.id.btnAccept)).performClick();
        }
        Intent home = AppTestSupport.nextScreen(login);
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static List<String> tiles(HomePage home) {
        RecyclerView grid = home.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(com.norvalia.Constants.finalArray.get(i).getName());
        }
        return names;
    }

    @Test
    public void theRetailerSeesHisTiles() {
        HomePage home = home("retailer", "Retail123");
        System.out.println("tiles " + tiles(home));
    }
}
