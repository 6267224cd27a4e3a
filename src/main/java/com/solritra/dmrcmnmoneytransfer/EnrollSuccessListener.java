/*
 * Callback for the enrolment success message: its a() calls submitButton.R(), refills the sender
 * mobile input with the enrolled number and starts customerLogin for it.
 */
package com.solritra.dmrcmnmoneytransfer;

import c.d.a.a.j.a_2;

class EnrollSuccessListener implements a_2 {
    final EnrollResponseListener responseListener;

    EnrollSuccessListener(EnrollResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void a() {
        responseListener.clickListener.send.submitButton.R();
        responseListener.clickListener.send.senderMobileInput.setText(responseListener.senderMobile);
        responseListener.clickListener.send.customerLogin(responseListener.senderMobile);
    }
}
