/*
 * Shows a transaction number and mobile number, lets the user pick one remark from a fixed list,
 * and on submit sends the remark and transaction number as a "ComplaintRegister" request. The
 * constructor puts both numbers into the fragment arguments, onCreateView inflates the layout and
 * fills the spinner, and onActivityCreated reads the arguments back, shows them and wires the
 * listeners. The remarks field is shared state: the spinner listener writes it and the submit
 * button reads it.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.CustomSpinners.CustomSpinner;
import com.norvalia.InterfaceLib.callback;

public class CustomComplaintDialog extends DialogFragment {

	Context context;
	CustomSpinner cmplntRemarks;
	TextView txtmobileno;
	TextView trnid;
	String trnId,mobileno,remarks="";

	String[] remarkArray;
	Button btnSubmit;
	
	 /**
	  * The system uses this constructor to re-create the fragment, so in that case every field
	  * starts unset and only the arguments carry the numbers.
	  */
	 public CustomComplaintDialog() {
	}

	 /**
	  * The transaction number and mobile number are kept in fields and in the arguments, so a
	  * re-created dialog has them too, and shown when the view is ready.
	  */
	 public CustomComplaintDialog(Context context, String trnId, String mobileno) {
		this.context=context;
		this.trnId=trnId;
		this.mobileno=mobileno;
		Bundle args=new Bundle();
		args.putString("trnId",trnId);
		args.putString("mobileno",mobileno);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_complaint_dialog, null,
				false);
		trnid = (TextView) view.findViewById(R.id.trnno);
		txtmobileno = (TextView) view.findViewById(R.id.mobileno);
		btnSubmit=(Button)view.findViewById(R.id.btnSubmit);

		cmplntRemarks=(CustomSpinner)view.findViewById(R.id.number_spinner);

		 getDialog().setTitle("Complaint");

		String[]remarkItems={
			"Customer Not Get Balance",
			"Wrong Operator Recharge",
			"Wrong Sub ID Recharge",
			"Wrong Number Recharge",
			"Wrong Amount Recharge",
			"Late Recharge Success",
			"Wrong Benefit Recharge",
			"Double Recharge Success"
		};

				// The hint passed here must equal the string built for the check in the selection
				// listener, or choosing the hint would be taken as a remark.
				cmplntRemarks.initializeStringValues(remarkItems, "--- Select Remark ---");


		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// Reading the arguments overwrites the constructor's fields, so the numbers survive when
		// the fragment is re-created.
		trnId=getArguments().getString("trnId");
		mobileno=getArguments().getString("mobileno");
	
		 trnid.setText(trnId);
		 txtmobileno.setText(mobileno);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If no remark was chosen, remarks is still "", so trn "123" sends " Trn No.:
				// 123"; with "Wrong Amount Recharge" it sends "Wrong Amount Recharge Trn No.:
				// 123".
				callWebService(trnId,remarks);
			}
		});

		cmplntRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				// Choosing the hint again leaves the earlier remark in remarks, because nothing
				// clears it.
				if(!adapterView.getSelectedItem().equals("--- " + "Select Remark" + " ---")){
					remarks=adapterView.getSelectedItem().toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}

	public void callWebService(String trnNo,String remark)
	{
		try {

			if(BasePage.isInternetConnected(getActivity()))
			{
				new AsyncTaskCommon(getActivity(), new callback() {
					@Override
					public void run(String result) {
						// The result argument is not read; the outcome comes from ResponseString.
						// Only code "0" dismisses the dialog, any other code keeps it open, and
						// both cases show the server message.
						if(ResponseString.getStcode().equals("0"))
						{
							getDialog().dismiss();
							Toast.makeText(getActivity(), ResponseString.getStmsg(),Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(getActivity(), ResponseString.getStmsg(),Toast.LENGTH_LONG).show();
						}
					}
				}, "1",remark+ " Trn No.: "+trnNo).onPreExecute("ComplaintRegister");
			}
			else
			{
				BasePage.toastValidationMessage(getActivity(), this.getResources().getString(R.string.checkinternet), R.drawable.error);
			}



		} catch (Exception e) {
			// Exceptions are only printed, so the user sees no message when one occurs.
			e.printStackTrace();
		}
	}

	
	
	

}
