/*
 * Shows a list of notifications fetched from the server each time the screen is created. When a
 * connection is present, an AsyncNotification request is started with a callback that, on
 * completion, binds the returned strings to the list through the same row layout and adapter as
 * the news screen. Menu building and item handling match the other report screens.
 */
package com.talvetia;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncNotification;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.NewsTickerAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);

        if ( !( Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler ) ) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(NotificationList.this));
        }

        // Colors the action bar from the app status-bar color resource before the toolbar title is
        // set.
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.norvalia.R.color.statusBarColorApp)));

        useupdatetoolbar(getResources().getString(com.norvalia.R.string.notification_txt));

        lv1 = (ListView) findViewById(com.norvalia.R.id.list_report);

        try {

            // Without a connection no request is made, and the list stays empty with no message
            // shown.
            if (isInternetConnected(NotificationList.this)) {

            NotificationCallback callBackret = new NotificationCallback() {
                @Override
                public void run(ArrayList<String> mtckrArray) {

                    // The adapter is created only when results arrive, so the list has no adapter
                    // until the callback runs.
                    NewsTickerAdapter mAdapter=new NewsTickerAdapter(NotificationList.this,R.layout.newsticker_list_item,mtckrArray);
                    lv1.setAdapter(mAdapter);
                }
            };
                new AsyncNotification(NotificationList.this, callBackret).onPreExecute("GetNotificationsList");
            }

        } catch (Exception e) {
            // Any exception while starting the request is only logged, leaving the screen open
            // with an empty list.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pmenu) {
        MenuInflater mnuinflt = getMenuInflater();

        if (Constants.membertype >= Constants.rtlevel)
            mnuinflt.inflate(com.norvalia.R.menu.menu_rt, pmenu);
        else
            mnuinflt.inflate(com.norvalia.R.menu.menu_signout, pmenu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        int id = item.getItemId();
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;
        }
        if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(NotificationList.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
