/*
 * Shows a list of money-transfer recipients in a RecyclerView and runs each row's send, delete and
 * verify actions. Delete asks for confirmation and then posts RDT_DeleteBeneficiary. Verify
 * inflates an OTP bottom sheet, requests an OTP through ResendOTP and submits the typed code
 * through RDT_SubmitABOTP. Each SOAP reply is cut down to the text between its first { and last },
 * parsed as JSON and read from MRRESP, where STCODE 0 means success; results go back to the
 * hosting Context, which must implement onSendListener. The OTP views and the bottom dialog live
 * in shared fields, so VerifyBeneficiary has to inflate them before ResendOTP's callback or the
 * dialog touches them.
 */
package com.solritra.rdtmoneytransfer.adapter;

import android.content.Context;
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
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.rdtmoneytransfer.Beans.RDTRecepientDetailGeSe;
import com.solritra.rdtmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.rdtmoneytransfer.Interface.onSendListener;
import com.solritra.rdtmoneytransfer.R;
import com.solritra.rdtmoneytransfer.RDTBasePage;
import com.solritra.rdtmoneytransfer.RDTSessionManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves both as the list adapter and as the target for drag and swipe callbacks, so item moves
 * and dismissals edit mItems directly.
 */
public class RDTRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener{
    /**
     * Backing list for every position; a footer, once added, is an ordinary entry at the end, so
     * getItemCount counts it.
     */
    private ArrayList<RDTRecepientDetailGeSe> mItems;
    private Context context;
    private int color = 0;
    /**
     * Set to the RecyclerView each time a holder is created; onItemDismiss anchors its Snackbar
     * here, so a swipe needs at least one holder to have been created first.
     */
    private View parentView;
    private String TAG = "RDTRecyclerViewAdapter";
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the same row layout for
     * both.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Marker row told apart only by its name "Footer", which the constructor sets; addFooter and
     * removeFooter reuse this one instance.
     */
    private final RDTRecepientDetailGeSe FOOTER = new RDTRecepientDetailGeSe();
    /**
     * Kept in a field so the positive-button closure can hide the confirmation dialog that
     * deleteItem built.
     */
    private AwesomeInfoDialog infoDialog = null;
    /**
     * The verify click builds it, and the cancel button and a successful submit dismiss it; each
     * new verify click replaces it.
     */
    private BottomDialog   btmOTPDialog;
    /**
     * Rebuilt by each VerifyBeneficiary call; the verify click hands it to the bottom dialog right
     * after, so the sheet shows the view whose listeners were just bound.
     */
    private View otpCustomView;
    /**
     * OTP input on the latest inflated view; ResendOTP's reply writes into it and submit reads
     * from it, so VerifyBeneficiary must set it before either runs.
     */
    private EditText editOTP;
    /**
     * Resend link on the latest view; a successful resend disables it.
     */
    private TextView resendOTPtxt;

