package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Receives the transaction report rows.
 */
public interface TrnReportCallback {

    void run(ArrayList<TrnReportStatusGeSe> list);
}
