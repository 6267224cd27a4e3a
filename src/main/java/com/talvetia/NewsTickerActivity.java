/*
 * Displays a read-only list of news items taken from the static AsynctaskNewsTicker.newsArray as
 * it stands when onCreate runs; nothing here fetches or refreshes it. The toolbar menu depends on
 * the member's type, and its sign-out and recharge-status items are handled here, with other items
 * passed to the base class.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.Constants;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.NewsTickerAdapter;

public class NewsTickerActivity extends BaseActivity {

    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);

        // The crash handler is installed only when the process default is not already one, so each
        // screen reuses the handler already set instead of replacing it.
        if ( !( Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler ) ) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(NewsTickerActivity.this));
        }

        useupdatetoolbar(getResources().getString(R.string.news));

        lv1 = (ListView) findViewById(com.norvalia.R.id.list_report);

        NewsTickerAdapter mAdapter=new NewsTickerAdapter(NewsTickerActivity.this,R.layout.newsticker_list_item,AsynctaskNewsTicker.newsArray);

        lv1.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu pmenu) {
        MenuInflater mnuinflt = getMenuInflater();

        // Members at or above rtlevel get menu_rt; all others get the sign-out menu.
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
            lastRechargeStatus(NewsTickerActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
