/*
 * Shows a list of money-transfer recipients in a RecyclerView and runs three actions on each row:
 * choosing a recipient for sending, deleting one, and verifying one with an OTP. The host supplies
 * rows through setItems, addItems and addItem. Rows can be swapped by drag, or removed by swipe
 * with an undo snackbar. Verify, resend and delete each build an XML request, wrap it as SOAP,
 * post it with AndroidNetworking, cut the JSON object out of the reply, and hand results back to
 * the hosting context, which must implement onSendListener. The OTP dialog, its view, input field
 * and resend link live in shared fields, so only one OTP dialog is tracked at a time, and
 * VerifyBeneficiary must fill those fields before the dialog is built.
 */
package com.solritra.dmrcmnmoneytrans.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.dmrcmnmoneytrans.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytrans.DMRCMNBSessionManager;
import com.solritra.dmrcmnmoneytrans.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytrans.Interface.onMoveAndSwipedListener;
import com.solritra.dmrcmnmoneytrans.Interface.onSendListener;
import com.solritra.dmrcmnmoneytrans.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing onMoveAndSwipedListener is what routes drag events to onItemMove and swipe events
 * to onItemDismiss, both of which edit mItems directly.
 */
public class DMRCMNRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {
    /**
     * Hosting context, used for inflating, dialogs, toasts and string resources. It is also cast
     * to onSendListener whenever a result is reported, so it must implement that interface.
     */
    private Context context;
    /**
     * Last parent handed to onCreateViewHolder. onItemDismiss anchors its snackbar here, so this
     * stays null until at least one row view has been created.
     */
    private View parentView;
    /**
     * Written only by setColor, which then rebinds every row; it starts at 0.
     */
    private int color_2 = 0;



    /**
     * Rebuilt on every Verify tap. The cancel button and a successful submit dismiss whichever
     * dialog this field holds at click time, not necessarily the one that was open when the
     * listener was made.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Reassigned by each VerifyBeneficiary call and written by the resend response, so a reply
     * that arrives late writes into the most recently inflated field.
     */
    private EditText editOTP;
    /**
     * Disabled after a successful resend. Each Verify tap inflates a new view, so the link starts
     * enabled again.
     */
    private TextView resendOTPtxt;
    /**
     * Inflated in VerifyBeneficiary and passed to the dialog builder in the Verify click handler.
     * The builder reads it after VerifyBeneficiary returns, so that call has to come first.
     */
    private View otpCustomView;

