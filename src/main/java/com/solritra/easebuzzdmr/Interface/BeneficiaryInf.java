package com.solritra.easebuzzdmr.Interface;

/**
 * Hands a beneficiary picked from the sender's list back to the send form.
 */
public interface BeneficiaryInf {

    void beneficiarydetails(String bankid, String accountNo, String ifsc, String accountName);
}
