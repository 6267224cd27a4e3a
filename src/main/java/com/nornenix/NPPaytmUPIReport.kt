package com.nornenix

/** The report of UPI payments. */
class NPPaytmUPIReport : NPTrnReportBase() {
    override fun reqType() = "NPWAUPITR"

    override fun soapMethod() = "NPWA_UPITransactionRep"
}