    /**
     * Holds one recipient row. The three buttons and two text views are looked up once, when the
     * row is inflated from item_recycler_view, and reused on every bind.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        Button btnDelete, btnSend, btnVerify;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View itemView) {

            super(itemView);
            mView = itemView;
            btnSend = (Button) mView.findViewById(R.id.sendButton);
            btnDelete = (Button) mView.findViewById(R.id.deleteButton);
            btnVerify = (Button) mView.findViewById(R.id.verifyButton);
            txtName = (TextView) mView.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) mView.findViewById(R.id.recepient_acno);
        }
    }

    private String TAG = "DMRCMNRecyclerViewAdapter";
    /**
     * View-type values returned by getItemViewType. onCreateViewHolder ignores the type and
     * inflates the same row layout for both.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Backing list, whose indices are the adapter positions. Each mutator below pairs a change
     * here with the matching notify call so the RecyclerView stays in step.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> mItems;
    // Marker item; recognised by its name "Footer" in getItemViewType
    private final DMRCMNRecepientDetailGeSe FOOTER = new DMRCMNRecepientDetailGeSe();

    /**
     * Starts with an empty list and names the FOOTER marker "Footer", which is the only thing
     * getItemViewType checks.
     */
    public DMRCMNRecyclerViewAdapter(Context context) {
        super();
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Clears every row, a footer included, and redraws the whole list.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever is already present rather than replacing it, then redraws all rows.
     */
    public void setItems(ArrayList<DMRCMNRecepientDetailGeSe> listItems) {
        mItems.addAll(listItems);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position and shifts later rows down. Position must lie from 0 to size inclusive,
     * or ArrayList throws IndexOutOfBoundsException. The swipe undo action calls this.
     */
    public void addItem(int position, DMRCMNRecepientDetailGeSe dataObj) {
        mItems.add(position, dataObj);
        notifyItemInserted(position);
    }

    /**
     * The inserted range starts where the old list ended. Example: 5 rows plus 3 new gives size 8,
     * so the notified range starts at 8 - 3 = 5 and covers 3 rows.
     */
    public void addItems(ArrayList<DMRCMNRecepientDetailGeSe> listItems) {
        mItems.addAll(listItems);
        notifyItemRangeInserted(mItems.size() - listItems.size(), listItems.size());
    }

    /**
     * Appends the single shared FOOTER instance; calling this twice puts the same object in the
     * list twice.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Assumes the footer is the last row. After removal, size already equals the old last index.
     * Example: 6 rows with the footer at 5; remove index 5, size becomes 5, and
     * notifyItemRemoved(5) targets the right slot. An empty list makes remove(-1) throw.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the value and rebinds every visible row.
     */
    public void setColor(int color) {
        color_2 = color;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recorded on every call so onItemDismiss has a view to anchor its snackbar on.
        parentView = parent;

        // attachToRoot is false because RecyclerView attaches row views itself; the parent is
        // passed only so the layout params from the XML are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_view, parent, false);

        RecyclerViewHolder rcv = new RecyclerViewHolder(view);

        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder as a RecyclerViewHolder, so every bind,
        // footer rows included, goes through this branch.
        if (holder instanceof RecyclerViewHolder) {

            final RecyclerViewHolder rcvh = (RecyclerViewHolder) holder;
            // Runs on every bind, including rebinds caused by notifyDataSetChanged, so all visible
            // rows fade in again after setItems, removeItems or setColor.
            Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            rcvh.mView.startAnimation(animFadeIn);

            // Read at bind time. The Verify handler below keeps using this object even if rows
            // move later, while the Delete and Send handlers look the row up again at click time.
            final DMRCMNRecepientDetailGeSe dgSe = mItems.get(position);

            // Shows "name - mobile" and "bank - account". Example: name X and mobile 12345 display
            // as "X - 12345"; a null field appears as the text "null".
            rcvh.txtName.setText(dgSe.getRecepientName() + " - " + dgSe.getRecepientMob());
            rcvh.txtAcNo.setText(dgSe.getRecepientBank() + " - " + dgSe.getRecepientAcNo());

            rcvh.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time so moves and removals since binding
                    // are respected. For a row already removed it returns -1, and the lookup in
                    // deleteItem throws into that method's catch.
                    deleteItem(rcvh.getAdapterPosition());
                }
            });

            rcvh.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(rcvh.getAdapterPosition());
                }
            });


            rcvh.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Order matters. VerifyBeneficiary inflates otpCustomView and wires its
                    // buttons; ResendOTP then starts the OTP request, and its asynchronous reply
                    // fills editOTP; only after that is the dialog built from the new view. The
                    // recipient number passed to ResendOTP comes from dgSe captured at bind time,
                    // while VerifyBeneficiary looks it up by the current adapter position.
                    VerifyBeneficiary(rcvh.getAdapterPosition());
                    ResendOTP(dgSe.getRecepientNo());
                    // setCancelable(false) means the dialog closes only through the Cancel button
                    // or a successful submit.
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();

                }
            });


        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item whose name equals "Footer" gets TYPE_FOOTER, not only the FOOTER instance. An
        // item with a null name throws NullPointerException here.
        if (mItems.get(position).getRecepientName().equals("Footer")) {
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Swaps just the two positions. Example: dragging from 2 to 3 exchanges rows 2 and 3. The
        // method always returns true, so the move is always accepted.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {

        // The removed object and its index are kept for the undo action, which puts the same
        // object back at the same index through addItem. If the list has shrunk below that index
        // by the time undo is tapped, addItem throws.
        final DMRCMNRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        // Anchored on parentView, so at least one row view must have been created before a swipe
        // arrives.
        Snackbar snackbar = Snackbar
                .make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addItem(position, removedItem);
                    }
                });
        snackbar.show();
    }

    /**
     * Kept in a field so the Yes and No closures, built inside the dialog's own setup chain, can
     * hide it.
     */
    private AwesomeInfoDialog infoDialog = null;

    /**
     * Prepares the OTP view and its three listeners but sends nothing and shows nothing. The
     * recipient number is fixed at the time of the tap, so a later submit targets that recipient.
     * Any failure, such as a position of -1, shows the generic error dialog.
     */
    private void VerifyBeneficiary(int position) {

        try {

           final String recepient_no = mItems.get(position).getRecepientNo();

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so this is a standalone view that only the bottom dialog
            // hosts.
            otpCustomView = mInflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);

            Button btnCancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);

            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears the typed OTP and closes the dialog without sending any request.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });


            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog opened here is closed by ResendOTP's response or error
                    // handler.
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    final BasePage bp = new BasePage();

                    String _OTP = "";
                    DMRCMNBSessionManager dmrcmnbSessionManager = new DMRCMNBSessionManager(context);

                    // Read at submit time from the field this listener captured through the shared
                    // editOTP.
                    _OTP = editOTP.getText().toString();

                    // Only a completely empty field is rejected. Whitespace-only input passes and
                    // is sent.
                    if (!_OTP.isEmpty() && !_OTP.equals("")) {

                        BasePage.showProgressDialog(context);

                        // Only the OTP is HTML-escaped, so characters such as < or & typed by the
                        // user cannot break the XML. The other values go in as they are, and the
                        // sender mobile falls back to "" when the session has none.
                        String requestXml = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + dmrcmnbSessionManager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recepient_no + "</RNO><OTP>" + TextUtils.htmlEncode(_OTP) + "</OTP><SPTP>"
                                + Constants.SPTP + "</SPTP></MRREQ>";

                        // The same name is used as the request tag below.
                        String soapRequest = bp.soapRequestdata(requestXml, "DMRCMN_SubmitABOTP");

                        // Posts the SOAP body to the service endpoint under the configured base
                        // URL. The reply arrives on a callback, so the submit button returns at
                        // once.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag("DMRCMN_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // Only a non-empty reply is processed. Closing the
                                        // progress dialog first inside the try means parse
                                        // failures below also close it before the error dialog
                                        // appears.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The JSON payload is wrapped in the SOAP envelope
                                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmlJSONObj);
                                                // Every reply field sits under MRRESP. A missing key
                                                // throws JSONException into the catch below.
                                                final JSONObject jsonObj = xmlJSONObj.getJSONObject("MRRESP");

                                                int STCode = jsonObj.getInt("STCODE");

                                                // STCODE 0 means success. Any other code shows the
                                                // STMSG text as an error and leaves the dialog open
                                                // for another try.
                                                if (STCode == 0) {
                                                    Object object;
                                                    final ArrayList<DMRCMNRecepientDetailGeSe> rData = new ArrayList<DMRCMNRecepientDetailGeSe>();

                                                    JSONArray STMSGArray;
                                                    // STMSG arrives either as an array of recipients or
                                                    // as a single object when there is one. Example: two
                                                    // recipients give an array of two and two entries in
                                                    // rData; one gives a plain object and one entry. Any
                                                    // other type leaves rData empty, and a missing key
                                                    // in any entry aborts the whole parse.
                                                    if (((object = jsonObj.get("STMSG")) instanceof JSONArray)) {
                                                        STMSGArray = jsonObj.getJSONArray("STMSG");
                                                        for (int i = 0; i < STMSGArray.length(); i++) {
                                                            JSONObject STMSGObj = STMSGArray.getJSONObject(i);
                                                            DMRCMNRecepientDetailGeSe dsw = new DMRCMNRecepientDetailGeSe();
                                                            dsw.setRecepientNo(STMSGObj.getString("RNO"));
                                                            dsw.setRecepientId(STMSGObj.getString("RID"));
                                                            dsw.setRecepientName(STMSGObj.getString("RNM"));
                                                            dsw.setRecepientMob(STMSGObj.getString("RMNO"));
                                                            dsw.setRecepientBank(STMSGObj.getString("RBNM"));
                                                            dsw.setRecepientIFSC(STMSGObj.getString("RIFSC"));
                                                            dsw.setRecepientAcNo(STMSGObj.getString("RACNO"));
                                                            dsw.setAPIStatus(STMSGObj.getInt("ASTATUS"));
                                                            rData.add(dsw);
                                                        }
                                                    } else if (object instanceof JSONObject) {
                                                        JSONObject STMSGObj = jsonObj.getJSONObject("STMSG");
                                                        DMRCMNRecepientDetailGeSe dsw = new DMRCMNRecepientDetailGeSe();
                                                        dsw.setRecepientNo(STMSGObj.getString("RNO"));
                                                        dsw.setRecepientId(STMSGObj.getString("RID"));
                                                        dsw.setRecepientName(STMSGObj.getString("RNM"));
                                                        dsw.setRecepientMob(STMSGObj.getString("RMNO"));
                                                        dsw.setRecepientBank(STMSGObj.getString("RBNM"));
                                                        dsw.setRecepientIFSC(STMSGObj.getString("RIFSC"));
                                                        dsw.setRecepientAcNo(STMSGObj.getString("RACNO"));
                                                        dsw.setAPIStatus(STMSGObj.getInt("ASTATUS"));
                                                        rData.add(dsw);
                                                    }

                                                    // On success the field is cleared and the dialog
                                                    // closed before the host receives the recipient
                                                    // list. The adapter's own mItems is not changed
                                                    // here.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener) context).verifyRecepient(rData);


                                                } else {
                                                    // On failure STMSG is a plain message string, not a
                                                    // recipient object.
                                                    new DMRCMNBasePage().showErrorDialog(context, jsonObj.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                // Covers a reply with no braces (indexOf returns -1
                                                // and substring throws), bad JSON, missing keys, and
                                                // a context that is not an onSendListener.
                                                ex.printStackTrace();
                                                new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));

                                            }

                                        }

                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // Both branches differ only in what is logged. Either way
                                        // the progress dialog is closed and the generic error is
                                        // shown.
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            // error.getErrorCode() - the error code from server
                                            // error.getErrorBody() - the error body from server
                                            // error.getErrorDetail() - just an error detail
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }

                                        BasePage.closeProgressDialog();
                                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
                                    }

                                });

                    } else {
                        // Nothing is sent and no progress dialog is opened for a blank OTP.
                        new DMRCMNBasePage().showErrorDialog(context, "Kindly Enter OTP");

                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
        }

    }

    /**
     * Requests a new OTP for the sender mobile held in the session, then reports the server's
     * message as a toast. It is called both when the dialog is first prepared and from the resend
     * link.
     */
    private void ResendOTP(String recepientNo) {

        try {

            final BasePage bp = new BasePage();
            DMRCMNBSessionManager dmrcmnbSessionManager = new DMRCMNBSessionManager(context);
            // The XML carries the ResponseString mobile and smspwd values, the session sender
            // mobile (default "") and SPTP, wrapped as the DMRCMN_ResendCOTP SOAP call.
            String requestXml = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + dmrcmnbSessionManager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";

            String soapRequest = bp.soapRequestdata(requestXml, "DMRCMN_ResendCOTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("DMRCMN_ResendCOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Called whether or not a progress dialog was opened; the
                                    // first call from the Verify click opens none.
                                    BasePage.closeProgressDialog();
                                    JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObj = xmlJSONObj.getJSONObject("MRRESP");

                                    int STCode = jsonObj.getInt("STCODE");

                                    if (STCode == 0) {


                                        // Only a successful resend disables the link. A failed one
                                        // leaves it enabled for another attempt.
                                        resendOTPtxt.setEnabled(false);

                                    }

                                    // If the reply carries an OTP it is placed in the input field;
                                    // otherwise the field is cleared, even when STCODE is not 0.
                                    // The toast shows STMSG for success and failure alike.
                                    editOTP.setText(jsonObj.has("OTP") ? jsonObj.getString("OTP") : "");
                                    Toast.makeText(context, jsonObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));

                                }

                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            // As with submit, the error code only changes what is logged; the
                            // progress dialog is closed and the generic error shown in every case.
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
                        }

                    });


        } catch (Exception ex) {
            ex.printStackTrace();
            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));

        }

    }

    /**
     * Asks for confirmation and sends nothing until Yes is tapped. The recipient and its number
     * are captured now, so later list changes do not alter which recipient is deleted.
     */
    private void deleteItem(int position) {
        try {

            final DMRCMNRecepientDetailGeSe recepient = mItems.get(position);
            final String recepient_no = recepient.getRecepientNo();

            // Tapping outside closes the dialog without deleting, because it is cancelable.
            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete " + recepient.getRecepientName() +  "?")
                    .setColoredCircle(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                    .setCancelable(true);
            infoDialog.setPositiveButtonText(context.getString(com.norvalia.R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                    .setNegativeButtonText(context.getString(com.norvalia.R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(com.norvalia.R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Hidden before the network check so the confirmation does not stay on
                            // screen behind the progress dialog.
                            if (infoDialog != null) infoDialog.hide();

                            try {

                                // When offline, only the connectivity error is shown; no progress
                                // dialog is opened and no request is made.
                                if (BasePage.isInternetConnected(context)) {
                                    BasePage.showProgressDialog(context);

                                    DMRCMNBSessionManager dmrcmnbSessionManager = new DMRCMNBSessionManager(context);

                                    // The request identifies the recipient by the number captured
                                    // when Delete was tapped, along with the same login, session
                                    // and SPTP values used by the other requests.
                                    String requestXml = "<MRREQ><REQTYPE>DMRDB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + dmrcmnbSessionManager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recepient_no + "</RNO><SPTP>" + Constants.SPTP
                                            + "</SPTP></MRREQ>";

                                    String soapRequest = new BasePage().soapRequestdata(requestXml, "DMRCMN_DeleteBeneficiary");

                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(soapRequest.getBytes())
                                            .setTag("DMRCMN_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {

                                                @Override
                                                public void onResponse(String response) {
                                                    if (!response.isEmpty()) {
                                                        try {
                                                            // Closed on every non-empty reply before parsing, so
                                                            // each outcome below starts with the progress dialog
                                                            // already gone.
                                                            BasePage.closeProgressDialog();
                                                            JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                            final JSONObject jsonObj = xmlJSONObj.getJSONObject("MRRESP");

                                                            int STCode = jsonObj.getInt("STCODE");

                                                            JSONArray STMSGArray;


                                                            final ArrayList<DMRCMNRecepientDetailGeSe> rData = new ArrayList<DMRCMNRecepientDetailGeSe>();

                                                            // A successful reply takes one of two forms: an
                                                            // OTPREQ flag when the server wants an OTP before
                                                            // deleting, or a refreshed recipient list in STMSG.
                                                            if (STCode == 0) {

                                                                // When OTPREQ is present, only the value 1 reaches
                                                                // the host. It is passed on with the server OTP, if
                                                                // any, and an empty list. Any other OTPREQ value
                                                                // reports nothing.
                                                                if (jsonObj.has("OTPREQ")) {
                                                                    int OTPREQ = jsonObj.getInt("OTPREQ");

                                                                    if (OTPREQ == 1) {

                                                                        ((onSendListener) context).deleteRecepient(recepient_no, OTPREQ, jsonObj.has("OTP") ? jsonObj.getString("OTP") : "", rData);
                                                                    }

                                                                } else {
                                                                    Object object;
                                                                    // Same array-or-object handling as the verify reply,
                                                                    // except that a single object without an RNO key
                                                                    // adds nothing, so the host can receive an empty
                                                                    // list.
                                                                    if (((object = jsonObj.get("STMSG")) instanceof JSONArray)) {
                                                                        STMSGArray = jsonObj.getJSONArray("STMSG");
                                                                        for (int i = 0; i < STMSGArray.length(); i++) {
                                                                            JSONObject STMSGObj = STMSGArray.getJSONObject(i);
                                                                            DMRCMNRecepientDetailGeSe dsw = new DMRCMNRecepientDetailGeSe();
                                                                            dsw.setRecepientNo(STMSGObj.getString("RNO"));
                                                                            dsw.setRecepientId(STMSGObj.getString("RID"));
                                                                            dsw.setRecepientName(STMSGObj.getString("RNM"));
                                                                            dsw.setRecepientMob(STMSGObj.getString("RMNO"));
                                                                            dsw.setRecepientBank(STMSGObj.getString("RBNM"));
                                                                            dsw.setRecepientIFSC(STMSGObj.getString("RIFSC"));
                                                                            dsw.setRecepientAcNo(STMSGObj.getString("RACNO"));
                                                                            dsw.setAPIStatus(STMSGObj.getInt("ASTATUS"));
                                                                            rData.add(dsw);
                                                                        }
                                                                    } else if (object instanceof JSONObject) {
                                                                        JSONObject STMSGObj = jsonObj.getJSONObject("STMSG");
                                                                        if (STMSGObj.has("RNO")) {
                                                                            DMRCMNRecepientDetailGeSe dsw = new DMRCMNRecepientDetailGeSe();
                                                                            dsw.setRecepientNo(STMSGObj.getString("RNO"));
                                                                            dsw.setRecepientId(STMSGObj.getString("RID"));
                                                                            dsw.setRecepientName(STMSGObj.getString("RNM"));
                                                                            dsw.setRecepientMob(STMSGObj.getString("RMNO"));
                                                                            dsw.setRecepientBank(STMSGObj.getString("RBNM"));
                                                                            dsw.setRecepientIFSC(STMSGObj.getString("RIFSC"));
                                                                            dsw.setRecepientAcNo(STMSGObj.getString("RACNO"));
                                                                            dsw.setAPIStatus(STMSGObj.getInt("ASTATUS"));
                                                                            rData.add(dsw);
                                                                        }
                                                                    }


                                                                    ((onSendListener) context).deleteRecepient(recepient_no, 0, jsonObj.has("OTP") ? jsonObj.getString("OTP") : "", rData);

                                                                }


                                                            } else {
                                                                // On a non-zero STCODE, STMSG is shown as the error
                                                                // text.
                                                                BasePage.closeProgressDialog();
                                                                new DMRCMNBasePage().showErrorDialog(context, jsonObj.getString("STMSG"));


                                                            }
                                                        } catch (Exception ex) {
                                                            // Parse failures and a context that is not an
                                                            // onSendListener end here with the generic error.
                                                            ex.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    // As with the other requests, every network error
                                                    // closes the progress dialog and shows the generic
                                                    // error; only the logging differs.
                                                    if (error.getErrorCode() != 0) {
                                                        // received error from server
                                                        // error.getErrorCode() - the error code from server
                                                        // error.getErrorBody() - the error body from server
                                                        // error.getErrorDetail() - just an error detail
                                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    } else {
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
                                                }

                                            });

                                } else
                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.checkinternet));

                            } catch (Exception ex) {
                                // Failures while building or queuing the request close the
                                // progress dialog and are only printed; no message reaches the
                                // user.
                                BasePage.closeProgressDialog();
                                ex.printStackTrace();
                            }

                        }
                    }).setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Closes the confirmation without sending anything.
                            infoDialog.hide();
                        }
                    }).show();
        } catch (Exception ex) {
            // A failure while setting up the dialog, such as a lookup at position -1, is only
            // printed, and no dialog appears.
            ex.printStackTrace();
        }


    }
}
