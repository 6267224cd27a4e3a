package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportGeSe;

import java.util.ArrayList;

/**
 * Receives the offline services report rows.
 */
public interface offlinerptCallback {

    void run(ArrayList<OfflineReportGeSe> list);
}
