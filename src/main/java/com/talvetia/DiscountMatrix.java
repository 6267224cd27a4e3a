/*
 * Shows a list of discount rows (service name, discount, discount type) for one pattern id.
 * Members at or above rtlevel load pattern 0 straight away. Other members get a pattern spinner,
 * filled from the local pattern table or, when that is empty, from AsynctaskPatternList, and each
 * selection reloads the list for the chosen pattern. getDiscMatrix posts a SOAP envelope through
 * the Volley queue, cuts the JSON object out of the reply, and on status "0" turns STMSG into
 * discountMatrixGeSe rows for DiscountAdapter. patternArray is shared between the spinner adapter
 * and the selection listener, and the reply's status and message go into the static
 * ResponseString.
 */
package com.talvetia;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.talvetia.adapter.DiscountAdapter;
import com.talvetia.adapter.SPPatternGroupAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountMatrix extends BaseActivity {

	ListView lv_discount;
	AsynctaskPatternList myPattern;
	Spinner spinnerPattern;
	TextView txtPattern;
	ArrayList<PatternGroupGeSe> patternArray;
	
	/**
	 * Holder for one matrix row: the service name, discount and discount type, each kept as the
	 * string read from the SN, DP and DT keys. Because it is an inner class, each instance is tied
	 * to this activity.
	 */
	public class discountMatrixGeSe
	{
		String service_name;
		String discount;
		String dis_type;
		public void setServiceName(String sname)   
		{  
			service_name = sname;  
		}
		
		public String getServiceName()   
		{  
			return this.service_name;  
		}
		
		public void setDiscount(String discount)   
		{  
			this.discount = discount;  
		}
		
		public String getDiscount()   
		{  
			return this.discount;  
		}
		
		public void setDiscountType(String disc_type)   
		{  
			this.dis_type = disc_type;  
		}
		
		public String getDiscountType()   
		{  
			return this.dis_type;  
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.norvalia.R.layout.reportlist);
		useupdatetoolbar(getResources().getString(R.string.discount_matrix));
		
		lv_discount=(ListView)findViewById(com.norvalia.R.id.list_report);		
		patternArray = new ArrayList<PatternGroupGeSe>();
		spinnerPattern = (Spinner)findViewById(com.norvalia.R.id.patternList);
		txtPattern = (TextView)findViewById(com.norvalia.R.id.pattern_text);
		
		// Members at or above rtlevel skip the pattern choice and load pattern id 0; the spinner
		// and its label are made visible only in the other branch.
		if (Constants.membertype >= Constants.rtlevel)
		{
			getDiscMatrix(0);
		}else
		{
			// The dialog opened here is closed by whichever branch below finishes the pattern
			// lookup: the fetch callback, its catch, the no-connection branch or the cached-list
			// branch.
			showProgressDialog(DiscountMatrix.this);
			spinnerPattern.setVisibility(View.VISIBLE);
			txtPattern.setVisibility(View.VISIBLE);
			
			// use cached patterns if present, otherwise fetch them from the server
			patternArray =GetPatternList(DiscountMatrix.this, DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
			if (patternArray.isEmpty() || patternArray.size() <= 0) {
				if (isInternetConnected(DiscountMatrix.this)) {
												try {
													// The fetched list replaces patternArray before the
													// adapter is rebuilt, so spinner positions and
													// patternArray indexes stay aligned.
													myPattern = new AsynctaskPatternList(DiscountMatrix.this,new PGinterface() {	
																		public void run(ArrayList<PatternGroupGeSe> result) 
																		{																    					
																			patternArray = result;
																			refreshPatternSpinner();
																			closeProgressDialog();
																		}
																	}, "PATTERNID","PATTERNNAME");
													myPattern.onPreExecute("GetPatternList");
												} catch (Exception e) {
													e.printStackTrace();
													closeProgressDialog();
												}

											}

											else {
												closeProgressDialog();
												toastValidationMessage(DiscountMatrix.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
											}
										} else {
				refreshPatternSpinner();
				closeProgressDialog();
			}

			
			// Android reports the initial selection after an adapter is set, so the first
			// pattern's matrix loads without user action, and each later pick loads its own.
			spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
				{
					if(patternArray!=null && patternArray.size()>0)
					{
						// The spinner position indexes patternArray directly, so the adapter must
						// list patterns in the same order; the id string is parsed to an int, for
						// example "12" becomes 12.
						getDiscMatrix(Integer.parseInt(patternArray.get(position).getPatternId()));
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
		}	
		
		
	}
	/**
	 * Builds a fresh adapter over patternArray on every call; a null list leaves the spinner
	 * unchanged, and any exception is printed and ignored.
	 */
	private void refreshPatternSpinner() {
		try {
			if (patternArray != null) {
				SPPatternGroupAdapter patternAdapter = new SPPatternGroupAdapter(DiscountMatrix.this, com.norvalia.R.layout.listview_raw, patternArray, true);
				patternAdapter.notifyDataSetChanged();
				spinnerPattern.setAdapter(patternAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Fetches the matrix for one pattern id and replaces the rows in lv_discount. The progress
	 * dialog opened first is closed in each response and error path of the request below.
	 */
	public void getDiscMatrix(int patId) {		
			try 
			{
				   showProgressDialog(DiscountMatrix.this);
				   // Declared final because the anonymous request reads it in getBody.
				   final String envelope;
				   envelope= soapRequestdata(sRequestClass.getDiscMatrix("GDM",patId),"GetDiscountMatrix");
				   
				   
				   StringRequest strReq = new StringRequest(Request.Method.POST,
				            "https://www.service-host.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
				                @Override
				                public void onResponse(String response) 
				                {
				                	Log.d("DiscountMatrix",response);				
				                	try
				                    {
	    								    String s1=response;
	    								    JSONObject jsonObject = null;
	    								    // cut the JSON payload out of the SOAP envelope
	    								    s1 = s1.substring(s1.indexOf("{"), s1
	    											.lastIndexOf("}") + 1);
	    								     // The cut runs from the first { to the last }, braces
	    								     // included: from a reply like <r>{"MRRESP":{...}}</r>
	    								     // it keeps {"MRRESP":{...}}. With no brace at all,
	    								     // indexOf returns -1 and substring throws, and the
	    								     // generic catch turns that into the error toast.
	    								     jsonObject = new JSONObject(s1);
	    								     Log.d("jsonObject",""+jsonObject);
	    								     JSONObject jsonobj = jsonObject.getJSONObject("MRRESP");
	    								     // The status is stored in the shared ResponseString
	    								     // and then read back from there for the check.
	    								     ResponseString.setStcode(jsonobj.getString("STCODE"));
	    								     if(ResponseString.getStcode().equals("0"))
	    								     {
	    								     ArrayList<discountMatrixGeSe> discountmatrixList = new ArrayList<discountMatrixGeSe>();
	    								     JSONArray data;
	    								     // STMSG comes in three shapes: an array gives one row
	    								     // per element, a single object gives one row, and
	    								     // anything else is kept as the message and adds no
	    								     // rows.
	    								     Object value = jsonobj.get("STMSG");
	    								     if (value instanceof JSONArray) {
	    								    	 data = jsonobj.getJSONArray("STMSG");
	    								    	 	for (int i = 0; i < data.length(); i++) {
	    								    	 		JSONObject c = data.getJSONObject(i);
	    								    	 		discountMatrixGeSe objDiscountMatrix = new discountMatrixGeSe();
	    								    	 		objDiscountMatrix.setServiceName(c.getString("SN"));
	    								    	 		objDiscountMatrix.setDiscount(c.getString("DP"));
	    								    	 		objDiscountMatrix.setDiscountType(c.getString("DT"));
	    	     								    discountmatrixList.add(objDiscountMatrix);	
	    								    	 		}							    								    	 		 
	    								     }else if (value instanceof JSONObject) 
			                				{
	    									JSONObject c = jsonobj.getJSONObject("STMSG");
		    								    discountMatrixGeSe objDiscountMatrix = new discountMatrixGeSe();
		    								    objDiscountMatrix.setServiceName(c.getString("SN"));
		    								    objDiscountMatrix.setDiscount(c.getString("DP"));
		    								    objDiscountMatrix.setDiscountType(c.getString("DT"));
	    								     discountmatrixList.add(objDiscountMatrix);	     
			                				}
	    								     else
	    								     {
	    								    	 ResponseString.setStmsg(jsonobj.getString("STMSG")); 	
	    								    	 
	    								     }
	    								     
	    								    // The adapter is replaced even when the list is empty,
	    								    // so a reply with no rows clears the rows of an
	    								    // earlier pattern.
	    								    DiscountAdapter discAdapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, discountmatrixList);
	    								    lv_discount.setAdapter(discAdapter);	 
	    								     
	    								     closeProgressDialog();
	    								     }else
	    								     {
	    								    	 // A non-zero status stores the message and sets
	    								    	 // RESULT_CANCELED, but it shows no toast and leaves
	    								    	 // the current list unchanged.
	    								    	 ResponseString.setStmsg(jsonobj.getString("STMSG"));
	    								    	 closeProgressDialog();
	    								    	 setResult(RESULT_CANCELED); 								     
	    								     }
	    								    
				                	}
				                    catch (JSONException e)
				                    {	
				                    	closeProgressDialog();
				                    	e.printStackTrace();
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later",  com.norvalia.R.drawable.error);
				                    	
				                    }
				                	catch(Exception e)
				                	{
				                		closeProgressDialog();
				                		e.printStackTrace();
				                		toastValidationMessage(DiscountMatrix.this,  "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", com.norvalia.R.drawable.error);
				                	}						                	
				                }
				            }, new Response.ErrorListener() {
				                @Override
				                public void onErrorResponse(VolleyError error) {
				                    VolleyLog.d("DiscountMatrix", "Error: " + error.getMessage());				                    
				                    // The dialog closes first, then the message is chosen by
				                    // Volley error type; NoConnectionError is a subclass of
				                    // NetworkError, so it has to be tested before NetworkError to
				                    // get its own message.
				                    closeProgressDialog();
				                    if (error instanceof TimeoutError)
				                    {
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(com.norvalia.R.string.timeout)+" "+getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
				                    }
				                    else if (error instanceof NoConnectionError)
				                    {
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error );
				                    }
				                    else if (error instanceof AuthFailureError)
				                    {
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(com.norvalia.R.string.networkAuth)+" "+getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
				                    }
				                    else if (error instanceof ServerError)
				                    {
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(com.norvalia.R.string.serverError)+" "+getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
				                    }
				                    else if (error instanceof NetworkError)
				                    {
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(com.norvalia.R.string.networkError)+" "+getResources().getString(com.norvalia.R.string.tryAgain), com.norvalia.R.drawable.error);
				                    }
				                    else
				                    {
				                    	toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  "+getResources().getString(com.norvalia.R.string.error_occured)+" "+getResources().getString(com.norvalia.R.string.tryAgain),com.norvalia.R.drawable.error);
				                    }
				                }
				            }) 
				    {
				               @Override
				            public byte[] getBody() throws AuthFailureError {
				                    // String.getBytes with no charset argument encodes with the
				                    // platform default charset.
				                    return envelope.getBytes();
				            }
									
								@Override
								public String getBodyContentType() {
									// application/soap+xml is the SOAP 1.2 media type.
									return "application/soap+xml";
								}
				    };
				    
				   // Uses the inherited connectTimeout as the initial timeout, with Volley's
				   // default retry count and backoff multiplier.
				   strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));	
				   // Earlier in-flight requests with this tag are cancelled, so only the latest
				   // selection fills the list. The tag must match the one passed to cancelAll.
				   AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
				   AppController.getInstance().addToRequestQueue(strReq,"DiscountMatrix_Req");
				   
			} 
			catch (Exception e) 
			{
				// Only exceptions thrown while building or queuing the request reach this catch;
				// failures of the request itself go to the listeners above.
				e.printStackTrace();
			}								
	}
	
	   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		MenuInflater menuInflater = getMenuInflater();
		// Members at or above rtlevel get menu_rt and all others get menu_signout.
		if (Constants.membertype >= Constants.rtlevel)
			menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);
		else
			menuInflater.inflate(com.norvalia.R.menu.menu_signout, menu);
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Handles the sign-out and recharge-status ids and passes any other item to the
		// superclass.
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
}
