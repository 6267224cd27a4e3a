/*
 * Edits the user's profile: fields are filled from values held in ResponseString, the state
 * spinner is preset to the stored state, and the submit button validates and sends the edits
 * through AsyncTaskCommon with "EditMyProfile". When the reply's status code is "0", the edited
 * values are written back to ResponseString and a dialog whose OK button closes the screen is
 * shown; any other status shows the returned message. The options menu depends on the member
 * level.
 */
package com.talvetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.norvalia.AdapterLib.SPStateAdapter;

import java.util.ArrayList;

public class EditProfile  extends BaseActivity {

	/**
	 * The firm is shown in a TextView; it is read back and sent on submit but not written back to
	 * ResponseString.
	 */
	private TextView editfirm ;
	private EditText editfname;
	private EditText editlname;
	private EditText editfirmaddress;
	private EditText editAadharno;
	private EditText editPanno;
	/**
	 * Working copies: loaded from ResponseString on create, then overwritten from the inputs on
	 * each submit.
	 */
	private String edit_firm="";
	private String edit_fname="";
	private String edit_lname="";
	private String edit_firmadres="";
	private String edit_aadharno="";
	private String edit_panno="";
	private String edit_pincode="";
	private EditText editPincode;
	
	private Spinner spinnerState;
	SPStateAdapter stateAdapter;
	ArrayList<StateData> stateArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofile);
		useupdatetoolbar(getResources().getString(R.string.editprofile));
		editfirm =(TextView)findViewById(R.id.editpro_firm);
		editfname=(EditText)findViewById(R.id.editpro_fname);
		editlname=(EditText)findViewById(R.id.editpro_lname);
		editfirmaddress=(EditText)findViewById(R.id.editpro_address1);
		editPanno = (EditText)findViewById(R.id.pancard);
		editAadharno = (EditText)findViewById(R.id.aadharno);
		editPincode =(EditText)findViewById(R.id.pincode);
		spinnerState = (Spinner)findViewById(R.id.sState);
				
		Button editpro=(Button)findViewById(R.id.btn_editpro);
		
		edit_firm=ResponseString.getFirm();
		edit_fname=ResponseString.getFirstName();
		edit_lname=ResponseString.getLastName();
		edit_firmadres=ResponseString.getFirmAddress();
		edit_aadharno =ResponseString.getAadharNo();
		edit_panno =ResponseString.getPanCardNo();
		edit_pincode = ResponseString.getPincode();
		
		
		editfirm.setText(edit_firm);
		editfname.setText(edit_fname);
		editlname.setText(edit_lname);
		editfirmaddress.setText(edit_firmadres);
		editAadharno.setText(edit_aadharno);
		editPanno.setText(edit_panno);
		editPincode.setText(edit_pincode);
		
		stateArray = new ArrayList<StateData> ();
		// The state list comes from the local database table, and refreshStateSpinner binds it to
		// the spinner.
		stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
		refreshStateSpinner();
		boolean stateFlag = false;
		int stateEQ = 0;
		// Picks the first index whose state id equals the stored one; with ids [5, 9, 12] and
		// stored id 9 it selects index 1, and with no match index 0 stays selected.
		for (int k=0; k < stateArray.size();k++){
			if (stateArray.get(k).getStateID() == ResponseString.getStateID()) {
					stateEQ = k;
					stateFlag = true;
			}
			if (stateFlag)
				break;
		}
		spinnerState.setSelection(stateEQ);
		
		editpro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				edit_firm=editfirm.getText().toString();
				edit_fname=editfname.getText().toString();
				edit_lname=editlname.getText().toString();
				edit_firmadres=editfirmaddress.getText().toString();
				edit_aadharno = editAadharno.getText().toString();
				edit_panno = editPanno.getText().toString();
				edit_pincode = editPincode.getText().toString();
				
				// First name, last name and address are checked in that order, and the first empty
				// one shows a message and takes focus; Aadhaar, PAN and pincode are not checked.
				if(edit_fname.length()==0){
					
					toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterfname), com.norvalia.R.drawable.error);
			        editfname.requestFocus();
			        
			        }
				else{
			        if(edit_lname.length()==0){
			        	
			        	toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterlname), com.norvalia.R.drawable.error);
				        editlname.requestFocus();
				       
			        	}else{
			        		if(edit_firmadres.length()==0){
			        			
			        			toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteradres), com.norvalia.R.drawable.error);
					            editfirmaddress.requestFocus();
					           
			        		}else {
	                           // The spinner position indexes stateArray because the adapter is
	                           // built over that same list; the id is final so the callback can
	                           // store it.
	                           final int stateID = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
	                
			        			try
			        			{
									// Without a connection nothing is sent and only a message is
									// shown.
									if(isInternetConnected(EditProfile.this))
									{
										callback cb=new callback() { 
												@Override 
												
												public void run(String result) { 
													// Status code "0" counts as success; any other code
													// shows the status message and leaves the cached
													// profile unchanged.
													if(ResponseString.getStcode().equals("0")){
														
														AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
														
														
														builder.setTitle( R.string.app_name );
														builder.setMessage( ResponseString.getStmsg());
														builder.setPositiveButton( "OK", new DialogInterface.OnClickListener(){
														            public void onClick(DialogInterface dialogInterface, int i){
														            	finish();
														            } });
														// The cached profile is updated before the dialog
														// shows, so screens opened later read the edited
														// values.
														ResponseString.setFirstName(edit_fname);
														ResponseString.setLastName(edit_lname);
														ResponseString.setFirmAddress(edit_firmadres); 
														ResponseString.setAadharNo(edit_aadharno);
														ResponseString.setPanCardNo(edit_panno);
														ResponseString.setStateID(stateID);
														ResponseString.setPincode(edit_pincode);
														builder.show();
													}
													else{
														toastValidationMessage(EditProfile.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
														
													}
													
												} 
											}; 
											
											// Arguments go in the order firm, first name, last
											// name, address, Aadhaar, PAN, pincode and state id as
											// text, and the callback receives the result.
											new AsyncTaskCommon(EditProfile.this, cb,edit_firm,edit_fname,edit_lname,edit_firmadres, edit_aadharno, edit_panno, edit_pincode, String.valueOf(stateID)).onPreExecute("EditMyProfile"); 
										 
									}
									else
									{
										toastValidationMessage(EditProfile.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
										
									}
			        		
			        			}
            catch(Exception ex) {
            	// An exception here installs the crash handler instead of letting the click
            	// handler fail.
            	Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(EditProfile.this));
            }
									
			        }
			        }
				    
					
			}
			}
		});
	}
	/**
	 * Builds a new adapter over stateArray; a null list leaves the spinner as it is, and
	 * exceptions are only printed.
	 */
	public void refreshStateSpinner() {
		try {
			if (stateArray != null) {
				stateAdapter = new SPStateAdapter(EditProfile.this, com.norvalia.R.layout.listview_raw, stateArray);
				stateAdapter.notifyDataSetChanged();
				spinnerState.setAdapter(stateAdapter);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog when the screen leaves the foreground so it is not left
		// showing.
		closeProgressDialog();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// Members whose type is at or above Constants.rtlevel get the menu_rt menu; all others get
		// the sign-out menu.
		if (Constants.membertype >= Constants.rtlevel )
		inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		else
			inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		// Sign-out and recharge-status items are handled here; any other item goes to the base
		// class.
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
