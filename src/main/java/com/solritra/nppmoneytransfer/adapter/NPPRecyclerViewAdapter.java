/*
 * Backs a RecyclerView list of money-transfer recipients. Each row shows a name and account and
 * has Send, Delete or Verify buttons, picked by the recipient's API status; rows can also be
 * dragged to reorder and swiped away with an undo. Send, and the results of verify and delete, go
 * to the hosting Context, which must implement onSendListener. Verify and delete first call a SOAP
 * service at DMRService.asmx through AndroidNetworking: verify builds an OTP view in shared
 * fields, requests an OTP and shows the view in a bottom dialog, while delete asks for
 * confirmation. Every response handler cuts the JSON object out of the SOAP text and reads MRRESP,
 * treating STCODE 0 as success.
 */
package com.solritra.nppmoneytransfer.adapter;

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
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPSessionManager;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPRecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener{

    /**
     * Used for inflating views, dialogs, strings and networking helpers, and cast to
     * onSendListener at each callback. A Context that doesn't implement that interface fails only
     * when a Send tap or a verify or delete response reaches the cast.
     */
    private Context context;
    /**
     * Backing list whose indexes are the adapter positions; when the footer sentinel has been
     * added it sits at the end and is counted like any other item.
     */
    private ArrayList<NPPRecepientDetailGeSe> mItems;

    /**
     * getItemViewType returns these two values, but onCreateViewHolder inflates the same row
     * layout and holder whatever the type.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    private int color_2 = 0;

    /**
     * One shared sentinel instance that addFooter appends; getItemViewType recognises it by the
     * name "Footer" set in the constructor, not by identity.
     */
    private final NPPRecepientDetailGeSe FOOTER = new NPPRecepientDetailGeSe();
    private String TAG = "NPPRecyclerViewAdapter";

    /**
     * Set on every onCreateViewHolder call; onItemDismiss anchors its Snackbar here, so at least
     * one holder must have been created before a swipe.
     */
    private View parentView;
    /**
     * Holds the most recent delete-confirmation dialog so its button closures can hide it; each
     * deleteItem call replaces it.
     */
    private AwesomeInfoDialog infoDialog = null;

    /**
     * These four fields belong to the OTP dialog most recently opened by a Verify tap and are
     * overwritten on every tap. VerifyBeneficiary fills the last three, the Verify handler fills
     * btmOTPDialog, and ResendOTP's response writes into editOTP and resendOTPtxt, so they must be
     * set before that response arrives.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;
    private View otpCustomView;

    public NPPRecyclerViewAdapter(Context c) {
        context = c;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }
    /**
     * Clears every item, including the footer if present, and redraws the whole list.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends to the items already held rather than replacing them; call removeItems first to
     * replace the list. Uses a full refresh instead of a range notification.
     */
    public void setItems(ArrayList<NPPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position must be in 0..size; the Snackbar undo in onItemDismiss uses this to put a swiped
     * item back at its old index.
     */
    public void addItem(int position, NPPRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The inserted range starts where the old list ended: with 3 items held and 2 added, size
     * becomes 5, so the range starts at 5 - 2 = 3 with count 2 and rows 3 and 4 animate in.
     */
    public void addItems(ArrayList<NPPRecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    /**
     * Appends the shared sentinel; after the add its index is size - 1.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes the last element whatever it is, so it should follow an addFooter. After the removal
     * the size equals the index the footer had: 5 items with the footer at 4 leaves size 4, so
     * notifyItemRemoved(4). On an empty list remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color_2) {
        this.color_2 = color_2;
        notifyDataSetChanged();
    }

    /**
     * Records the parent for the dismiss Snackbar. Because viewType is not consulted, a footer
     * position is bound like a recipient row showing the name "Footer".
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.npp_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    /**
     * Fills the row from the item at position, wires the three buttons and shows either Verify or
     * Send plus Delete according to the item's API status.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;

            // Starts the show animation on every bind, including when a recycled row is rebound
            // during scrolling.
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_recycler_item_show);
            recyclerViewHolder.mView.startAnimation(animation);

            // rdgs is captured at bind time. The Verify handler uses it for the OTP request's
            // recipient number, while VerifyBeneficiary looks the item up again by the current
            // adapter position.
            final NPPRecepientDetailGeSe rdgs = mItems.get(position);
            recyclerViewHolder.txtName.setText(rdgs.getRecepientName()+" - "+rdgs.getRecepientMob());
            recyclerViewHolder.txtAcNo.setText(rdgs.getRecepientBank()+" - "+rdgs.getRecepientAcNo());

            // The click handlers read getAdapterPosition when tapped, not the bound position, so a
            // row that moved after binding through a drag, insert or removal acts on the item it
            // currently shows.
            recyclerViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(recyclerViewHolder.getAdapterPosition());
                }
            });
            // Passes the tapped row's position to the host's selectRecepient; the host resolves
            // the recipient from that index.
            recyclerViewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener)context).selectRecepient(recyclerViewHolder.getAdapterPosition());
                }
            });
            // VerifyBeneficiary must run first: it inflates otpCustomView and sets editOTP and
            // resendOTPtxt, which ResendOTP's response fills and the dialog below embeds. A new
            // view and a new dialog are built on every tap, and the dialog can't be cancelled by
            // touching outside it.
            recyclerViewHolder.btnVerify1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyBeneficiary(recyclerViewHolder.getAdapterPosition());
                    // Requests the first OTP as soon as the dialog opens; if the reply carries an
                    // OTP field it is written into editOTP.
                    ResendOTP(rdgs.getRecepientNo());
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();
                    btmOTPDialog.show();
                }
            });

            // A status of 0 shows only Verify; any other value, for example 1, shows Send and
            // Delete and hides Verify. Both branches set all three visibilities because a recycled
            // holder would otherwise keep the previous row's buttons.
            if (rdgs.getAPIStatus() == 0){
                recyclerViewHolder.btnSend.setVisibility(View.GONE);
                recyclerViewHolder.btnDelete.setVisibility(View.GONE);
                recyclerViewHolder.btnVerify1.setVisibility(View.VISIBLE);
            } else {
                recyclerViewHolder.btnSend.setVisibility(View.VISIBLE);
                recyclerViewHolder.btnDelete.setVisibility(View.VISIBLE);
                recyclerViewHolder.btnVerify1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any item whose name equals "Footer" is reported as TYPE_FOOTER, not only the sentinel. A
     * null name throws NullPointerException here.
     */
    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position).getRecepientName().equals("Footer")) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Includes the footer sentinel when one has been added.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Swaps the two entries and reports a move; for drags that step one row at a time the swap and
     * the move agree. For example, [A,B,C] moved 0→1 becomes [B,A,C]. It always returns true.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the item from the local list only, with no server call, and offers undo in a short
     * Snackbar. The undo reinserts the same object at the original index: dismissing index 2 of
     * [A,B,C,D] gives [A,B,D], and undo restores [A,B,C,D].
     */
    @Override
    public void onItemDismiss(final int position) {
        final NPPRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);


        Snackbar snackbar =
                Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT);
        snackbar.setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItem(position, removedItem);
            }
        });

        snackbar.show();
    }

    /**
     * Looks up the row's views once so that binding a recycled row doesn't search the view
     * hierarchy again.
     */
    private class RecyclerViewHolder extends  RecyclerView.ViewHolder {

        private View mView;
        TextView txtName,txtAcNo;
        Button btnSend;
        Button btnDelete;
        Button btnVerify1;

        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;

            btnSend = view.findViewById(R.id.sendButton);
            btnDelete = view.findViewById(R.id.deleteButton);
            btnVerify1 = view.findViewById(R.id.verifyButton);
            txtName = view.findViewById(R.id.recepient_name);
            txtAcNo = view.findViewById(R.id.recepient_acno);

        }
    }

    /**
     * Builds the OTP view and wires its buttons but doesn't show it; the Verify handler wraps it
     * in a BottomDialog. recepient_no is read once here, so submit and resend target the recipient
     * that was at pos when Verify was tapped.
     */
    private void VerifyBeneficiary(int pos) {
        try
        {

            String recepient_no = mItems.get(pos).getRecepientNo();

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means no parent layout params are applied; the
            // BottomDialog hosts the view through setCustomView.
            otpCustomView = layoutInflater.inflate(R.layout.npp_otp_custom_layout, null);
            Button cancel_btn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submit_btn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Clears the typed OTP and dismisses the dialog held in btmOTPDialog, which the Verify
            // handler assigns right after this method returns and before any tap can happen.
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final BasePage bp = new BasePage();
                    final NPPSessionManager sessionManager = new NPPSessionManager(context);
                    final String otpNo = editOTP.getText().toString();
                    // Only a zero-length entry is rejected here; whitespace such as " " is not
                    // empty and is sent to the server as the OTP.
                    if (otpNo.isEmpty() || otpNo.equals("")) {
                        new NPPBasePage().showErrorDialog(context,"Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(context);
                        // The request carries the action code "NSABOTP", the sender's mobile from
                        // the session (an empty string if none is stored), the recipient number
                        // and the OTP. It is wrapped in a SOAP body for the method
                        // NPP_SubmitABOTP.
                        String requestdata = sRequestClass.getNTDDetail("NSABOTP", sessionManager.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient_no, otpNo);
                        String soapreq = bp.soapRequestdata(requestdata, "NPP_SubmitABOTP");

                        // Posts the SOAP bytes to the configured base URL plus DMRService.asmx.
                        // The tag names the operation, so AndroidNetworking can cancel it by that
                        // tag.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapreq.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty response does nothing further, so the progress
                                        // dialog stays open and no message is shown.
                                        if (!response.isEmpty()) {
                                            try {
                                                // Closes the progress dialog before parsing, so it
                                                // goes away even when the parse below throws.
                                                BasePage.closeProgressDialog();

                                                // the JSON payload is embedded in the SOAP envelope
                                                String resSub = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                // resSub runs from the first '{' to the last '}'
                                                // inclusive. For <r>{"a":1}</r>, indexOf gives 3 and
                                                // lastIndexOf gives 9, so substring(3, 10) is
                                                // {"a":1}. With no '{', indexOf returns -1,
                                                // substring throws and the catch shows the common
                                                // error.
                                                JSONObject mrresp = new JSONObject(resSub);
                                                Log.d(TAG, "" + mrresp);

                                                // On success STMSG holds recipient data; for any
                                                // other STCODE it is read as the error text.
                                                JSONObject jObj = mrresp.getJSONObject("MRRESP");
                                                int errorcode = jObj.getInt("STCODE");
                                                if (errorcode == 0) {
                                                    ArrayList<NPPRecepientDetailGeSe> recepientDetailGeSes = new ArrayList<NPPRecepientDetailGeSe>();

                                                    // An array in STMSG gives one recipient per element,
                                                    // a single object gives a list of one, and any other
                                                    // type leaves the list empty. Every element needs
                                                    // all eight keys; a missing one throws
                                                    // JSONException, the catch shows the common error
                                                    // and the OTP dialog stays open.
                                                    Object msg = jObj.get("STMSG");
                                                    if(msg instanceof JSONArray) {
                                                        JSONArray jRecepientDetail = jObj.getJSONArray("STMSG");
                                                        for(int x = 0; x<jRecepientDetail.length(); x++) {
                                                            JSONObject recObj = jRecepientDetail.getJSONObject(x);
                                                            NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                            recepientDetailGeSe.setRecepientNo(recObj.getString("RNO"));
                                                            recepientDetailGeSe.setRecepientId(recObj.getString("RID"));
                                                            recepientDetailGeSe.setRecepientName(recObj.getString("RNM"));
                                                            recepientDetailGeSe.setRecepientMob(recObj.getString("RMNO"));
                                                            recepientDetailGeSe.setRecepientBank(recObj.getString("RBNM"));
                                                            recepientDetailGeSe.setRecepientIFSC(recObj.getString("RIFSC"));
                                                            recepientDetailGeSe.setRecepientAcNo(recObj.getString("RACNO"));
                                                            recepientDetailGeSe.setAPIStatus(recObj.getInt("ASTATUS"));
                                                            recepientDetailGeSes.add(recepientDetailGeSe);
                                                        }
                                                    }else if(msg instanceof JSONObject) {
                                                        JSONObject recObj = jObj.getJSONObject("STMSG");
                                                        NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                        recepientDetailGeSe.setRecepientNo(recObj.getString("RNO"));
                                                        recepientDetailGeSe.setRecepientId(recObj.getString("RID"));
                                                        recepientDetailGeSe.setRecepientName(recObj.getString("RNM"));
                                                        recepientDetailGeSe.setRecepientMob(recObj.getString("RMNO"));
                                                        recepientDetailGeSe.setRecepientBank(recObj.getString("RBNM"));
                                                        recepientDetailGeSe.setRecepientIFSC(recObj.getString("RIFSC"));
                                                        recepientDetailGeSe.setRecepientAcNo(recObj.getString("RACNO"));
                                                        recepientDetailGeSe.setAPIStatus(recObj.getInt("ASTATUS"));
                                                        recepientDetailGeSes.add(recepientDetailGeSe);
                                                    }
                                                    // Clears the OTP and closes the dialog before
                                                    // handing the parsed list to the host through
                                                    // verifyRecepient.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener)context).verifyRecepient(recepientDetailGeSes);
                                                } else {
                                                    // The server's message is shown and the OTP dialog
                                                    // stays open, so the user can retype or resend the
                                                    // OTP.
                                                    new NPPBasePage().showErrorDialog(context,jObj.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // The code and body are logged only when the error code is
                                        // nonzero; otherwise only the detail is. In both cases the
                                        // progress dialog is closed and the common error is shown.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // Shows a progress dialog first, which ResendOTP's response and error handlers close.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });
        } catch(Exception Ex) {
            Ex.printStackTrace();
            new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Asks the server to send an OTP for the recipient, with the action code "NROTP" and an empty
     * OTP slot, wrapped for the method NPP_ResendROTP. The reply may disable the resend link,
     * fills or clears editOTP and is toasted.
     */
    private void ResendOTP(String recepient_no) {
        try
        {

            final BasePage bp=new BasePage();
            NPPSessionManager sessionManager = new NPPSessionManager(context);
            String requestdata=sRequestClass.getNTDDetail("NROTP", sessionManager.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient_no, "");
            String soapreq=bp.soapRequestdata(requestdata,"NPP_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreq.getBytes())
                    .setTag("NPP_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG,response);
                            // As in the submit handler, an empty response leaves any progress
                            // dialog open and shows nothing.
                            if(!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    // the JSON payload is embedded in the SOAP envelope
                                    String resSub = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject mrresp = new JSONObject(resSub);
                                    Log.d(TAG,""+mrresp);

                                    JSONObject jObj = mrresp.getJSONObject("MRRESP");
                                    int errCode = jObj.getInt("STCODE");
                                    if (errCode == 0) {
                                        // After a successful resend the link can't be tapped again
                                        // in this view; the next Verify tap inflates a fresh view
                                        // whose link is enabled.
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // Runs for any STCODE: the OTP field is filled with the
                                    // server's OTP when the reply has one and is cleared
                                    // otherwise.
                                    editOTP.setText(jObj.has("OTP")?jObj.getString("OTP"):"");
                                    // The server message is toasted whether or not STCODE was 0.
                                    Toast.makeText(context,jObj.getString("STMSG"),Toast.LENGTH_LONG).show();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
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
                            BasePage.closeProgressDialog();
                            new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
                        }
                    });
        } catch(Exception Ex) {
            // Catches failures while building or sending the request, such as the session or SOAP
            // helpers throwing, and shows the common error.
            Ex.printStackTrace();
            new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.common_error));
        }
    }

    /**
     * Nothing is sent until the user taps Yes in the confirmation dialog. recepient_no is read at
     * tap time from the current position, so the request targets the recipient the row showed when
     * Delete was tapped.
     */
    private void deleteItem(int pos) {
        try {
            NPPRecepientDetailGeSe recObj = mItems.get(pos);
            final String recepient_no = recObj.getRecepientNo();

            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete "+recObj.getRecepientName()+"?")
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
                        // Hides the confirmation dialog first, then checks connectivity before
                        // starting the request.
                        @Override
                        public void exec() {
                            if (infoDialog != null)
                                infoDialog.hide();
                            try {
                                // When offline no request is made and the checkinternet message is
                                // shown instead.
                                if (BasePage.isInternetConnected(context)) {
                                    BasePage.showProgressDialog(context);
                                    // Builds the delete request with the action code "NDB", the
                                    // sender's mobile from the session and the recipient number,
                                    // then wraps it for the method NPP_DeleteBeneficiary.
                                    String requestdata = sRequestClass.getNTDBenDelete("NDB",
                                            new NPPSessionManager(context).getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient_no);

                                    String soapreq = new BasePage().soapRequestdata(requestdata, "NPP_DeleteBeneficiary");

                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(soapreq.getBytes())
                                            .setTag("NPP_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d(TAG, response);
                                                    if (!response.isEmpty()) {
                                                        try {
                                                            // Closed at the start of the try so it goes away
                                                            // whichever branch below runs or throws.
                                                            BasePage.closeProgressDialog();
                                                            // the JSON payload is embedded in the SOAP envelope
                                                            String resSub = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                            JSONObject mrresp = new JSONObject(resSub);
                                                            Log.d(TAG, "" + mrresp);

                                                            JSONObject jObj = mrresp.getJSONObject("MRRESP");
                                                            int errorcode = jObj.getInt("STCODE");
                                                            // Created before the branches so that the
                                                            // OTP-required path can hand the host an empty list.
                                                            ArrayList<NPPRecepientDetailGeSe> recepientDetailGeSes = new ArrayList<NPPRecepientDetailGeSe>();
                                                            if (errorcode == 0) {

                                                                // There are three outcomes. If OTPREQ is 1, the host
                                                                // gets that value, the server's OTP or "", and an
                                                                // empty list. If OTPREQ has any other value, STMSG
                                                                // is parsed and that value is passed on. If OTPREQ
                                                                // is absent, STMSG is parsed and 0 is passed.
                                                                if (jObj.has("OTPREQ")) {
                                                                    int otpRequire = jObj.getInt("OTPREQ");
                                                                    // With OTPREQ 1 the host receives no recipient data;
                                                                    // it is left to finish the deletion using the OTP.
                                                                    if (otpRequire == 1) {
                                                                        ((onSendListener)context).deleteRecepient(recepient_no, otpRequire, jObj.has("OTP") ? jObj.getString("OTP") : "", recepientDetailGeSes);
                                                                    } else {

                                                                        // Parsed as in the verify flow, except that a single
                                                                        // object is used only when it has RNO; otherwise the
                                                                        // host gets an empty list.
                                                                        Object msg = jObj.get("STMSG");
                                                                        if(msg instanceof JSONArray) {
                                                                            JSONArray jRecepientDetail = jObj.getJSONArray("STMSG");
                                                                            for(int x = 0; x<jRecepientDetail.length(); x++) {
                                                                                JSONObject recObj = jRecepientDetail.getJSONObject(x);
                                                                                NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                                                recepientDetailGeSe.setRecepientNo(recObj.getString("RNO"));
                                                                                recepientDetailGeSe.setRecepientId(recObj.getString("RID"));
                                                                                recepientDetailGeSe.setRecepientName(recObj.getString("RNM"));
                                                                                recepientDetailGeSe.setRecepientMob(recObj.getString("RMNO"));
                                                                                recepientDetailGeSe.setRecepientBank(recObj.getString("RBNM"));
                                                                                recepientDetailGeSe.setRecepientIFSC(recObj.getString("RIFSC"));
                                                                                recepientDetailGeSe.setRecepientAcNo(recObj.getString("RACNO"));
                                                                                recepientDetailGeSe.setAPIStatus(recObj.getInt("ASTATUS"));
                                                                                recepientDetailGeSes.add(recepientDetailGeSe);
                                                                            }
                                                                        }else if(msg instanceof JSONObject) {
                                                                            JSONObject recObj = jObj.getJSONObject("STMSG");
                                                                            if (recObj.has("RNO")) {
                                                                                NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                                                recepientDetailGeSe.setRecepientNo(recObj.getString("RNO"));
                                                                                recepientDetailGeSe.setRecepientId(recObj.getString("RID"));
                                                                                recepientDetailGeSe.setRecepientName(recObj.getString("RNM"));
                                                                                recepientDetailGeSe.setRecepientMob(recObj.getString("RMNO"));
                                                                                recepientDetailGeSe.setRecepientBank(recObj.getString("RBNM"));
                                                                                recepientDetailGeSe.setRecepientIFSC(recObj.getString("RIFSC"));
                                                                                recepientDetailGeSe.setRecepientAcNo(recObj.getString("RACNO"));
                                                                                recepientDetailGeSe.setAPIStatus(recObj.getInt("ASTATUS"));
                                                                                recepientDetailGeSes.add(recepientDetailGeSe);
                                                                            }
                                                                        }

                                                                        ((onSendListener)context).deleteRecepient(recepient_no, otpRequire, jObj.has("OTP") ? jObj.getString("OTP") : "", recepientDetailGeSes);
                                                                    }
                                                                } else {

                                                                    // Same parsing when the reply has no OTPREQ key; the
                                                                    // host is told 0, meaning no OTP is required.
                                                                    Object msg = jObj.get("STMSG");
                                                                    if(msg instanceof JSONArray) {
                                                                        JSONArray jRecepientDetail = jObj.getJSONArray("STMSG");
                                                                        for(int x = 0; x<jRecepientDetail.length(); x++) {
                                                                            JSONObject recObj = jRecepientDetail.getJSONObject(x);
                                                                            NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                                            recepientDetailGeSe.setRecepientNo(recObj.getString("RNO"));
                                                                            recepientDetailGeSe.setRecepientId(recObj.getString("RID"));
                                                                            recepientDetailGeSe.setRecepientName(recObj.getString("RNM"));
                                                                            recepientDetailGeSe.setRecepientMob(recObj.getString("RMNO"));
                                                                            recepientDetailGeSe.setRecepientBank(recObj.getString("RBNM"));
                                                                            recepientDetailGeSe.setRecepientIFSC(recObj.getString("RIFSC"));
                                                                            recepientDetailGeSe.setRecepientAcNo(recObj.getString("RACNO"));
                                                                            recepientDetailGeSe.setAPIStatus(recObj.getInt("ASTATUS"));
                                                                            recepientDetailGeSes.add(recepientDetailGeSe);
                                                                        }
                                                                    }else if(msg instanceof JSONObject) {
                                                                        JSONObject recObj = jObj.getJSONObject("STMSG");
                                                                        if (recObj.has("RNO")) {
                                                                            NPPRecepientDetailGeSe recepientDetailGeSe = new NPPRecepientDetailGeSe();
                                                                            recepientDetailGeSe.setRecepientNo(recObj.getString("RNO"));
                                                                            recepientDetailGeSe.setRecepientId(recObj.getString("RID"));
                                                                            recepientDetailGeSe.setRecepientName(recObj.getString("RNM"));
                                                                            recepientDetailGeSe.setRecepientMob(recObj.getString("RMNO"));
                                                                            recepientDetailGeSe.setRecepientBank(recObj.getString("RBNM"));
                                                                            recepientDetailGeSe.setRecepientIFSC(recObj.getString("RIFSC"));
                                                                            recepientDetailGeSe.setRecepientAcNo(recObj.getString("RACNO"));
                                                                            recepientDetailGeSe.setAPIStatus(recObj.getInt("ASTATUS"));
                                                                            recepientDetailGeSes.add(recepientDetailGeSe);
                                                                        }
                                                                    }
                                                                    ((onSendListener)context).deleteRecepient(recepient_no, 0, jObj.has("OTP") ? jObj.getString("OTP") : "", recepientDetailGeSes);
                                                                }
                                                            } else {
                                                                // A nonzero STCODE shows STMSG as the error text and
                                                                // calls no host method, so the item stays in the
                                                                // list.
                                                                BasePage.closeProgressDialog();
                                                                new NPPBasePage().showErrorDialog(context, jObj.getString("STMSG"));
                                                            }
                                                        } catch (Exception ex) {
                                                            // A parse failure, such as a missing key or no
                                                            // braces in the reply, closes the progress dialog
                                                            // and shows the common error without calling the
                                                            // host.
                                                            ex.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            new NPPBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    // Same logging as the other error handlers: the code
                                                    // and body are logged only for a nonzero code, and
                                                    // the common error is always shown.
                                                    if (anError.getErrorCode() != 0) {
                                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    } else {
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    new NPPBasePage().showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.common_error));
                                                }
                                            });
                                } else {
                                    new NPPBasePage().showErrorDialog(context,context.getResources().getString(com.norvalia.R.string.checkinternet));
                                }
                            } catch (Exception ex) {
                                // Failures while preparing the request close the progress dialog
                                // and are only printed, so the user sees no message.
                                BasePage.closeProgressDialog();
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // No just hides the dialog, and nothing is sent.
                            infoDialog.hide();
                        }
                    });
            // Shown here; all further work happens in the button closures above.
            infoDialog.show();

        } catch(Exception ex) {
            // Any failure while building the dialog, such as a position outside mItems making get
            // throw, is only printed, and no dialog appears.
            ex.printStackTrace();
        }
    }

}
