/*
 * Lists recent recharges from the static AsynctaskLastRecharge.lastrechargeArray. When the view is
 * created, the list is shown as that array stands, without any request. Refresh sends a
 * "GetLastRecharge" request and, on success, binds a new adapter to the refilled array; Cancel
 * closes the dialog.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LastRechargeCallback;

import java.util.ArrayList;

public class CustomDialogLastRecharge extends DialogFragment {
	AdapterLastRecharge madapter;
	ListView lv;
	Button btnCancel,btnReferesh;



	/**
	 * Needed so the system can re-create the fragment; the dialog keeps no arguments because all
	 * its data comes from the static array.
	 */
	public CustomDialogLastRecharge() {
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lastrecharge_report, null, false);
		
		lv=(ListView)view.findViewById(R.id.listLastRecharge);
		
		// If no earlier fetch has filled the static array, the list starts with whatever it holds,
		// possibly nothing or null.
		madapter = new AdapterLastRecharge(getActivity(),R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
		
		lv.setAdapter(madapter);

		 getDialog().setTitle("Recharges");


		// Listeners are attached in onActivityCreated, after this method has returned the view and
		// these fields are set.
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnReferesh = (Button) view.findViewById(R.id.btnReferesh);



		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	
		 
		btnReferesh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lastRechargeStatus();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getDialog().dismiss();
			}
		});

	}

	public void lastRechargeStatus()
	{
		try {
			if(BasePage.isInternetConnected(getActivity()))
			{
				new AsynctaskLastRecharge(getActivity(), new LastRechargeCallback() {
					@Override
					public void run(ArrayList<LastRechargeGeSe> result) {
						// The callback's list is not used; the new adapter reads the static array
						// again, so what is shown depends on that array being refilled by the
						// task.
						if(ResponseString.getStcode().equals("0"))
						{
							madapter = new AdapterLastRecharge(getActivity(),R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);

							lv.setAdapter(madapter);
						}
						else
						{
							Toast.makeText(getActivity(), ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
						}
					}
					}, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
			}
			else
			{
				BasePage.toastValidationMessage(getActivity(), this.getResources().getString(R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			// Exceptions are only printed, so a failed refresh leaves the old list in place with
			// no message.
			e.printStackTrace();
		}
	}

}
