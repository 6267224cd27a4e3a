/*
 * Shows a list of three offline bill categories (electricity, gas and internet) and opens
 * OServicesInput for the one tapped. Each row pairs an icon with a title string resource. The
 * click handler maps the tapped title back to that category's service id resource and passes it as
 * the "ServiceId" extra. The screen also installs the crash ExceptionHandler and builds the same
 * role-based options menu as OServicesInput.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.Constants;
import com.talvetia.Beans.listview_data;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.ListviewAdapter;

public class OfflineServicesOption extends BaseActivity{
	
	ListView lv;
	/**
	 * Display titles read from resources in onCreate; the click handler compares against the same
	 * resources, so each title stays paired with its service id.
	 */
	String internet,electricity,gas;
	listview_data[] offlineList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.norvalia.R.layout.reportlist);
		// The instanceof check keeps an ExceptionHandler that is already installed, so reopening
		// this screen does not replace it.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		useupdatetoolbar(getResources().getString(com.norvalia.R.string.offlineservices));
		  gas = getResources().getString(R.string.gas);
		  electricity = getResources().getString(R.string.electricity);
	  	  internet = getResources().getString(R.string.internet);
	  	 lv = (ListView) findViewById(com.norvalia.R.id.list_report);
		 // Row order here sets only the list order; the click handler picks the category by title,
		 // not by position.
		 offlineList = new listview_data[] {
           new listview_data(R.drawable.electricity,electricity),
           new listview_data(R.drawable.gas,gas),
           new listview_data(R.drawable.internet,internet)            
       };
			 ListviewAdapter adapter = new ListviewAdapter(this,
					R.layout.listview_item_row, offlineList);
       lv.setAdapter(adapter);
       
       lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row view is cast to LinearLayout, so listview_item_row needs a LinearLayout
				// root containing txtTitle.
				LinearLayout itemLayout = (LinearLayout) view;
	             TextView txt = (TextView) itemLayout.findViewById(R.id.txtTitle);
	             String title = txt.getText().toString();
	             // Matching by title: a row showing the gas string sends gasserviceid, and a title
	             // matching none of the three opens nothing.
	             if(title.equals(getResources().getString(R.string.gas)))
				   {
					 	Intent OfflineReportIntent = new Intent(OfflineServicesOption.this, OServicesInput.class);
						overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
						// OServicesInput reads this extra as offlineServiceid and uses it to load
						// that category's operators.
						OfflineReportIntent.putExtra("ServiceId", getResources().getString(R.string.gasserviceid));
					    startActivity(OfflineReportIntent);
				   }
				   else if(title.equals(getResources().getString(R.string.electricity)))
				   {
					    Intent OfflineReportIntent = new Intent(OfflineServicesOption.this, OServicesInput.class);
					    overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
						OfflineReportIntent.putExtra("ServiceId", getResources().getString(R.string.electricityserviceid));
					    startActivity(OfflineReportIntent);
				   }

				   else if(title.equals(getResources().getString(R.string.internet)))
				   {
					  Intent OfflineReportIntent = new Intent(OfflineServicesOption.this, OServicesInput.class);
					  overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
					  OfflineReportIntent.putExtra("ServiceId", getResources().getString(R.string.internetserviceid));
					  startActivity(OfflineReportIntent);
				   }
						
				
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Same choice as in OServicesInput: rtlevel and above get menu_rt, others get
		// menu_signout.
		if (Constants.membertype >= Constants.rtlevel)
				inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
			else
				inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Ids other than sign-out and recharge status go to BaseActivity's handler.
		int itemId = item.getItemId();
		if (itemId == com.norvalia.R.id.action_signout) {
				logout(this);
				return true;
		}
		if (itemId == com.norvalia.R.id.action_recharge_status) {
				lastRechargeStatus(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
