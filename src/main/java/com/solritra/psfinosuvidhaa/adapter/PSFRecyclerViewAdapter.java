/*
 * Drives a RecyclerView of recipient rows, each bound to one PSFRecepientDetailGeSe and carrying
 * send, delete and verify buttons, and applies drag moves and swipe dismissals through the
 * onMoveAndSwipedListener callbacks. Delete and verify each post a SOAP request built by
 * BasePage.soapRequestdata to DMRService.asmx, cut the JSON out of the reply, and hand the result
 * to the hosting context cast to onSendListener, so that context must implement the interface. The
 * verify flow keeps its dialog state in shared fields: VerifyBeneficiary inflates the OTP view and
 * fills editOTP, resendOTPtxt and otpCustomView, the click handler then builds btmOTPDialog around
 * that view, and ResendOTP's reply writes into the same widgets. Every change to mItems is
 * followed by the matching notify call.
 */
package com.solritra.psfinosuvidhaa.adapter;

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
import com.solritra.psfinosuvidhaa.Beans.PSFRecepientDetailGeSe;
import com.solritra.psfinosuvidhaa.Interface.onMoveAndSwipedListener;
import com.solritra.psfinosuvidhaa.Interface.onSendListener;
import com.solritra.psfinosuvidhaa.PSFBSessionManager;
import com.solritra.psfinosuvidhaa.PSFBasePage;
import com.solritra.psfinosuvidhaa.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onItemMove and onItemDismiss come from onMoveAndSwipedListener and change mItems directly, so
 * drag and swipe results show up in the same list the public add and remove methods use.
 */
public class PSFRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {

    /**
     * Used to inflate views, load strings, animations and dialogs, and cast to onSendListener for
     * callbacks, so a context that does not implement that interface throws ClassCastException
     * when a row button reports back.
     */
    private Context context;
    /**
     * Set through setColor, which rebinds every row.
     */
    private int color_2 = 0;
    /**
     * parentView is captured in onCreateViewHolder and anchors the undo Snackbar in onItemDismiss,
     * so it stays null until the first holder is created. otpCustomView is replaced by each
     * VerifyBeneficiary call and becomes the custom view of the next OTP dialog.
     */
    private View parentView,otpCustomView;
    private String TAG = "PSFRecyclerViewAdapter";

    /**
     * View type codes returned by getItemViewType: rows whose name is "Footer" get TYPE_FOOTER and
     * every other row gets TYPE_NORMAL.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;

    private ArrayList<PSFRecepientDetailGeSe> mItems;
    /**
     * A single shared footer instance added by addFooter. Rows are told apart only by name, so any
     * recipient whose name is exactly "Footer" also gets TYPE_FOOTER.
     */
    private final PSFRecepientDetailGeSe FOOTER = new PSFRecepientDetailGeSe();
    /**
     * Holds the delete confirmation dialog that is currently open, so its button closures can hide
     * it. It is replaced on each delete click.
     */
    private AwesomeInfoDialog infoDialog = null;

