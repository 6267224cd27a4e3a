/*
 * Shows the admin bank list that ResponseString already holds, so the screen makes no network call
 * of its own. It fills the ListView through AdminBanksAdapter, or hides the list and shows a
 * no-data message when the list is empty. The toolbar menu depends on the member level, and its
 * items call logout and lastRechargeStatus, which it inherits from BaseActivity.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.AdminBankBeans;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.talvetia.adapter.AdminBanksAdapter;

import java.util.ArrayList;

public class BankDetails extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_banks);
        useupdatetoolbar(getResources().getString(com.norvalia.R.string.bank_details));

        ListView listView = (ListView) findViewById(R.id.listView);
        TextView txtNoData = (TextView)findViewById(R.id.txtNoData);

        // The list is read once in onCreate, so entries added to ResponseString later do not
        // appear until the activity is recreated.
        ArrayList<AdminBankBeans> arlhistory =  ResponseString.getAdminBanks();

        if(arlhistory.size() > 0){
            AdminBanksAdapter adapter = new AdminBanksAdapter(BankDetails.this, arlhistory);
            listView.setAdapter(adapter);
            txtNoData.setVisibility(View.GONE);
        }
        else
        {
            txtNoData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // For example, a membertype equal to rtlevel is enough to get the larger menu_rt menu; a
        // lower value gets only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        }else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == com.norvalia.R.id.action_signout) {
            logout(BankDetails.this);
            return true;
        }else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(BankDetails.this);
            return true;
        }

        // Any other item, including Home/Up, goes to the inherited handler.
        return super.onOptionsItemSelected(item);
    }
}
