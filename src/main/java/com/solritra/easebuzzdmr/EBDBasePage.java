package com.solritra.easebuzzdmr;

import com.solritra.rdtmoneytransfer.RDTBasePage;

/**
 * Base activity of the EBD screens: the error and success dialogs of the money-transfer screens,
 * titled with the app name.
 */
public class EBDBasePage extends RDTBasePage {
}
