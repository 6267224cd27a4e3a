/*
 * Click handler for the enrolment form on DMRCMNBMTSend: it reads nine inputs and validates them
 * in a fixed order. On success it builds an MRREQ XML request of type DMRCE, wraps it with
 * basePage.buildSoapRequest and posts it to AppService.asmx. The reply goes to an
 * EnrollResponseListener that also receives the typed mobile, since that listener clears the field
 * before the number is needed again.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.text.TextUtils;
import android.view.View;

import c.b.c.a_2;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.common.StateItem;
import com.norvalia.common.UserInfo;

class EnrollClickListener implements View.OnClickListener {

    final DMRCMNBMTSend send;

    EnrollClickListener(DMRCMNBMTSend send) {
        this.send = send;
    }

    @Override
    public void onClick(View view) {
        String Mobile = send.registerMobileInput.getText().toString();
        String FirstName = send.registerFirstNameInput.getText().toString();
        String LastName = send.registerLastNameInput.getText().toString();
        String AD1 = send.addressLine1Input.getText().toString();
        String AD2 = send.addressLine2Input.getText().toString();
        String AD3 = send.addressLine3Input.getText().toString();
        String PinCode = send.pincodeInput.getText().toString();
        String City = send.cityInput.getText().toString();
        String Cano = send.registerAadhaarInput.getText().toString();

        String State;

        // Checks run top to bottom, and each failure shows one message, focuses the matching input
        // and returns, so only the first problem is reported; Cano is not checked.
        if (Mobile.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Mobile No.");
            send.registerMobileInput.requestFocus();
            return;
        }
        // Only the length is tested; for example, a 9-character entry stops here with the 10-digit
        // message.
        if ((Mobile.length() != 10)) {
            send.basePageHelper.showError(send, "Kindly Provide 10 Digit Sender Mobile No.");
            send.registerMobileInput.requestFocus();
            return;
        }
        if (FirstName.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Name");
            send.registerFirstNameInput.requestFocus();
            return;
        }
        if (LastName.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Name");
            send.registerLastNameInput.requestFocus();
            return;
        }
        if (AD1.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Address");
            send.addressLine1Input.requestFocus();
            return;
        }
        if (AD2.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Address");
            send.addressLine2Input.requestFocus();
            return;
        }
        if (AD3.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Address");
            send.addressLine3Input.requestFocus();
            return;
        }
        if (PinCode.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender Pincode");
            send.pincodeInput.requestFocus();
            return;
        }
        if (City.isEmpty()) {
            send.basePageHelper.showError(send, "Kindly Provide Sender City");
            send.cityInput.requestFocus();
            return;
        }
        // getSelectedItemPosition returns -1 when nothing is selected; any non-negative position
        // is then used to index send.states, so that list must follow the spinner's item order.
        if (send.stateSpinner.getSelectedItemPosition() < 0) {
            send.basePageHelper.showError(send, "Kindly Select Sender State");
            send.stateSpinner.requestFocus();
            return;
        }

        State = ((StateItem) send.states.get(send.stateSpinner.getSelectedItemPosition())).getStateId();

        String sReqType = "DMRCE";
        // Typed values go through TextUtils.htmlEncode, so an entry such as A&B is sent as A&amp;B
        // and cannot open or close XML tags.
        String strRequest = "<MRREQ><REQTYPE>" + sReqType + "</REQTYPE>"
                + "<MOBILENO>" + UserInfo.getMobileNo() + "</MOBILENO>"
                + "<SMSPWD>" + UserInfo.getSmsPassword() + "</SMSPWD>"
                + "<CUSTOMERNO>" + TextUtils.htmlEncode(Mobile) + "</CUSTOMERNO>"
                + "<FNAME>" + TextUtils.htmlEncode(FirstName) + "</FNAME>"
                + "<LNAME>" + TextUtils.htmlEncode(LastName) + "</LNAME>"
                + "<AD1>" + TextUtils.htmlEncode(AD1) + "</AD1>"
                + "<AD2>" + TextUtils.htmlEncode(AD2) + "</AD2>"
                + "<AD3>" + TextUtils.htmlEncode(AD3) + "</AD3>"
                + "<PC>" + TextUtils.htmlEncode(PinCode) + "</PC>"
                + "<CITY>" + TextUtils.htmlEncode(City) + "</CITY>"
                + "<STATE>" + State + "</STATE>"
                + "<SPTP>" + Constants.sptp + "</SPTP>"
                + "<CANO>" + TextUtils.htmlEncode(Cano) + "</CANO>"
                + "</MRREQ>";

        // The operation name DMRCMN_CustomerEnroll is passed both to buildSoapRequest and to anr.z
        // below.
        String str = send.basePage.buildSoapRequest(strRequest, "DMRCMN_CustomerEnroll");
        // Shown before the request starts; EnrollResponseListener closes it when it handles an
        // error or a parsed reply.
        BasePage.showProgressDialog(send);
        a_2.j anr = c.b.a_2.b(com.norvalia.common.AppConfig.getBaseUrl() + "AppService.asmx");
        // application/soap+xml is the SOAP 1.2 media type.
        anr.w("application/soap+xml");
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        anr.u(str.getBytes());
        anr.z("DMRCMN_CustomerEnroll");
        anr.y(c.b.c.e_2.HIGH);
        // Mobile is handed over here because the response listener clears registerMobileInput
        // before EnrollSuccessListener needs the number.
        anr.v().p(new EnrollResponseListener(this, Mobile));
    }
}
