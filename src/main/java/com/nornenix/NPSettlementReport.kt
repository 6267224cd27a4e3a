package com.nornenix

/** The report of settlements of the AEPS balance to the agent's bank. */
class NPSettlementReport : NPTrnReportBase() {
    override fun reqType() = "NPWASTLR"

    override fun soapMethod() = "NPWA_AEPSSettlementRep"
}
