/*
 * Collects a customer's name, mobile, email, address, city, pincode and state, checks them, and
 * sends them through AsyncTaskCommon together with fixed activation values from Constants.
 * onCreate pairs two string-array resources into stateMap so that the state name picked in the
 * spinner can be turned back into an id when the form is submitted. The submit handler reads every
 * field on each click and stops at the first check that fails. When the server status is "0" it
 * shows a dialog that can't be cancelled, whose OK returns RESULT_OK and finishes the activity;
 * any other status is shown as an error toast.
 */
package com.talvetia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;

import java.util.HashMap;

public class DTHActivation_customer extends BaseActivity {

	EditText editFname,editLname,editEmail,editMobile,editAddress,editCity,editPincode;
	Spinner spinnerstate;
	String[] stateId;
	ArrayAdapter<String> stateAdapter;
	Button btn_submit;
	
	/**
	 * Maps each spinner name to the id at the same index of stateId, and is looked up with the
	 * selected name on submit; if two names were the same, only the later id would be kept.
	 */
	HashMap<String, String> stateMap;
	String[] stateArray;
	String txtStateId,txtFname,txtLname,txtEmail,txtMobile,txtAddress,txtCity,txtPincode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dthactivation_customer);
		useupdatetoolbar(getResources().getString(R.string.dth_activation));
		
		editFname = (EditText)findViewById(R.id.fname);
		editLname = (EditText)findViewById(R.id.lname);
		editEmail = (EditText)findViewById(R.id.email);
		editMobile = (EditText)findViewById(R.id.mobile);
		editPincode = (EditText)findViewById(R.id.pincode);
		editAddress = (EditText)findViewById(R.id.address);
		editCity = (EditText)findViewById(R.id.city);
	
		
		spinnerstate = (Spinner) findViewById(R.id.state);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		
		// stateOption supplies both the spinner entries and the map keys, so its order decides the
		// spinner positions, and position 0 is later treated as no choice.
		stateArray = getResources().getStringArray(R.array.stateOption);
		stateId = getResources().getStringArray(R.array.stateID);
		
		stateMap = new HashMap<String,String>();
		
		// state names and ids are parallel arrays
		if((stateArray.length)==(stateId.length)){
		
		for (int i=0;i<stateArray.length;i++){
			stateMap.put(stateArray[i], stateId[i]);
		}			
		}else{
			// When the lengths differ, no pairs are stored, so no spinner name will resolve to an
			// id.
			toastValidationMessage(DTHActivation_customer.this,"Error in State List", com.norvalia.R.drawable.error);
		}
		
		  stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stateArray);
		 spinnerstate.setAdapter(stateAdapter);
				
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtFname=editFname.getText().toString();
				txtLname=editLname.getText().toString();
				txtMobile=editMobile.getText().toString();
				txtEmail=editEmail.getText().toString();
				txtPincode=editPincode.getText().toString();
				txtAddress=editAddress.getText().toString();
				txtCity=editCity.getText().toString();
				// Checks run in a fixed order and only the first failure is reported, with focus
				// moved to that field; for example, with the first name filled and the last name
				// empty, only the last-name message appears even if later fields are empty too.
				if(txtFname.length() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
					editFname.requestFocus();
				}else if(txtLname.length() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
					editLname.requestFocus();
				}
				else if(txtMobile.length() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
					editMobile.requestFocus();
				}
				else if((txtMobile.length() < 10))
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.mobilelength), com.norvalia.R.drawable.error);
					editMobile.requestFocus();
				}
				else if(txtPincode.length() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenterpincode), com.norvalia.R.drawable.error);
					editPincode.requestFocus();
				}
				else if(txtAddress.length() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsenteradres), com.norvalia.R.drawable.error);
					editAddress.requestFocus();
				}
				else if(txtCity.length() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.plsentercity), com.norvalia.R.drawable.error);
					editCity.requestFocus();
				}
				
				else if(spinnerstate.getSelectedItemPosition() <= 0)
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(R.string.plsselectstate), com.norvalia.R.drawable.error);
					spinnerstate.requestFocus();
				}else if((txtEmail.length()>0)&&(!isValidEmail(txtEmail)))
				{
					BasePage.toastValidationMessage(DTHActivation_customer.this,getResources().getString(com.norvalia.R.string.plsenteremailformat), com.norvalia.R.drawable.error);
					editEmail.requestFocus();
				}else
				{
					// The visible name is mapped back to its id, which must parse to a number
					// above zero; otherwise the state-not-found toast is shown.
					String cname=spinnerstate.getSelectedItem().toString();
					txtStateId = stateMap.get(cname);
					
					if(Integer.parseInt(txtStateId) > 0)
					{
					 try
				        {
							 
						
							 // Without a connection the click ends here and shows no message.
							 if (isInternetConnected(DTHActivation_customer.this)) {
								// The fixed Constants values come first in the positional
								// arguments, followed by the form values, so changing their order
								// changes which value lands in which slot.
								new AsyncTaskCommon(DTHActivation_customer.this,new callback() {														
														public void run(String result) {
														// The result string is not read; the outcome is
														// taken from the status code and message held in
														// ResponseString.
														if(ResponseString.getStcode().equals("0"))
														{
																				
																AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivation_customer.this);
																builder.setTitle(R.string.app_name);
																builder.setMessage(ResponseString.getStmsg());
																builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		dialog.dismiss();
																		setResult(RESULT_OK);
																		finish();
																	}
																});
																// The dialog can't be cancelled, so OK is its only
																// way out, and OK reports RESULT_OK to the caller
																// and closes this screen.
																builder.setCancelable(false);
																builder.show();
														}else{
															toastValidationMessage(DTHActivation_customer.this,ResponseString.getStmsg(), com.norvalia.R.drawable.error);
														}
													
																			
														}
													}, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId, Constants.dthactivation_connectionId, Constants.dthactivation_offerId, Constants.dthactivation_languangeId, Constants.dthactivation_totalConnection, txtFname, txtLname, txtAddress, txtPincode, txtCity, txtStateId, txtMobile, txtEmail)
														.onPreExecute("DA_TransactionRequest");
								}
						    
				            
					  }
					 catch(Exception e){
						 e.printStackTrace();
					 }
					}
					else
					{
						toastValidationMessage(DTHActivation_customer.this,"State ID not Found", com.norvalia.R.drawable.error);
					}
				
				}				
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();
		// Members at or above rtlevel get menu_rt and all others get menu_signout; the handler
		// below acts on the sign-out and recharge-status ids and passes any other item to the
		// superclass.
		if (Constants.membertype >= Constants.rtlevel)
			menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		else
			menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == com.norvalia.R.id.action_signout) {
			logout(this);
		  return true;	
		}else if(id == com.norvalia.R.id.action_recharge_status)
		{
			lastRechargeStatus(this);
			return true;
		}
		
		
		return super.onOptionsItemSelected(item);
	}
	@Override
    protected void onPause()
    {
        super.onPause();
        // Closes any progress dialog still open from the request when the screen leaves the
        // foreground.
        closeProgressDialog();
    }
}
