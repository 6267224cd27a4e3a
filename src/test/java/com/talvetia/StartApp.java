/*
 * Starts StubServer, launches LoginEnquiryTab under Robolectric and prints what its opening screen
 * shows: first the labels of the tabs tagged tab1 and tab2, then the visible texts of the activity
 * behind the current tab. The test reads the current tab's content intent and builds that activity
 * itself. The server is stopped in finally, so a failed launch does not leave it running.
 */
package com.talvetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.StubServer;

/**
 * The program's start (README): the stand-in server, then the launcher, LoginEnquiryTab, under
 * Robolectric; prints the texts the opening screen shows. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start();
        try {
            TabActivity start = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
            // setup() runs create, start and resume; idling the main looper then runs the work
            // those steps posted, so the tabs exist before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            TabHost host = start.findViewById(android.R.id.tabhost);
            System.out.println("== " + start.getClass().getSimpleName() + " shows the tabs:");
            for (String tag : new String[]{"tab1", "tab2"}) {
                System.out.println("  [" + spec(shadowOf(host).getSpecByTag(tag)).getIndicatorLabel() + "]");
            }
            // Robolectric's TabHost keeps the tabs but does not run the activity of the open tab:
            // it is started here as the TabHost would start it.
            Intent tab = spec(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
            // The class comes from the intent's component and the same intent is passed on, so the
            // tab activity gets the extras the TabHost would give it.
            Activity open = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName())
                    .asSubclass(Activity.class), tab).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== its open tab, " + open.getClass().getSimpleName() + ", shows:");
            print(open.getWindow().getDecorView());
        } finally {
            stub.stop();
        }
    }

    static ShadowTabHost.ShadowTabSpec spec(TabHost.TabSpec spec) {
        // Shadow.extract returns the Robolectric shadow of the spec, which holds the indicator
        // label and the content intent read above.
        return Shadow.extract(spec);
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so its children
        // never print even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes first; an empty EditText prints its hint in brackets, so a blank field
            // with hint Mobile prints [Mobile]; any other empty TextView prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
