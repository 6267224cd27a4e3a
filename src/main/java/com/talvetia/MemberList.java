/*
 * Lists the members returned by GetList in a ListView, drawing each one with
 * memberlist_custom_row. The crash handler setup and the menu handling match the other member
 * screens. If getting the list or building the adapter throws, the exception is printed and the
 * ListView is left without an adapter.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterMemberList;

import java.util.ArrayList;

public class MemberList extends BaseActivity {
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);
        // The handler is process-wide, so it is set only when one of this type is not already
        // installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        useupdatetoolbar(getResources().getString(R.string.lbl_memberlst));
        new ArrayList<MemebrListGeSe>();

        lv = (ListView) findViewById(R.id.listMemberlist);
        try {

            // GetList and the adapter sit inside the try, so a failure in either one is caught
            // below instead of ending onCreate.
            ArrayList<MemebrListGeSe> memberArray = GetList();
            AdapterMemberList adapter = new AdapterMemberList(this, R.layout.memberlist_custom_row, memberArray);

            lv.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();            //Using Menu Inflater to get the menu from Resource
        // Member types at or above rtlevel get menu_rt; every other type gets the sign-out menu.
        if (com.norvalia.Constants.membertype >= com.norvalia.Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);

        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;                    //And boolean is return is denoting whether to show the menu or not (true is for show)

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // Sign-out and recharge status return true once handled; other items fall through to the
        // base class.
        if (id == com.norvalia.R.id.action_signout) {
            logout(this);
            return true;

        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
