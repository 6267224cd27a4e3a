package com.solritra.rdtmoneytransfer.RDTMTCardsClass;

import com.solritra.easebuzzdmr.EBDMTCardsClass.CardItem;

/**
 * A card of an RDT transfer (refund or report): the report card of the EBD module, which has
 * the same fields.
 */
public class RDTCardItem extends CardItem {

    public RDTCardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                       String bankName, String accountNo, String transactionFee, String channel, String status,
                       String remarks, String amount, String bankRefNo, String customerMobileNo,
                       String recipientMobileNo, long recNo) {
        super(transactionID, transactionDate, customerName, recipientName, bankName, accountNo, transactionFee,
                channel, status, remarks, amount, bankRefNo, customerMobileNo, recipientMobileNo, recNo);
    }
}