    /**
     * The OTP widgets and dialog of the most recent verify click. The cancel and submit listeners
     * and the ResendOTP reply all read these fields, so they always refer to the newest dialog.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;
    private BottomDialog btmOTPDialog;


    /**
     * Starts with an empty list and gives the footer sentinel the name that getItemViewType checks
     * for.
     */
    public PSFRecyclerViewAdapter(Context context) {
        super();
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and redraws every row. Call this before setItems when the contents must be
     * replaced rather than extended.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current contents rather than replacing them. For example, 3 existing rows
     * plus a 2-item list gives 5 rows.
     */
    public void setItems(ArrayList<PSFRecepientDetailGeSe> items){
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position and shifts later rows down. position must lie between 0 and the current
     * size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addItem(int position, PSFRecepientDetailGeSe item){
        mItems.add(position,item);
        notifyItemInserted(position);
    }

    /**
     * Works out where the new range starts from the size after the append. For example, 2 existing
     * rows plus 3 new ones gives a size of 5, so the range starts at 5 - 3 = 2 with a count of 3.
     */
    public void addItems(ArrayList<PSFRecepientDetailGeSe> items){
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    /**
     * Appends the shared FOOTER sentinel. Its index after the add is size - 1.
     */
    public void addFooter(){
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes the last element whatever it is, so it drops a real row if no footer is present and
     * throws on an empty list. After the removal the old last index equals the new size: with 5
     * rows, index 4 is removed, size becomes 4, and notifyItemRemoved(4) is sent.
     */
    public void removeFooter(){
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color_2) {
        this.color_2 = color_2;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's buttons and text views so binding does not look them up again. mView is the
     * row root that gets the entry animation.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        Button btnSend, btnDelete, btnVerify;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View v) {
            super(v);
            this.mView = v;
            btnSend = v.findViewById(R.id.sendButton);
            btnDelete = v.findViewById(R.id.deleteButton);
            btnVerify =v.findViewById(R.id.verifyButton);
            txtName = v.findViewById(R.id.recepient_name);
            txtAcNo = v.findViewById(R.id.recepient_acno);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent so onItemDismiss has a view to attach its Snackbar to.
        this.parentView = parent;
        // Inflates with attachToRoot set to false because RecyclerView attaches the row itself.
        // The same row layout serves both view types.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_view, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RecyclerViewHolder) {
            RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
            // Loaded and started on every bind, so the entry animation replays whenever a row is
            // rebound, for example while scrolling or after setColor.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holder.mView.startAnimation(animation);
            PSFRecepientDetailGeSe DMRRecepientDetailGeSe1 = mItems.get(position);
            // Shows "name - mobile" on the first line and "bank - account number" on the second.
            holder.txtName.setText(DMRRecepientDetailGeSe1.getRecepientName() +" - "+DMRRecepientDetailGeSe1.getRecepientMob());
            holder.txtAcNo.setText(DMRRecepientDetailGeSe1.getRecepientBank() +" - "+ DMRRecepientDetailGeSe1.getRecepientAcNo());
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deleteItem only opens a confirmation dialog; the server call runs after the
                    // user answers yes.
                    deleteItem(holder.getAdapterPosition());
                }
            });

            // Selection is left to the host, which receives the row's current adapter position.
            holder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener)context).selectRecepient(holder.getAdapterPosition());
                }
            });

            // The order matters. VerifyBeneficiary first inflates a fresh otpCustomView and fills
            // the OTP fields, ResendOTP then posts the OTP request whose reply writes into those
            // fields, and only then is the dialog built around the view. Building the dialog first
            // would attach the previous click's view, or null.
            holder.btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyBeneficiary(holder.getAdapterPosition());
                    ResendOTP(DMRRecepientDetailGeSe1.getRecepientNo());
                    // Built with setCancelable(false), so the dialog closes only through the
                    // cancel button or a successful submit, both of which dismiss btmOTPDialog.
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
        // Looks up the row's name on each call, so a row whose name is null throws
        // NullPointerException here.
        return (mItems.get(position).getRecepientName().equals("Footer")) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swaps the two positions and reports the move. For a one-step drag this acts as a move:
     * [A,B,C] moving 0→1 gives [B,A,C]. Returning true tells the caller the move was accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the row at once and offers an undo that reinserts the same object at its old index
     * through addItem. Undo assumes the list has not shrunk below that index in the meantime, and
     * the Snackbar needs parentView to be set.
     */
    @Override
    public void onItemDismiss(final int position) {
        final PSFRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);
                    }
                }).show();
    }

    /**
     * Only prepares the OTP dialog content and wires its buttons; showing the dialog and sending
     * the first OTP are left to the verify click handler. The recipient number is captured at this
     * point, so a later submit or resend acts on this row even if the list changes.
     */
    private void VerifyBeneficiary(int position) {
        try {
            PSFRecepientDetailGeSe recipient = mItems.get(position);
            String recepient_no = recipient.getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root so the view has no parent and can be handed to the bottom
            // dialog as its custom view.
            otpCustomView = inflater.inflate(R.layout.psf_otp_custom_layout, null);
            Button bottomDialog_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP before closing, so the cleared view is not left holding
                    // it.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the OTP when submit is tapped. An empty value shows the "Kindly Enter
                    // OTP" error and sends nothing.
                    BasePage bp = new BasePage();
                    PSFBSessionManager session = new PSFBSessionManager(context);
                    String OTP = editOTP.getText().toString();
                    if ((!OTP.isEmpty() && !OTP.isEmpty())) {
                        BasePage.showProgressDialog(context);
                        // The request XML is built by string concatenation. Only the user-typed
                        // OTP goes through htmlEncode, so characters such as < or & cannot break
                        // the markup; session and stored values are inserted as they are. CM falls
                        // back to an empty string when no sender mobile is stored in the session.
                        String strRequest = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() +
                                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                                "</SMSPWD><CM>" + session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                                "</CM><RNO>" + recepient_no +
                                "</RNO><OTP>" + TextUtils.htmlEncode(OTP) +
                                "</OTP><SPTP>"+Constants.SPTP+"</SPTP></MRREQ>";
                        final String strMethodName = "PS_FNSubmitABOTP";
                        // Wraps the XML into a SOAP body for the named service method. The same
                        // method name also tags the network request.
                        String soapData = bp.soapRequestdata(strRequest, strMethodName);

                        // Posts the SOAP bytes to the base URL plus DMRService.asmx. The listener
                        // runs when the reply or failure arrives, after this click handler has
                        // already returned.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapData.getBytes())
                                .setTag(strMethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty body is ignored, so no dialog is shown for it.
                                        if (!response.isEmpty()) {
                                            try {

                                                // The progress dialog is closed before parsing, so
                                                // whichever result or error dialog follows appears
                                                // on its own.
                                                BasePage.closeProgressDialog();
                                                // The reply wraps JSON inside SOAP XML, so the text
                                                // from the first "{" to the last "}" is parsed. For
                                                // example, <r>{"MRRESP":{...}}</r> yields
                                                // {"MRRESP":{...}}. A body with no braces makes
                                                // substring throw, and the catch below turns that
                                                // into the common error.
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObject);
                                                JSONObject jsonObjMRRESP = jsonObject.getJSONObject("MRRESP");

                                                // STCODE 0 means success. For any other code, STMSG
                                                // holds the error text shown to the user.
                                                if (jsonObjMRRESP.getInt("STCODE") == 0) {
                                                    ArrayList<PSFRecepientDetailGeSe> RecepientDetailGeSeArrayList = new ArrayList<PSFRecepientDetailGeSe>();

                                                    // STMSG may be an array of recipients or a single
                                                    // object, and both are mapped into the same bean.
                                                    // Any other type leaves the list empty and still
                                                    // counts as success.
                                                    Object intervention = jsonObjMRRESP.get("STMSG");
                                                    if (intervention instanceof JSONArray) {
                                                        JSONArray jsonArray = jsonObjMRRESP.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObjectD = jsonArray.getJSONObject(i);
                                                            PSFRecepientDetailGeSe DMRRecepientDetailGeSe = new PSFRecepientDetailGeSe();
                                                            DMRRecepientDetailGeSe.setRecepientNo(jsonObjectD.getString("RNO"));
                                                            DMRRecepientDetailGeSe.setRecepientId(jsonObjectD.getString("RID"));
                                                            DMRRecepientDetailGeSe.setRecepientName(jsonObjectD.getString("RNM"));
                                                            // Here every field, RMNO included, is read with
                                                            // getString or getInt, so one missing key throws and
                                                            // discards the whole list in favour of the common
                                                            // error.
                                                            DMRRecepientDetailGeSe.setRecepientMob(jsonObjectD.getString("RMNO"));
                                                            DMRRecepientDetailGeSe.setRecepientBank(jsonObjectD.getString("RBNM"));
                                                            DMRRecepientDetailGeSe.setRecepientIFSC(jsonObjectD.getString("RIFSC"));
                                                            DMRRecepientDetailGeSe.setRecepientAcNo(jsonObjectD.getString("RACNO"));
                                                            DMRRecepientDetailGeSe.setAPIStatus(jsonObjectD.getInt("ASTATUS"));
                                                            RecepientDetailGeSeArrayList.add(DMRRecepientDetailGeSe);
                                                        }
                                                    } else if (intervention instanceof JSONObject) {
                                                        JSONObject jsonObjectD = jsonObjMRRESP.getJSONObject("STMSG");
                                                        PSFRecepientDetailGeSe DMRRecepientDetailGeSe = new PSFRecepientDetailGeSe();
                                                        DMRRecepientDetailGeSe.setRecepientNo(jsonObjectD.getString("RNO"));
                                                        DMRRecepientDetailGeSe.setRecepientId(jsonObjectD.getString("RID"));
                                                        DMRRecepientDetailGeSe.setRecepientName(jsonObjectD.getString("RNM"));
                                                        DMRRecepientDetailGeSe.setRecepientMob(jsonObjectD.getString("RMNO"));
                                                        DMRRecepientDetailGeSe.setRecepientBank(jsonObjectD.getString("RBNM"));
                                                        DMRRecepientDetailGeSe.setRecepientIFSC(jsonObjectD.getString("RIFSC"));
                                                        DMRRecepientDetailGeSe.setRecepientAcNo(jsonObjectD.getString("RACNO"));
                                                        DMRRecepientDetailGeSe.setAPIStatus(jsonObjectD.getInt("ASTATUS"));
                                                        RecepientDetailGeSeArrayList.add(DMRRecepientDetailGeSe);
                                                    }
                                                    // On success the OTP is cleared and the dialog
                                                    // closed before the host receives the refreshed
                                                    // recipient list through verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener)context) .verifyRecepient(RecepientDetailGeSeArrayList);
                                                } else {
                                                    // A non-zero code leaves the OTP dialog open, so the
                                                    // user can correct the code or ask for a resend.
                                                    PSFBasePage psfBasePage = new PSFBasePage();
                                                    psfBasePage.showErrorDialog(context,jsonObjMRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                PSFBasePage psfbp = new PSFBasePage();
                                                psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A zero code carries only the detail text, so only the
                                        // detail is logged. Other codes also log the status code
                                        // and body. In every case the progress dialog is closed
                                        // and the common error is shown.
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        PSFBasePage psfbp = new PSFBasePage();
                                        psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });
                    }else{
                        PSFBasePage psfbp = new PSFBasePage();
                        psfbp.showErrorDialog(context,"Kindly Enter OTP");
                    }
                }
            });

            // Shows progress here because ResendOTP's callbacks close the progress dialog.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

        }catch (Exception e){
            // A failure while inflating or wiring the OTP view shows the common error. The caller
            // still goes on to send the OTP and build the dialog.
            e.printStackTrace();
            PSFBasePage psfbp = new PSFBasePage();
            psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
        }
    }


    /**
     * Posts the OTP resend request for the sender stored in the session and writes the reply into
     * the OTP dialog fields. It depends on VerifyBeneficiary having set editOTP and resendOTPtxt,
     * since the reply handler writes to both.
     */
    private void ResendOTP(String recepient_no) {
        try {
            // The request carries the login credentials, the session's sender mobile and SPTP, and
            // uses the PS_FNResendCOTP method.
            BasePage bp = new BasePage(); PSFBSessionManager session = new PSFBSessionManager(context);
            final String strRequest = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"+ ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+
                    ResponseString.getSmspwd()+"</SMSPWD><CM>"+session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY, "")+
                    "</CM><SPTP>"+Constants.SPTP+"</SPTP></MRREQ>";
            final String strMethodName = "PS_FNResendCOTP";
            String soapData = bp.soapRequestdata(strRequest,strMethodName);

            AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapData.getBytes())
                    .setTag(strMethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body is skipped without further handling.
                            if (!response.isEmpty()) {
                                try {

                                    BasePage.closeProgressDialog();

                                    // Uses the same first "{" to last "}" cut as the other replies
                                    // to pull the JSON out of the SOAP wrapper.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));
                                    JSONObject jsonObjMRRESP = jsonObject.getJSONObject("MRRESP");

                                    if (jsonObjMRRESP.getInt("STCODE") == 0) {
                                        // After a successful send the resend link is disabled. A
                                        // new verify click inflates a fresh view whose link is
                                        // enabled again.
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // Prefills the OTP when the server includes one. Otherwise it
                                    // clears whatever the user had typed.
                                    editOTP.setText((jsonObjMRRESP.has("OTP"))? jsonObjMRRESP.getString("OTP"):"");
                                    // STMSG is shown as a toast for both success and failure
                                    // codes. A missing STMSG throws and shows the common error
                                    // instead.
                                    Toast.makeText(context,jsonObjMRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                    PSFBasePage psfbp = new PSFBasePage();
                                    psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            PSFBasePage psfbp = new PSFBasePage();
                            psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        }catch (Exception e){
            // A failure while building or sending the request shows the common error.
            e.printStackTrace();
            PSFBasePage psfbp = new PSFBasePage();
            psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
        }
    }


    /**
     * Reads the row and its recipient number when clicked, then asks for confirmation. Only the
     * positive button sends the PS_FSDeleteBeneficiary request, and its reply goes to the host's
     * deleteRecepient.
     */
    private void deleteItem(int position) {
        try {
            final PSFRecepientDetailGeSe recipient = mItems.get(position);
            final String recepient_no = recipient.getRecepientNo();
            // The message names the recipient so the user can check which row is being deleted.
            // The dialog can be dismissed by tapping outside it, which sends nothing.
            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete " + recipient.getRecepientName() + "?")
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
                            try {
                                // The dialog is hidden before any network work starts, so it is
                                // gone while progress shows.
                                if (infoDialog != null) {
                                    infoDialog.hide();
                                }

                                // Connectivity is checked first. Without a connection the
                                // checkinternet message is shown, and no progress dialog or
                                // request is made.
                                if(BasePage.isInternetConnected(context)) {
                                    BasePage.showProgressDialog(context);
                                    PSFBSessionManager session = new PSFBSessionManager(context);
                                    // Unlike the verify and resend requests, this one sends TMOD
                                    // set to APP and no SPTP element. The recipient number
                                    // captured at click time identifies the row to delete.
                                    final String strRequest = "<MRREQ><REQTYPE>PSFSDB</REQTYPE><MOBILENO>" + ResponseString.getMobno() +
                                            "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                                            "</SMSPWD><CM>" + session.getString(PSFBSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                                            "</CM><RNO>" + recepient_no +
                                            "</RNO><TMOD>APP</TMOD></MRREQ>";
                                    final String strMethodName = "PS_FSDeleteBeneficiary";
                                    BasePage bp = new BasePage();
                                    String soapData = bp.soapRequestdata(strRequest, strMethodName);

                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(soapData.getBytes())
                                            .setTag(strMethodName)
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    if (!response.isEmpty()) {
                                                        try {
                                                            // Progress is closed before parsing, so whichever
                                                            // dialog follows appears on its own.
                                                            BasePage.closeProgressDialog();
                                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                                                    response.lastIndexOf("}") + 1));
                                                            JSONObject jsonObjMRRESP = jsonObject.getJSONObject("MRRESP");

                                                            // The status code is read once and passed on to the
                                                            // host, which receives the code alongside the parsed
                                                            // list.
                                                            int stCode = jsonObjMRRESP.getInt("STCODE");
                                                            ArrayList<PSFRecepientDetailGeSe> RecepientDetailGeSeArrayList = new ArrayList<PSFRecepientDetailGeSe>();

                                                            // On success STMSG may be an array, a single object
                                                            // or something else. The host's deleteRecepient is
                                                            // called in every success case, with the list
                                                            // possibly empty and the OTP field or "" when it is
                                                            // absent.
                                                            if (stCode == 0) {
                                                                Object intervention = jsonObjMRRESP.get("STMSG");
                                                                if (intervention instanceof JSONArray) {
                                                                    JSONArray jsonArray = jsonObjMRRESP.getJSONArray("STMSG");
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        JSONObject jsonObjectD = jsonArray.getJSONObject(i);
                                                                        PSFRecepientDetailGeSe DMRRecepientDetailGeSe = new PSFRecepientDetailGeSe();
                                                                        DMRRecepientDetailGeSe.setRecepientNo(jsonObjectD.getString("RNO"));
                                                                        DMRRecepientDetailGeSe.setRecepientId(jsonObjectD.getString("RID"));
                                                                        DMRRecepientDetailGeSe.setRecepientName(jsonObjectD.getString("RNM"));
                                                                        // RMNO is optional in this reply and defaults to "".
                                                                        // The other fields are still required.
                                                                        DMRRecepientDetailGeSe.setRecepientMob(jsonObjectD.optString("RMNO", ""));
                                                                        DMRRecepientDetailGeSe.setRecepientBank(jsonObjectD.getString("RBNM"));
                                                                        DMRRecepientDetailGeSe.setRecepientIFSC(jsonObjectD.getString("RIFSC"));
                                                                        DMRRecepientDetailGeSe.setRecepientAcNo(jsonObjectD.getString("RACNO"));
                                                                        DMRRecepientDetailGeSe.setAPIStatus(jsonObjectD.getInt("ASTATUS"));
                                                                        RecepientDetailGeSeArrayList.add(DMRRecepientDetailGeSe);
                                                                    }
                                                                } else if (intervention instanceof JSONObject) {
                                                                    JSONObject jsonObjectD = jsonObjMRRESP.getJSONObject("STMSG");
                                                                    // A single STMSG object is mapped only when it has
                                                                    // RNO, so a success object without recipient fields
                                                                    // gives an empty list rather than an exception.
                                                                    if (jsonObjectD.has("RNO")) {
                                                                        PSFRecepientDetailGeSe DMRRecepientDetailGeSe = new PSFRecepientDetailGeSe();
                                                                        DMRRecepientDetailGeSe.setRecepientNo(jsonObjectD.getString("RNO"));
                                                                        DMRRecepientDetailGeSe.setRecepientId(jsonObjectD.getString("RID"));
                                                                        DMRRecepientDetailGeSe.setRecepientName(jsonObjectD.getString("RNM"));
                                                                        DMRRecepientDetailGeSe.setRecepientMob(jsonObjectD.optString("RMNO", ""));
                                                                        DMRRecepientDetailGeSe.setRecepientBank(jsonObjectD.getString("RBNM"));
                                                                        DMRRecepientDetailGeSe.setRecepientIFSC(jsonObjectD.getString("RIFSC"));
                                                                        DMRRecepientDetailGeSe.setRecepientAcNo(jsonObjectD.getString("RACNO"));
                                                                        DMRRecepientDetailGeSe.setAPIStatus(jsonObjectD.getInt("ASTATUS"));
                                                                        RecepientDetailGeSeArrayList.add(DMRRecepientDetailGeSe);
                                                                    }
                                                                }
                                                                ((onSendListener)context).deleteRecepient(recepient_no, stCode,
                                                                        (jsonObjMRRESP.has("OTP"))? jsonObjMRRESP.getString("OTP"):"",
                                                                        RecepientDetailGeSeArrayList);
                                                            } else {
                                                                // A non-zero code shows STMSG as the error and does
                                                                // not call the host.
                                                                BasePage.closeProgressDialog();
                                                                PSFBasePage psfbp = new PSFBasePage();
                                                                psfbp.showErrorDialog(context,jsonObjMRRESP.getString("STMSG"));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            PSFBasePage psfbp = new PSFBasePage();
                                                            // The "EXC: " prefix marks parse failures, so they
                                                            // can be told apart from network failures, which
                                                            // show the plain common error.
                                                            psfbp.showErrorDialog(context,"EXC: "+context.getResources().getString(com.norvalia.R.string.common_error));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    // Same logging as the other requests: the status
                                                    // code and body are logged only when the code is
                                                    // non-zero.
                                                    if (error.getErrorCode() != 0) {
                                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    } else {
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    PSFBasePage psfbp = new PSFBasePage();
                                                    psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                                }
                                            });
                                }else {
                                    // No connection: the user sees the checkinternet message and
                                    // nothing is sent.
                                    PSFBasePage psfbp = new PSFBasePage();
                                    psfbp.showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.checkinternet));
                                }
                            } catch (Exception e) {
                                // Any exception in the yes handler closes progress and is only
                                // printed; no message is shown to the user.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // No only hides the confirmation dialog; nothing is sent and the list
                            // is left unchanged.
                            infoDialog.hide();
                        }
                    })
                    .show();

        } catch (Exception e) {
            // A failure while reading the row or building the dialog is only printed, so the click
            // appears to do nothing.
            e.printStackTrace();
        }
    }

}
