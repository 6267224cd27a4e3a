package com.solritra.rdtmoneytransfer.Interface;

import com.solritra.rdtmoneytransfer.Beans.RDTRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * What the beneficiary list tells the send screen: a beneficiary picked for a transfer, the list
 * after a beneficiary was verified, and a deletion (with the OTP it still needs, when otpRequired
 * is 1, or the list that remains).
 */
public interface onSendListener {

    void selectRecepient(int position);

    void verifyRecepient(ArrayList<RDTRecepientDetailGeSe> recepients);

    void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<RDTRecepientDetailGeSe> recepients);
}
