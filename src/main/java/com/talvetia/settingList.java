/*
 * Shows the settings menu as a list of icon and title entries and opens the matching screen when
 * an entry is tapped. onCreate first refreshes the member type and level in Constants from
 * ResponseString. Those values decide whether the theme entry is listed and which options menu
 * onCreateOptionsMenu inflates. Taps are dispatched by comparing the tapped row's title text with
 * the same string resources used to build the list.
 */
package com.talvetia;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.talvetia.Beans.listview_data;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.ListviewAdapter;

public class settingList extends BaseActivity {
    String smspin;
    String changepwd;
    String changetheme;
    ListView lv;
    /**
     * Built in onCreate with four entries, or five when the theme entry is included.
     */
    listview_data[] settingList;
    String mydetails;
    String change_mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);


        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        useupdatetoolbar((getResources().getString(com.norvalia.R.string.setting)));

        try {
            // Both values are parsed only when neither is empty, e.g. "5" and "3" give membertype
            // 5 and rtlevel 3. If the second parse throws, membertype is already updated while
            // rtlevel keeps its old value.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        smspin = (getResources().getString(R.string.txt_changesmspin));
        changepwd = (getResources().getString(R.string.txt_changepwd));
        change_mobileno = (getResources().getString(R.string.changemobileno));
        changetheme = (getResources().getString(R.string.changetheme));
        mydetails = (getResources().getString(com.norvalia.R.string.mydetails));
        lv = (ListView) findViewById(com.norvalia.R.id.list_report);
        // The theme entry is added only when membertype is at least rtlevel and the theme setting
        // is exactly "1"; every other case lists the same four entries.
        if (Constants.membertype >= Constants.rtlevel) {

            if (ResponseString.getThemeRequired().equals("1")) {
                settingList = new listview_data[]{
                        new listview_data(R.drawable.mydetails, mydetails),
                        new listview_data(R.drawable.changemoborange, change_mobileno),
                        new listview_data(R.drawable.changepassword, changepwd),
                        new listview_data(R.drawable.changesmspin, smspin),
                        new listview_data(R.drawable.chngetheme, changetheme),
                };
            } else {
                settingList = new listview_data[]{
                        new listview_data(R.drawable.mydetails, mydetails),
                        new listview_data(R.drawable.changemoborange, change_mobileno),
                        new listview_data(R.drawable.changepassword, changepwd),
                        new listview_data(R.drawable.changesmspin, smspin),
                };
            }
        } else {
            settingList = new listview_data[]{
                    new listview_data(R.drawable.mydetails, mydetails),
                    new listview_data(R.drawable.changemoborange, change_mobileno),
                    new listview_data(R.drawable.changepassword, changepwd),
                    new listview_data(R.drawable.changesmspin, smspin),
            };
        }
        ListviewAdapter adapter = new ListviewAdapter(this, R.layout.listview_item_row,
                settingList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // The tapped row is identified by its visible title, so each entry label must be
                // unique and match its resource string exactly.
                String selItem = ((TextView) ((LinearLayout) view)
                        .findViewById(R.id.txtTitle)).getText().toString();


                if (selItem.equals(getResources().getString(R.string.txt_changepwd))) {
                    Log.d("Item3 ", "" + selItem);
                    Intent Changepass = new Intent(settingList.this, ChangePwd.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(Changepass);
                } else if (selItem.equals(getResources().getString(R.string.txt_changesmspin))) {
                    Log.d("Item2 ", "" + selItem);
                    Intent Changepass = new Intent(settingList.this, ChangeSmspin.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(Changepass);
                } else if (selItem.equals(getResources().getString(R.string.changemobileno))) {
                    Intent Changepass = new Intent(settingList.this, ChangeMobNo.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(Changepass);
                } else if (selItem.equals(getResources().getString(R.string.changetheme))) {
                    FragmentManager fm = settingList.this.getFragmentManager();
                    CustomDialogActivity dialogFragment = new CustomDialogActivity();
                    dialogFragment.show(fm, "dialog");
                } else if (selItem.equals(getResources().getString(com.norvalia.R.string.mydetails))) {
                    Intent Changepass = new Intent(settingList.this, MyProfile.class);
                    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                    startActivity(Changepass);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Same level rule as the list: membertype at or above rtlevel gets menu_rt, otherwise
        // menu_signout.
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles sign-out and last recharge status; any other item goes to the superclass.
        if (id == com.norvalia.R.id.action_signout) {
            logout(settingList.this);
            return true;
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(settingList.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
