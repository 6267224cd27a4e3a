package com.solritra.psfinosuvidhaa.PSFCardsClass;

/**
 * A report card of a PSF transfer: the report card of com.talvetia.psPpiClass, which PSF fills
 * without a batch status.
 */
public class CardItem extends com.talvetia.psPpiClass.CardItem {

    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String transactionFee, String channel, String status,
                    String remarks, String amount, String bankRefNo, String customerMobileNo,
                    String recipientMobileNo, long recNo, String batchRefNo, String batchId, String batchAmount,
                    String batchNo) {
        super(transactionID, transactionDate, customerName, recipientName, bankName, accountNo, transactionFee,
                channel, status, remarks, amount, bankRefNo, customerMobileNo, recipientMobileNo, recNo, batchRefNo,
                batchId, batchAmount, batchNo, "");
    }
}
