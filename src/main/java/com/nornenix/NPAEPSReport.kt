package com.nornenix

/** The report of AEPS cash withdrawals, balance enquiries and mini statements. */
class NPAEPSReport : NPTrnReportBase() {
    override fun reqType() = "NPWAAEPSTR"

    override fun soapMethod() = "NPWA_AEPSTransactionRep"
}
