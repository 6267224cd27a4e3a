package com.solritra.nppmoneytransfer;

import android.content.Context;

import com.solritra.psfinosuvidhaa.PSFBasePage;

/**
 * Base activity of the NPP screens: the dialogs and the printed receipt of the PSF screens. The
 * NPP report cards pass the receipt's values in their own order.
 */
public class NPPBasePage extends PSFBasePage {

    /** Prints the receipt of a transfer (or of its batch): the bank goes with the account number. */
    @Override
    public void doWebViewPrint(Context mContext, String trnId, String customerMobile, String recipientName, String bankName,
                               String accountNo, String amount, String channel, String trnDate, String bankRefNo,
                               String status, String transactionMode) {
        super.doWebViewPrint(mContext, bankRefNo, trnId, "", customerMobile, recipientName, "",
                bankName + " - " + accountNo, amount, trnDate, status, transactionMode);
    }
}