    /**
     * The list starts empty; naming FOOTER here is what lets getItemViewType recognise it.
     */
    public RDTRecyclerViewAdapter(Context context){
        this.context = context;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list, footer included, and rebinds every row.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so removeItems must come first for a fresh list; a full
     * refresh is sent instead of a range notification.
     */
    public void setItems(ArrayList<RDTRecepientDetailGeSe> listItems) {
        mItems.addAll(listItems);
        notifyDataSetChanged();
    }

    public void addItem(int position,RDTRecepientDetailGeSe recepientDetailGeSe){
        mItems.add(position,recepientDetailGeSe);
        notifyItemInserted(position);
    }

    /**
     * Appends and reports only the new range, which starts at the old size. Example: 3 items plus
     * 2 new gives size 5, so the start is 5 - 2 = 3 and the count is 2.
     */
    public void addItems(ArrayList<RDTRecepientDetailGeSe> listItems) {
        mItems.addAll(listItems);
        notifyItemRangeInserted(mItems.size() - listItems.size(), listItems.size());
    }

    /**
     * Appends the shared FOOTER; calling it twice adds the same object twice.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Assumes the last entry is the footer and removes it without checking; on an empty list
     * remove(-1) throws. After removal the new size equals the old last index: 4 entries become 3
     * and position 3 is reported as removed.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the value and forces every row to rebind.
     */
    public void setColor(int mColor){
        color = mColor;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remembered for the Snackbar in onItemDismiss. viewType is not consulted, so every row,
        // footer included, uses rdt_item_recycler_view.
        parentView = parent;
       View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdt_item_recycler_view, parent, false);
       return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates RecyclerViewHolder, so this check always passes and
        // footer entries are bound like recipients.
        if(holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder holder2 = (RecyclerViewHolder) holder;
            // The show animation restarts on every bind, including the rebinds caused by
            // notifyDataSetChanged.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holder2.mView.startAnimation(animation);
            // Captured as final so the verify listener reuses this bound item's recipient number
            // for ResendOTP, while the other buttons read the position again at click time.
            final RDTRecepientDetailGeSe recepientDetailGeSe = mItems.get(position);
            // The first line shows "name - mobile" and the second "bank - account number".
            holder2.txtName.setText(recepientDetailGeSe.getRecepientName()+" - "+recepientDetailGeSe.getRecepientMob());
            holder2.txtAcNo.setText(recepientDetailGeSe.getRecepientBank()+" - "+recepientDetailGeSe.getRecepientAcNo());
            holder2.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time so moves and removals made since
                    // binding still point at the right entry.
                    deleteItem(holder2.getAdapterPosition());
                }
            });
            // Hands the current position to the host; the Context must implement onSendListener or
            // the cast throws ClassCastException.
            holder2.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onSendListener) context).selectRecepient(holder2.getAdapterPosition());
                }
            });
            holder2.btnVerify1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: VerifyBeneficiary inflates otpCustomView and binds editOTP
                    // and resendOTPtxt, ResendOTP's reply later writes into those fields, and only
                    // then is the new view put into the dialog.
                    VerifyBeneficiary(holder2.getAdapterPosition());
                    // Requests an OTP as soon as the sheet opens, using the number captured at
                    // bind time rather than the current position.
                    ResendOTP(recepientDetailGeSe.getRecepientNo());
                    // Not cancelable, so the sheet closes only through its cancel button or a
                    // successful submit.
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();
                }
            });

            // ASTATUS 0 shows only the verify button; any other value shows send and delete and
            // hides verify. Both branches set all three buttons because a recycled holder keeps
            // the visibility left by its previous row.
            if(recepientDetailGeSe.getAPIStatus() == 0) {
                holder2.btnSend.setVisibility(View.GONE);
                holder2.btnDelete.setVisibility(View.GONE);
                holder2.btnVerify1.setVisibility(View.VISIBLE);
            }else{
                holder2.btnSend.setVisibility(View.VISIBLE);
                holder2.btnDelete.setVisibility(View.VISIBLE);
                holder2.btnVerify1.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Matching is by name, so any entry named exactly "Footer" gets TYPE_FOOTER, not only the
        // FOOTER instance.
        if(mItems.get(position).getRecepientName().equals("Footer"))
            return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Includes the footer when one is present.
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps two entries rather than shifting the ones between, which equals a move only for
        // adjacent positions; returning true accepts the move.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The removed item and its index stay in the closure so Undo can put it back in the same
        // slot through addItem.
        final RDTRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);
        // The list has already changed when the Snackbar appears; the action only offers to
        // reverse it.
        Snackbar.make(parentView,context.getString(R.string.item_swipe_dismissed),Snackbar.LENGTH_SHORT).setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem(position,removedItem);
            }
        }).show();
    }

    /**
     * Holds the row's two text views and three buttons, looked up once per inflated row.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        TextView txtName, txtAcNo;
        Button btnSend, btnDelete,btnVerify1;
        private RecyclerViewHolder(View v) {
            super(v);
            mView = v;
            btnSend = (Button) mView.findViewById(R.id.sendButton);
            btnDelete = (Button) mView.findViewById(R.id.deleteButton);
            btnVerify1 = (Button) mView.findViewById(R.id.verifyButton);
            txtName = (TextView) mView.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) mView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Inflates a fresh OTP view and wires its cancel, submit and resend controls for the recipient
     * at positon; it sends no request itself. Any failure, such as an out-of-range position, is
     * caught and shown as the common error dialog.
     */
    private void VerifyBeneficiary(int positon){
        try {

            // Read once so the submit and resend closures keep this recipient even if the list
            // changes while the sheet is open.
            final String recepient_no = mItems.get(positon).getRecepientNo();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the bottom dialog attaches it later.
            otpCustomView = inflater.inflate(R.layout.rdt_otp_custom_layout, null);
            Button cancelButton = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = ((Button) otpCustomView.findViewById(R.id.bottomDialog_submit));
            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP and dismisses the shared dialog; no request is sent.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new BasePage and session wrapper are made for each tap; the session
                    // supplies the sender mobile number.
                    final BasePage basePage = new BasePage();
                    final RDTSessionManager session = new RDTSessionManager(context);
                    String otp = editOTP.getText().toString();
                    // Blank input stops here with an error dialog and no request.
                    if(otp.isEmpty() || otp.equals("")){
                        new RDTBasePage().showErrorDialog(context,"Kindly Enter OTP");
                    } else {
                        // Closed later by onError or by a non-empty reply.
                        BasePage.showProgressDialog(context);
                            // The payload carries the session's sender mobile (empty if unset),
                            // this recipient number and the typed OTP, and is then wrapped as a
                            // SOAP envelope for RDT_SubmitABOTP.
                            String soapRequestData = sRequestClass.getNTDDetail("NSABOTP",session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY,""),
                                    recepient_no,otp);
                            String procedureName = "RDT_SubmitABOTP";
                            String soapRequest = basePage.soapRequestdata(soapRequestData, procedureName);
                            // Posted with the SOAP 1.2 content type to DMRService.asmx under the
                            // configured base URL; the procedure name also tags the request.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag(procedureName)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            // An empty body is ignored.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();

                                                    int startIndex = response.indexOf("{");
                                                    // The JSON sits inside the SOAP envelope, so only
                                                    // the text from the first { to the last } is kept.
                                                    // Example: in <r>{"MRRESP":{}}</r> the start is 3
                                                    // and the end is 15 + 1 = 16, giving the
                                                    // 13-character JSON. With no braces the start is -1
                                                    // and substring throws, which the catch turns into
                                                    // the common error.
                                                    int Endindex = response.lastIndexOf("}") + 1;
                                                    //format response
                                                    response = response.substring(startIndex, Endindex);
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    Log.d(TAG, "" + jsonObject);

                                                    // Replies wrap their fields in MRRESP; a missing key
                                                    // or a non-integer STCODE throws into the catch.
                                                    JSONObject objRespDetail = jsonObject.getJSONObject("MRRESP");

                                                    int status = objRespDetail.getInt("STCODE");
                                                    if (status == 0) {
                                                        ArrayList<RDTRecepientDetailGeSe> multiRecepeintList = new ArrayList<>();
                                                        // STMSG is an array when there are several
                                                        // recipients and an object when there is one; any
                                                        // other type leaves the list empty, and the empty
                                                        // list is still passed on.
                                                        Object object = objRespDetail.get("STMSG");
                                                        if (object instanceof JSONArray) {
                                                            JSONArray jsonArray = objRespDetail.getJSONArray("STMSG");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject object1 = jsonArray.getJSONObject(i);
                                                                RDTRecepientDetailGeSe recipientGeSe = new RDTRecepientDetailGeSe();
                                                                // Each entry maps RNO, RID, RNM, RMNO, RBNM, RIFSC,
                                                                // RACNO and ASTATUS; one missing key throws and
                                                                // discards the whole reply.
                                                                recipientGeSe.setRecepientNo(object1.getString("RNO"));
                                                                recipientGeSe.setRecepientId(object1.getString("RID"));
                                                                recipientGeSe.setRecepientName(object1.getString("RNM"));
                                                                recipientGeSe.setRecepientMob(object1.getString("RMNO"));
                                                                recipientGeSe.setRecepientBank(object1.getString("RBNM"));
                                                                recipientGeSe.setRecepientIFSC(object1.getString("RIFSC"));
                                                                recipientGeSe.setRecepientAcNo(object1.getString("RACNO"));
                                                                recipientGeSe.setAPIStatus(object1.getInt("ASTATUS"));
                                                                multiRecepeintList.add(recipientGeSe);
                                                            }
                                                        } else if (object instanceof JSONObject) {
                                                            JSONObject object1 = objRespDetail.getJSONObject("STMSG");
                                                            RDTRecepientDetailGeSe recipientGeSe = new RDTRecepientDetailGeSe();
                                                            recipientGeSe.setRecepientNo(object1.getString("RNO"));
                                                            recipientGeSe.setRecepientId(object1.getString("RID"));
                                                            recipientGeSe.setRecepientName(object1.getString("RNM"));
                                                            recipientGeSe.setRecepientMob(object1.getString("RMNO"));
                                                            recipientGeSe.setRecepientBank(object1.getString("RBNM"));
                                                            recipientGeSe.setRecepientIFSC(object1.getString("RIFSC"));
                                                            recipientGeSe.setRecepientAcNo(object1.getString("RACNO"));
                                                            recipientGeSe.setAPIStatus(object1.getInt("ASTATUS"));
                                                            multiRecepeintList.add(recipientGeSe);
                                                        }
                                                        // Success clears the input, closes the sheet and
                                                        // hands the returned recipient list to the host
                                                        // through verifyRecepient.
                                                        editOTP.setText("");
                                                        btmOTPDialog.dismiss();
                                                        ((onSendListener) context).verifyRecepient(multiRecepeintList);
                                                    } else {
                                                        // On failure STMSG holds the error text; the sheet
                                                        // stays open so another OTP can be tried.
                                                        String msg = objRespDetail.getString("STMSG");
                                                        new RDTBasePage().showErrorDialog(context,msg);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Parse failures show the generic error; the
                                                    // progress dialog was already closed before parsing
                                                    // began.
                                                    new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // When the error has a non-zero code its body is
                                            // logged as well; otherwise only the detail is logged.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            // Closes the progress dialog opened at submit and
                                            // shows the generic error; the sheet stays open.
                                            BasePage.closeProgressDialog();
                                            new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                        }
                                    });
                    }
                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows progress; ResendOTP's handlers close it.
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Asks the server to send an OTP for recipient_no through RDT_ResendROTP and reports the
     * result in the OTP sheet; it relies on editOTP and resendOTPtxt already pointing at the
     * current view.
     */
    private void ResendOTP(final String recepient_no){
        try {
                final BasePage basePage = new BasePage();
                final RDTSessionManager session = new RDTSessionManager(context);
                // Same payload shape as the submit call, with an empty string in the OTP slot.
                String soapRequestData = sRequestClass.getNTDDetail("RDTROTP",session.getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY,""),
                        recepient_no,"");
                String procedureName = "RDT_ResendROTP";
                String soapRequest = basePage.soapRequestdata(soapRequestData, procedureName);
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag(procedureName)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();

                                        // Same extraction as the submit reply: only the text
                                        // between the first { and the last } is parsed.
                                        int startIndex = response.indexOf("{");
                                        int Endindex = response.lastIndexOf("}") + 1;
                                        //format response
                                        response = response.substring(startIndex, Endindex);
                                        JSONObject jsonObject = new JSONObject(response);

                                        JSONObject objRespDetail = jsonObject.getJSONObject("MRRESP");

                                        int status = objRespDetail.getInt("STCODE");
                                        // Success disables the resend link for the rest of this
                                        // sheet; the next verify click inflates a fresh link that
                                        // is enabled.
                                        if(status == 0){
                                            resendOTPtxt.setEnabled(false);
                                        }
                                        // Runs whatever the status: the OTP is pre-filled when the
                                        // reply includes it, and the field is cleared otherwise.
                                        editOTP.setText(objRespDetail.has("OTP") ? objRespDetail.getString("OTP") : "");
                                        // STMSG is shown as a toast on success and on failure
                                        // alike.
                                        Toast.makeText(context,objRespDetail.getString("STMSG"),Toast.LENGTH_LONG).show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Closes any progress dialog opened by the resend link and shows
                                // the generic error; the sheet stays open.
                                BasePage.closeProgressDialog();
                                new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                            }
                        });

        } catch (Exception e) {
            e.printStackTrace();
            new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Confirms, then posts RDT_DeleteBeneficiary for the recipient at position. mItems is not
     * changed here; the host receives the server's list through deleteRecepient.
     */
    private void deleteItem(final int position){
        try {
            RDTRecepientDetailGeSe recipientDetail = mItems.get(position);
            // Captured when the dialog opens so the request targets this recipient even if rows
            // move before confirmation.
            final String recepient_no = recipientDetail.getRecepientNo();
            // Cancelable, so tapping outside dismisses it without deleting anything.
            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete " + recipientDetail.getRecepientName() + "?")
                    .setColoredCircle(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(context.getString(com.norvalia.R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(com.norvalia.R.color.white)
                    .setNegativeButtonText(context.getString(com.norvalia.R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(com.norvalia.R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(com.norvalia.R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            if (infoDialog != null) {
                                // The confirmation is hidden before the request starts.
                                infoDialog.hide();
                            }

                            try {
                                // Without a connection the error is shown and no progress dialog
                                // is opened.
                                if (!BasePage.isInternetConnected(context)) {
                                    new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.checkinternet));
                                } else {

                                        BasePage.showProgressDialog(context);
                                        String procedureName = "RDT_DeleteBeneficiary";
                                        // getNTDBenDelete builds the payload from the session's
                                        // sender mobile (empty if unset) and the captured
                                        // recipient number.
                                        String sOtherDetail = sRequestClass.getNTDBenDelete("RDTDB",new RDTSessionManager(context).getString(RDTSessionManager.PREFS_Sender_Mob_No_KEY,""),recepient_no);
                                        BasePage basePage = new BasePage();
                                        String soaprequest = basePage.soapRequestdata(sOtherDetail, procedureName);
                                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                                .setContentType("application/soap+xml")
                                                .addByteBody(soaprequest.getBytes())
                                                .setTag(procedureName)
                                                .setPriority(Priority.HIGH)
                                                .build()
                                                .getAsString(new StringRequestListener() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        // Empty bodies are ignored, as in the other replies.
                                                        if (!response.isEmpty()) {
                                                            try {
                                                                BasePage.closeProgressDialog();

                                                                // Same extraction as the other replies: the text
                                                                // between the first { and the last } is parsed.
                                                                int startIndex = response.indexOf("{");
                                                                int Endindex = response.lastIndexOf("}") + 1;
                                                                //format response
                                                                response = response.substring(startIndex, Endindex);
                                                                JSONObject jsonObject = new JSONObject(response);

                                                                JSONObject objRespDetail = jsonObject.getJSONObject("MRRESP");

                                                                int status = objRespDetail.getInt("STCODE");



                                                                // Starts empty and stays empty when the server asks
                                                                // for an OTP.
                                                                ArrayList<RDTRecepientDetailGeSe> RecepientList = new ArrayList<RDTRecepientDetailGeSe>();

                                                                // Three success cases: OTPREQ 1 passes the OTP (or
                                                                // "") with an empty list; OTPREQ set to another
                                                                // value parses STMSG and passes that value; no
                                                                // OTPREQ parses STMSG and passes 0.
                                                                if (status == 0) {
                                                                    if(objRespDetail.has("OTPREQ")) {
                                                                        int otpreq = objRespDetail.getInt("OTPREQ");
                                                                        // An OTP is required, so no recipients are parsed
                                                                        // and the host gets otpreq 1 together with any OTP
                                                                        // from the reply.
                                                                        if(otpreq == 1){
                                                                            ((onSendListener) context).deleteRecepient(recepient_no,otpreq,objRespDetail.has("OTP") ? objRespDetail.getString("OTP") : "",RecepientList);

                                                                        }else {
                                                                            // Same STMSG handling as the submit reply, except
                                                                            // that a single object counts only when it has RNO.
                                                                            Object object = objRespDetail.get("STMSG");
                                                                            if (object instanceof JSONArray) {
                                                                                JSONArray jsonArray = objRespDetail.getJSONArray("STMSG");
                                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                                                                    RDTRecepientDetailGeSe recipientGeSe = new RDTRecepientDetailGeSe();
                                                                                    recipientGeSe.setRecepientNo(object1.getString("RNO"));
                                                                                    recipientGeSe.setRecepientId(object1.getString("RID"));
                                                                                    recipientGeSe.setRecepientName(object1.getString("RNM"));
                                                                                    recipientGeSe.setRecepientMob(object1.getString("RMNO"));
                                                                                    recipientGeSe.setRecepientBank(object1.getString("RBNM"));
                                                                                    recipientGeSe.setRecepientIFSC(object1.getString("RIFSC"));
                                                                                    recipientGeSe.setRecepientAcNo(object1.getString("RACNO"));
                                                                                    recipientGeSe.setAPIStatus(object1.getInt("ASTATUS"));
                                                                                    RecepientList.add(recipientGeSe);
                                                                                }
                                                                            } else if (object instanceof JSONObject) {
                                                                                JSONObject object1 = objRespDetail.getJSONObject("STMSG");
                                                                                // An object without RNO, such as a message-only
                                                                                // object, yields an empty list; the host then gets
                                                                                // otpreq as read.
                                                                                if(object1.has("RNO")) {
                                                                                    RDTRecepientDetailGeSe recipientGeSe = new RDTRecepientDetailGeSe();
                                                                                    recipientGeSe.setRecepientNo(object1.getString("RNO"));
                                                                                    recipientGeSe.setRecepientId(object1.getString("RID"));
                                                                                    recipientGeSe.setRecepientName(object1.getString("RNM"));
                                                                                    recipientGeSe.setRecepientMob(object1.getString("RMNO"));
                                                                                    recipientGeSe.setRecepientBank(object1.getString("RBNM"));
                                                                                    recipientGeSe.setRecepientIFSC(object1.getString("RIFSC"));
                                                                                    recipientGeSe.setRecepientAcNo(object1.getString("RACNO"));
                                                                                    recipientGeSe.setAPIStatus(object1.getInt("ASTATUS"));
                                                                                    RecepientList.add(recipientGeSe);
                                                                                }
                                                                            }
                                                                            ((onSendListener) context).deleteRecepient(recepient_no,otpreq,objRespDetail.has("OTP") ? objRespDetail.getString("OTP") : "",RecepientList);

                                                                        }
                                                                    }else {
                                                                        // No OTPREQ key: the refreshed list is parsed the
                                                                        // same way and otpreq is reported as 0.
                                                                        Object object = objRespDetail.get("STMSG");
                                                                        if (object instanceof JSONArray) {
                                                                            JSONArray jsonArray = objRespDetail.getJSONArray("STMSG");
                                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                                JSONObject object1 = jsonArray.getJSONObject(i);
                                                                                RDTRecepientDetailGeSe recipientGeSe = new RDTRecepientDetailGeSe();
                                                                                recipientGeSe.setRecepientNo(object1.getString("RNO"));
                                                                                recipientGeSe.setRecepientId(object1.getString("RID"));
                                                                                recipientGeSe.setRecepientName(object1.getString("RNM"));
                                                                                recipientGeSe.setRecepientMob(object1.getString("RMNO"));
                                                                                recipientGeSe.setRecepientBank(object1.getString("RBNM"));
                                                                                recipientGeSe.setRecepientIFSC(object1.getString("RIFSC"));
                                                                                recipientGeSe.setRecepientAcNo(object1.getString("RACNO"));
                                                                                recipientGeSe.setAPIStatus(object1.getInt("ASTATUS"));
                                                                                RecepientList.add(recipientGeSe);
                                                                            }
                                                                        } else if (object instanceof JSONObject) {
                                                                            JSONObject object1 = objRespDetail.getJSONObject("STMSG");
                                                                            if(object1.has("RNO")) {
                                                                                RDTRecepientDetailGeSe recipientGeSe = new RDTRecepientDetailGeSe();
                                                                                recipientGeSe.setRecepientNo(object1.getString("RNO"));
                                                                                recipientGeSe.setRecepientId(object1.getString("RID"));
                                                                                recipientGeSe.setRecepientName(object1.getString("RNM"));
                                                                                recipientGeSe.setRecepientMob(object1.getString("RMNO"));
                                                                                recipientGeSe.setRecepientBank(object1.getString("RBNM"));
                                                                                recipientGeSe.setRecepientIFSC(object1.getString("RIFSC"));
                                                                                recipientGeSe.setRecepientAcNo(object1.getString("RACNO"));
                                                                                recipientGeSe.setAPIStatus(object1.getInt("ASTATUS"));
                                                                                RecepientList.add(recipientGeSe);
                                                                            }
                                                                        }
                                                                        ((onSendListener) context).deleteRecepient(recepient_no,0,objRespDetail.has("OTP") ? objRespDetail.getString("OTP") : "",RecepientList);
                                                                    }
                                                                } else {
                                                                    // The progress dialog was already closed at the top
                                                                    // of the try; STMSG is the server's error text.
                                                                    BasePage.closeProgressDialog();
                                                                    String message = objRespDetail.getString("STMSG");
                                                                    new RDTBasePage().showErrorDialog(context,message);
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                BasePage.closeProgressDialog();
                                                                // Missing or malformed fields show the generic
                                                                // error.
                                                                new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {
                                                        // Logged like the other error handlers; then
                                                        // progress closes and the generic error is shown.
                                                        if (anError.getErrorCode() != 0) {
                                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                        } else {
                                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                        }
                                                        BasePage.closeProgressDialog();
                                                        new RDTBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                                    }
                                                });
                                }

                            }catch (Exception e){
                                // Only errors thrown while preparing the request reach here; they
                                // close progress and are printed, with no dialog.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Nothing has been sent, so hiding the dialog is all that is needed.
                            infoDialog.hide();
                        }
                    });

            // Shown right away; everything after confirmation runs in the positive closure.
            infoDialog.show();

        }catch (Exception e){
            // An invalid position, such as NO_POSITION (-1) after the row was removed, throws on
            // get and ends here, so no dialog appears.
            e.printStackTrace();;
        }
    }

}
