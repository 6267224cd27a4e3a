/*
 * Shows money-transfer transaction records as swipeable cards in a ViewPager and lets the user
 * request a refund from a card. addCardItem fills two parallel lists: one of items, and one of
 * card views that starts out as null. instantiateItem inflates a page, fills it through bind, and
 * records its CardView, which destroyItem clears again. bind attaches click handlers that call
 * ResendOTP or PayTMBMTRefund. Each of these posts a SOAP request and pulls a JSON result out of
 * the reply, using the shared context for dialogs, toasts and the final onSendListener callback.
 */
package com.solritra.dmrcmnmoneytrans.PSFCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytrans.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytrans.Interface.onSendListener;
import com.solritra.dmrcmnmoneytrans.R;
import com.talvetia.psPpiClass.CardAdapter;
import com.talvetia.psPpiClass.CardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also implements CardAdapter, so other code can read each page's CardView and the base elevation.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

	/**
	 * Indexed like mData; a slot is null until its page is instantiated and again after the page
	 * is destroyed.
	 */
	private List<CardView> mViews;
	private List<CardItem> mData;
	/**
	 * Zero until the first page is inflated, then fixed to that card's elevation from the layout.
	 */
	private float mBaseElevation;
	private Context mContext;

	public CardPagerAdapter(Context context) {
		mData = new ArrayList<>();
		mViews = new ArrayList<>();
		mContext = context;
	}

	/**
	 * The null placeholder keeps mViews the same size as mData, so set(position, …) in
	 * instantiateItem never goes out of range.
	 */
	public void addCardItem(CardItem item) {
		mViews.add(null);
		mData.add(item);
	}

	@Override
	public float getBaseElevation() {
		return mBaseElevation;
	}

	/**
	 * Returns null for pages that ViewPager has not created or has already destroyed.
	 */
	@Override
	public CardView getCardViewAt(int position) {
		return mViews.get(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext())
				.inflate(R.layout.dmrcmn_mt_card_fragment_adapter, container, false);

		container.addView(view);
		bind(mData.get(position), view);
		CardView cardView = (CardView) view.findViewById(R.id.cardView);

		// Captures the elevation only once, so every later card uses the first card's value.
		// Example: a base of 2 gives a maximum of 16 below.
		if (mBaseElevation == 0) {
			mBaseElevation = cardView.getCardElevation();
		}

		// Reserves room for elevations up to eight times the base, so raising a card's elevation
		// up to that value stays within its reserved space.
		cardView.setMaxCardElevation(mBaseElevation * 8.0F);
		mViews.set(position, cardView);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mViews.set(position, null);
	}

	/**
	 * Fills one card from its item and wires its two buttons. The listeners capture item, so each
	 * card acts on its own transaction ID.
	 */
	private void bind(final CardItem item, View view) {

		final TextView txt_tid = (TextView) view.findViewById(R.id.mt_trnid);
		final TextView txt_dates = (TextView) view.findViewById(R.id.mt_trndate);
		final TextView txt_customerName = (TextView) view.findViewById(R.id.mt_cust_name);
		final TextView txt_recName = (TextView) view.findViewById(R.id.mt_rec_name);
		final TextView txt_amount = (TextView) view.findViewById(R.id.mt_amount);
		final TextView txt_bank_name_AC_no_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
		final TextView txt_status = (TextView) view.findViewById(R.id.mt_status);
		final TextView tr_fee = (TextView) view.findViewById(R.id.mt_trnfee);
		final TextView txt_remark = (TextView) view.findViewById(R.id.mt_remark);
		LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
		TextView tv_resend_otp = (TextView) view.findViewById(R.id.otp_resend);
		LinearLayout otpLayout = (LinearLayout) view.findViewById(R.id.otpLayout);
		EditText editOTP = view.findViewById(R.id.edit_otp);


		txt_tid.setText(item.getTransactionID());
		txt_dates.setText(item.getTransactionDate());
		txt_customerName.setText(item.getCustomerName());
		txt_amount.setText(item.getAmount());
		txt_recName.setText(item.getRecipientName());
		// Joins three fields with " - ", e.g. bank, account and channel become "X - 123 - Y".
		txt_bank_name_AC_no_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
		txt_status.setText(item.getStatus());
		tr_fee.setText(item.getTransactionFee());
		txt_remark.setText(item.getRemarks());

		// Matching ignores case. A status outside this list keeps the text color from the layout.
		if (item.getStatus().equalsIgnoreCase("PENDING")) {
			txt_status.setTextColor(Color.BLUE);
		} else if (item.getStatus().equalsIgnoreCase("Success")) {
			txt_status.setTextColor(Color.rgb(0x00, 0x64, 0x00));
		} else if (item.getStatus().equalsIgnoreCase("Failed")) {
			txt_status.setTextColor(Color.RED);
		} else if (item.getStatus().equalsIgnoreCase("Hold")) {
			txt_status.setTextColor(Color.rgb(204, 204, 0));
		} else if (item.getStatus().equalsIgnoreCase("Refunded")) {
			txt_status.setTextColor(Color.MAGENTA);
		} else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
			txt_status.setTextColor(Color.CYAN);
		} else if (item.getStatus().equalsIgnoreCase("Initiated")) {
			txt_status.setTextColor(Color.rgb(200, 51, 2));
		}
		tv_resend_otp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The connection is checked here and again inside ResendOTP. The first check
					// only decides which dialog appears before any request is made.
					if (BasePage.isInternetConnected(mContext)) {
						ResendOTP(item.getTransactionID(),item.getRecipientNo());
					} else {
						new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		lb_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty OTP stops here with an error dialog, and no request or loading
				// animation starts.
				String otp = editOTP.getText().toString();
				if (otp.isEmpty()){
					new DMRCMNBasePage().showErrorDialog(mContext, "Enter OTP");
				}
				else {
					// Loading starts before the connection check, so the offline branch must
					// cancel it to return the button to idle.
					lb_refund.startLoading();
					try {
						if (BasePage.isInternetConnected(mContext)) {
							PayTMBMTRefund(item.getTransactionID(),lb_refund,otp);
						} else {
							new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
							lb_refund.cancelLoading();
						}
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Asks the server to send the refund OTP again for a transaction. The server's message is
	 * shown as a long toast whatever status code comes back. The AccountNo argument is not used in
	 * the request.
	 */
	private void ResendOTP(String trnid, long AccountNo){
		try {
			if (!BasePage.isInternetConnected(mContext)) {
				new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
				return;
			}
			// Every response and error path below closes this dialog.
			BasePage.showProgressDialog(mContext);
			// Builds the request by plain string concatenation, so values are inserted as they
			// are. The mobile number and SMS password come from ResponseString.
			String RequestData = "<MRREQ><REQTYPE>DMRRRTO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
					+ "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TID>" + trnid + "</TID><SPTP>"
					+ Constants.SPTP + "</SPTP></MRREQ>";
			String soapData = new BasePage().soapRequestdata(RequestData, "DMRCMN_ResendRTOTP");
			AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
					.setContentType("application/soap+xml")
					.addByteBody(soapData.getBytes())
					.setTag("DMRCMN_ResendRTOTP")
					.setPriority(Priority.HIGH)
					.build()
					.getAsString(new StringRequestListener() {
						@Override
						public void onResponse(String strResp) {
							if (!strResp.isEmpty()) {
								try {
									// the JSON payload is embedded in the SOAP response
									JSONObject object = new JSONObject(strResp.substring(strResp.indexOf("{"), strResp.lastIndexOf("}") + 1));
									Log.d("AppLog", "" + object);
									final JSONObject jsonObject = object.getJSONObject("MRRESP");
									// The value is not kept, but a missing or non-integer STCODE
									// throws here and goes to the catch.
									jsonObject.getInt("STCODE");
									BasePage.closeProgressDialog();
									Toast.makeText(mContext, jsonObject.getString("STMSG"),Toast.LENGTH_LONG).show();
								}
								catch (Exception e){
									e.printStackTrace();
									BasePage.closeProgressDialog();
									new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
								}
							} else {
								BasePage.closeProgressDialog();
								new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
							}
						}

						@Override
						public void onError(ANError error) {
							BasePage.closeProgressDialog();
							// A non-zero code means the server returned a response, so its body is
							// logged as well. Otherwise only the detail is logged.
							if (error.getErrorCode() != 0) {
								Log.d("AppLog", "onError errorCode : " + error.getErrorCode());
								Log.d("AppLog", "onError errorBody : " + error.getErrorBody());
								Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
							} else {
								Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
							}
							new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
						}
					});
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Submits the OTP for a transaction's refund and drives the loading button to success or
	 * failure. The early offline return does not touch the button, so callers that started loading
	 * must handle that case themselves, as bind does.
	 */
	private void PayTMBMTRefund(String trnid, LoadingButton lb_refund, String OTP) {
		try {
			if (!BasePage.isInternetConnected(mContext)) {
				new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.checkinternet));
				return;
			}
			BasePage.showProgressDialog(mContext);
			// Same request shape as the resend request, but with the user's OTP added and the
			// submit request type.
			String RequestData = "<MRREQ><REQTYPE>DMRSRTO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
					+ "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TID>" + trnid + "</TID><OTP>" + OTP
					+ "</OTP><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
			String soapData = new BasePage().soapRequestdata(RequestData, "DMRCMN_SubmitRTOTP");
			AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
					.setContentType("application/soap+xml")
					.addByteBody(soapData.getBytes())
					.setTag("DMRCMN_SubmitRTOTP")
					.setPriority(Priority.HIGH)
					.build()
					.getAsString(new StringRequestListener() {
						@Override
						public void onResponse(String strResp) {
							if (!strResp.isEmpty()) {
								try {
									// the JSON payload is embedded in the SOAP response
									JSONObject object = new JSONObject(strResp.substring(strResp.indexOf("{"), strResp.lastIndexOf("}") + 1));
									Log.d("AppLog", "" + object);
									final JSONObject jsonObject = object.getJSONObject("MRRESP");
									int STCode = jsonObject.getInt("STCODE");
									BasePage.closeProgressDialog();
									// Only STCODE 0 counts as success. Any other code marks the
									// button failed and shows the server's STMSG as the error.
									if (STCode == 0)
									{
										lb_refund.loadingSuccessful();
										// Disabling the button stops a second submit. reset one
										// second later returns it to its idle look but leaves it
										// disabled.
										lb_refund.setEnabled(false);
										lb_refund.postDelayed(new Runnable() {
											@Override
											public void run() {
												lb_refund.reset();
											}
										}, 1000);
										AwesomeSuccessDialog build = new AwesomeSuccessDialog(mContext)
												.setTitle(CommonSettingGeSe.getAppName())
												.setMessage(jsonObject.getString("STMSG"))
												.setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
												.setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white);
										// The dialog cannot be dismissed by back or an outside
										// tap, so the positive button is the only way out.
										build.setCancelable(false);
										build.setPositiveButtonText(mContext.getString(com.norvalia.R.string.dialog_ok_button))
												.setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
												.setPositiveButtonTextColor(com.norvalia.R.color.white)
												.setPositiveButtonClick(new Closure() {
													// The context must implement onSendListener, or this
													// cast throws when OK is pressed.
													@Override
													public void exec() {
														((onSendListener) mContext).selectRecepient(0);
													}
												})
												.show();
									}
									else {
										// The progress dialog is already closed above, so only the
										// button state and the message dialog are handled here.
										lb_refund.loadingFailed();
										new DMRCMNBasePage().showErrorDialog(mContext, jsonObject.getString("STMSG"));
									}
								}
								catch (Exception e){
									// A parse or field error after closeProgressDialog leads to a
									// second close here, and the button is set to failed.
									e.printStackTrace();
									BasePage.closeProgressDialog();
									lb_refund.loadingFailed();
									new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
								}
							} else {
								BasePage.closeProgressDialog();
								lb_refund.loadingFailed();
								new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
							}
						}

						@Override
						public void onError(ANError error) {
							BasePage.closeProgressDialog();
							// A transport failure marks the button failed, just like a server
							// rejection, so the user can try the submit again.
							lb_refund.loadingFailed();
							if (error.getErrorCode() != 0) {
								Log.d("AppLog", "onError errorCode : " + error.getErrorCode());
								Log.d("AppLog", "onError errorBody : " + error.getErrorBody());
								Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
							} else {
								Log.d("AppLog", "onError errorDetail : " + error.getErrorDetail());
							}
							new DMRCMNBasePage().showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.common_error));
						}
					});
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
}
