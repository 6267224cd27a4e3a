/*
 * Handles the server reply for a pending transfer. Errors are logged and shown as the common
 * error. On STCODE 0, the STMSG text is kept as send.lastMessage and shown as the charge in a
 * summary of the selected beneficiary, amount and mode. That summary is built through c_2 with a
 * ConfirmTransferListener that can submit the same amount and mode. Other codes show STMSG and
 * clear lastMessage.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import c.b.e.a_2;
import c.b.g.p;

import com.norvalia.BasePage;

import org.json.JSONObject;

class TransferResponseListener implements p {

    final DMRCMNBMTSend send;
    /**
     * 1 is labelled IMPS in the summary and any other value NEFT; the value goes back unchanged to
     * submitTransaction.
     */
    final int mode;
    /**
     * The amount as a string, shown in the summary and passed unchanged to submitTransaction.
     */
    final String amount;

    TransferResponseListener(DMRCMNBMTSend send, int mode, String amount) {
        this.send = send;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void a(a_2 anError) {
        if (anError.b() != 0) {
            Log.d(send.logTag, "onError errorCode : " + anError.b());
            Log.d(send.logTag, "onError errorBody : " + anError.a());
            Log.d(send.logTag, "onError errorDetail : " + anError.c());
        } else {
            Log.d(send.logTag, "onError errorDetail : " + anError.c());
        }
        BasePage.closeProgressDialog();
        send.basePageHelper
                .showError(send, send.getResources().getString(R.string.common_error));
    }

    @Override
    public void b(String response) {
        if (!response.isEmpty()) {
            try {
                // Same slice as in EnrollResponseListener, from the first { to the last }; a reply
                // with no brace throws and ends in the catch.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonObj = null;
                jsonObj = new JSONObject(response);
                Log.d(send.logTag, jsonObj + "");
                jsonObj = jsonObj.getJSONObject("MRRESP");
                int stcode = jsonObj.getInt("STCODE");
                // Closed once STCODE is known, before either dialog is shown.
                BasePage.closeProgressDialog();
                if (stcode == 0) {

                    String trnMode = "";
                    if (mode == 1) {
                        trnMode = "IMPS";
                    } else {
                        trnMode = "NEFT";
                    }
                    // Reused below as the Charge line; a failure reply resets it to an empty
                    // string.
                    send.lastMessage = jsonObj.getString("STMSG");
                    // send.selectedBeneficiary must be set, because all four beneficiary lines
                    // read it.
                    String message = "Recpient Name : " + send.selectedBeneficiary.getRecipientName() +
                            "\nBank Name : " + send.selectedBeneficiary.getBankName() + "\nA/c no : " + send.selectedBeneficiary.getAccountNo() +
                            "\nMobile No : " + send.selectedBeneficiary.getMobileNo() + "\nAmount : " + amount +
                            "\nTrnMode : " + trnMode + "\nCharge : " + send.lastMessage;

                    // The ConfirmTransferListener is passed to t and an a_2 with an empty a() to
                    // p; only the former calls submitTransaction.
                    c.d.a.a.c_2 cdd = new c.d.a.a.c_2(send)
                            .m(com.norvalia.common.AppConfig.getDialogTitle())
                            .k(message)
                            .h(R.color.dialogInfoBackgroundColor)
                            .j(R.drawable.ic_dialog_info, R.color.white)
                            .g(true)
                            .u(send.getString(R.string.dialog_yes_button))
                            .w(R.color.dialogInfoBackgroundColor)
                            .v(R.color.white)
                            .q(send.getString(R.string.dialog_no_button))
                            .s(R.color.dialogInfoBackgroundColor)
                            .r(R.color.white)
                            .t(new ConfirmTransferListener(this))
                            .p(new c.d.a.a.j.a_2() {
                                @Override
                                public void a() {

                                }
                            });
                    cdd.n();
                } else {
                    send.basePageHelper.showError(send,
                            jsonObj.getString("STMSG"));
                    send.lastMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.closeProgressDialog();
                send.basePageHelper
                        .showError(send, send.getResources().getString(R.string.common_error));
            }
        }
    }
}
