/*
 * Shows the member's details from values cached in ResponseString, and its Edit button opens
 * EditProfile. Each value is copied into a string field and then into its TextView once, in
 * onCreate, so the screen shows ResponseString as it was when the activity was created. The
 * floating action button from the layout is hidden. The options menu follows the same member-level
 * rule as the ledger screens, and onPause closes any progress dialog.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyProfile extends BaseActivity {

	TextView proname, proaddress, procity, proemail, promobile, profirm, promcode, promid, probdate, probal, procommision, prodpattern, proparent;
	String pro_mid, pro_mcode, pro_firm, pro_name, pro_bdate, pro_mobile, pro_email, pro_firmaddress, pro_city, pro_bal, pro_commision, pro_dpattern, pro_parent;

	Button edit_btn;
	FloatingActionButton fab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);

		useupdatetoolbar(getResources().getString(com.norvalia.R.string.mydetails));
		promid = (TextView) findViewById(R.id.pro_mid);
		promcode = (TextView) findViewById(R.id.pro_mcode);
		profirm = (TextView) findViewById(R.id.pro_firm);
		proname = (TextView) findViewById(R.id.pro_name);
		probdate = (TextView) findViewById(R.id.pro_bdate);
		promobile = (TextView) findViewById(R.id.pro_mobile);
		proemail = (TextView) findViewById(R.id.pro_email);
		proaddress = (TextView) findViewById(R.id.pro_address);
		procity = (TextView) findViewById(R.id.pro_city);
		probal = (TextView) findViewById(R.id.pro_bal);
		procommision = (TextView) findViewById(R.id.pro_commision);
		prodpattern = (TextView) findViewById(R.id.pro_dpattern);
		proparent = (TextView) findViewById(R.id.pro_parent);
		edit_btn = (Button) findViewById(R.id.btn_myprofile);

		pro_mid = ResponseString.getMemberId();
		pro_mcode = ResponseString.getMemberCode();
		pro_firm = ResponseString.getFirm();
		// First and last names are joined with no separator, so "Ana" and "Rao" display as
		// "AnaRao".
		pro_name = ResponseString.getFirstName() + ResponseString.getLastName();
		pro_bdate = ResponseString.getBirthDate();
		pro_mobile = ResponseString.getMobno();
		pro_email = ResponseString.getFirmEmail();
		pro_firmaddress = ResponseString.getFirmAddress();
		pro_city = ResponseString.getFirmCity();
		pro_bal = ResponseString.getBal();
		pro_dpattern = ResponseString.getPattern();
		pro_commision = ResponseString.getCommision();
		pro_parent = ResponseString.getParentFirm();

		promid.setText(pro_mid);
		promcode.setText(pro_mcode);
		profirm.setText(pro_firm);
		proname.setText(pro_name);
		promobile.setText(pro_mobile);
		proemail.setText(pro_email);
		probal.setText(pro_bal);
		procommision.setText(pro_commision);
		prodpattern.setText(pro_dpattern);
		probdate.setText(pro_bdate);
		proaddress.setText(pro_firmaddress);
		procity.setText(pro_city);
		proparent.setText(pro_parent);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setVisibility(View.GONE);

		edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent b2 = new Intent(MyProfile.this, EditProfile.class);
				// EditProfile is started without asking for a result. Because values are only read
				// in onCreate, edits appear on this screen only when it is created again.
				startActivity(b2);
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if(Constants.membertype >= Constants.rtlevel){
			// Inflate the menu; this adds items to the action bar if it is present.
			inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		}else{
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == com.norvalia.R.id.action_signout) {
			logout(this);
			return true;
		}

		if (id == com.norvalia.R.id.action_recharge_status) {
			lastRechargeStatus(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any open progress dialog when the screen leaves the foreground.
		closeProgressDialog();
	}
}
