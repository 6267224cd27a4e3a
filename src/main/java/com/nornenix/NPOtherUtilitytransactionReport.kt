package com.nornenix

/** The report of other utility bill payments. */
class NPOtherUtilitytransactionReport : NPUtilitytransactionReport() {
    override fun billGroup() = "2"
}
