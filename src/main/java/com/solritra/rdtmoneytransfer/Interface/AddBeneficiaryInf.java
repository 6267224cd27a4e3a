package com.solritra.rdtmoneytransfer.Interface;

/**
 * Hands a beneficiary picked from the old-beneficiary list back to the add-beneficiary form.
 */
public interface AddBeneficiaryInf {

    void bankdetails(String bankName, String mobile, String accountNo, String accountName, String ifsc);
}
