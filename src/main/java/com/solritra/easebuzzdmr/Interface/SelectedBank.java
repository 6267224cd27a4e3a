package com.solritra.easebuzzdmr.Interface;

/**
 * Hands a bank picked from the bank list back to the send form.
 */
public interface SelectedBank {

    void callMethod(String bankId, String ifsc, String bankName);
}
