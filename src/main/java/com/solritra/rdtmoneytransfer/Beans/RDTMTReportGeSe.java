package com.solritra.rdtmoneytransfer.Beans;

import com.talvetia.Beans.PSMTReportGeSe;

/**
 * A row of the RDT transfer report: the money-transfer report row of com.talvetia.Beans, whose
 * batch fields RDT leaves empty.
 */
public class RDTMTReportGeSe extends PSMTReportGeSe {
}
