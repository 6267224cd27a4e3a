package com.nornenix

/** The report of Aadhaar Pay transactions. */
class NPAdharPayReport : NPTrnReportBase() {
    override fun reqType() = "NPWAAPTR"

    override fun soapMethod() = "NPWA_AadhaarPayTransactionRep"
}
