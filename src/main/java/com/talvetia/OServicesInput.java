/*
 * Collects a bill payment request for one offline service category and submits it. onCreate reads
 * the category id from the launching intent's "ServiceId" extra and loads that category's
 * operators into the spinner. The spinner listener keeps mOpcode in step with the chosen
 * operator's SMS code. The submit handler checks the fields in a fixed order and stops at the
 * first failure with a toast and focus on that field; otherwise it sends the values through
 * AsyncTaskCommon when a connection is available. The callback reads the outcome from
 * ResponseString and, on success, clears the form once the user confirms the dialog.
 */
package com.talvetia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.adapter.SPOfflineAdapter;

import java.util.ArrayList;

public class OServicesInput extends BaseActivity{
	EditText cust_bill_no;
	EditText cust_id_no;
	EditText nameEdit;
	EditText mobileEdit,smspinEdit;
	EditText emailEdit;
	EditText amountEdit;
	Button btn_submit;
	/**
	 * Category id from the "ServiceId" extra; OfflineServicesOption puts one of three service id
	 * string resources here.
	 */
	String offlineServiceid;
	ArrayList<OperatorListGeSe> oservices;
	SPOfflineAdapter adapter;
	Spinner sp1;
	/**
	 * Parsed amount, set by the submit handler before the amount checks run.
	 */
	double amnt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oservicesinput);
		useupdatetoolbar(getResources().getString(com.norvalia.R.string.offlineservices));
		
		offlineServiceid=getIntent().getStringExtra("ServiceId");
		sp1 = (Spinner) findViewById(R.id.oService);
		cust_id_no=(EditText)findViewById(R.id.cust_id_no);
		cust_bill_no=(EditText)findViewById(R.id.bill_no);
		nameEdit=(EditText)findViewById(R.id.name);
		mobileEdit=(EditText)findViewById(R.id.mobile);
		emailEdit=(EditText)findViewById(R.id.email);
		amountEdit=(EditText)findViewById(R.id.amnt);
		smspinEdit=(EditText)findViewById(R.id.smspin);
		btn_submit=(Button)findViewById(R.id.btnoservices);
		oservices = new ArrayList<OperatorListGeSe>();
		
		// The same ResponseString flag is checked again on submit, so the PIN box is only
		// validated while it is shown.
		if(ResponseString.getRequiredSmsPin())
			smspinEdit.setVisibility(View.VISIBLE);
		else
			smspinEdit.setVisibility(View.GONE);
		    // Operators for this category, in the order the spinner shows them; the listener below
		    // never uses entry 0 as an operator.
		    oservices=OperatorList(offlineServiceid,0);
		
		    adapter = new SPOfflineAdapter (OServicesInput.this, com.norvalia.R.layout.listview_raw, oservices);
			sp1.setAdapter(adapter);
			
			sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// position 0 is the placeholder entry
					if (arg2 <= 0) {
						mOpcode = "";
						
					} else {
						// The chosen operator's SMS code becomes mOpcode, the first value handed
						// to AsyncTaskCommon on submit.
						mOpcode = adapter.getItem(arg2).getSMSCode();
						
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			
			btn_submit.setOnClickListener(new View.OnClickListener() {
						@Override
			public void onClick(View v) {
				String txn_ca_no =cust_id_no.getText().toString();
				String txn_bill_no =cust_bill_no.getText().toString();
				String txn_name = nameEdit.getText().toString();
				String txn_mobile_no = mobileEdit.getText().toString();
				String txn_email =emailEdit.getText().toString();
				String txn_amnt=amountEdit.getText().toString();
				sp1.getSelectedItem().toString();
				if(txn_amnt.length() != 0)
				{
					// A non-numeric entry such as "12.5.0" sets amnt to 0, which the amnt<=0 check
					// below then rejects.
					try {
						amnt=Double.parseDouble(amountEdit.getText().toString());
					} catch (NumberFormatException e) {
						amnt=0;
					}
				}
				// The checks run in this order and each returns on failure, so only the first
				// problem is reported and focused.
				if (sp1.getSelectedItemPosition() <= 0) {
					BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsselectservice), com.norvalia.R.drawable.error);
					return;
				}
				
				if(txn_ca_no.length() == 0)
				{
					BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(R.string.plsentercustid_no), com.norvalia.R.drawable.error);
					cust_id_no.requestFocus();
					return;	
				}
				if(txn_bill_no.length() == 0)
				{
					BasePage.toastValidationMessage(OServicesInput.this,getResources().getString(R.string.plsenterbillno), com.norvalia.R.drawable.error);
					cust_bill_no.requestFocus();
					return;	
				}
				if(txn_mobile_no.length() == 0)
				{
					BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
					mobileEdit.requestFocus();
					return;	
				}
				if(amnt<=0)
				{
					BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
					amountEdit.requestFocus();
					return;	
				}
				if(txn_amnt.length() == 0)
				{
					BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
					amountEdit.requestFocus();
					return;	
				}
				

				// The number must be exactly 10 characters: "98765" or an 11-digit entry is
				// rejected, and only the length is checked here.
				if (txn_mobile_no.length() != 10) {
					BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsenterdigitmobno), com.norvalia.R.drawable.error);
					mobileEdit.requestFocus();
					return;
				} 
				// Email is optional; an empty box skips the format check, while any text must pass
				// BasePage.isValidEmail.
				if(txn_email.length() != 0)
				{
					if(!BasePage.isValidEmail(txn_email))
					{
						BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
						emailEdit.requestFocus();
						return;
					}
				}
				if (ResponseString.getRequiredSmsPin()) {
					String txn_smspin = smspinEdit.getText().toString();
					if(!checkSMSPin(OServicesInput.this, txn_smspin))
					{
						BasePage.toastValidationMessage(OServicesInput.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
						smspinEdit.requestFocus();
						return;
					}
				}
				try {
					if(BasePage.isInternetConnected(OServicesInput.this))
					{
						callback cb = new callback() {
							
							@Override
							public void run(String result) {
								// A status code of "0" counts as success; any other code shows the
								// message from ResponseString as an error toast and leaves the
								// form filled in.
								if(ResponseString.getStcode().equals("0"))
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(OServicesInput.this);
									builder.setTitle(R.string.app_name);
									builder.setMessage(ResponseString.getStmsg());
									builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Reapplying the adapter puts the spinner back on its
											// first entry, so the next request starts with no
											// operator chosen.
											sp1.setAdapter(adapter);
											cust_id_no.setText("");
											amountEdit.setText("");
											mobileEdit.setText("");
											cust_bill_no.setText("");
											emailEdit.setText("");
											nameEdit.setText("");
											if(ResponseString.getRequiredSmsPin())
												smspinEdit.setText("");
											cust_id_no.requestFocus();
												  dialog.dismiss();
											  }
									});
									builder.show();
								}
								else
								{
									BasePage.toastValidationMessage(OServicesInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
									
								}
								
							}

							
						};
						// Sends the operator code, customer id, bill number, name, mobile, email
						// and the raw amount text under the "OfflineBillPay" label, with an empty
						// final argument; cb runs with the result.
						new AsyncTaskCommon(OServicesInput.this, cb, mOpcode,txn_ca_no,txn_bill_no,txn_name,txn_mobile_no,txn_email,txn_amnt,"").onPreExecute("OfflineBillPay");
					}
					else
					{
						BasePage.toastValidationMessage(OServicesInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Members at or above Constants.rtlevel get menu_rt; all others get menu_signout.
		if (Constants.membertype >= Constants.rtlevel)
				inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
			else
				inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Sign-out and recharge-status items are handled here; any other id falls through to
		// BaseActivity.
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
