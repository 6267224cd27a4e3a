/*
 * When a() runs, it submits the transaction through the TransferResponseListener's screen, reusing
 * the amount and mode that listener stored.
 */
package com.solritra.dmrcmnmoneytransfer;

import c.d.a.a.j.a_2;

class ConfirmTransferListener implements a_2 {

    final TransferResponseListener transferListener;

    ConfirmTransferListener(TransferResponseListener transferListener) {
        this.transferListener = transferListener;
    }

    @Override
    public void a() {
        transferListener.send.submitTransaction(transferListener.amount, transferListener.mode);
    }
}
