package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ComplaintStatusGeSe;

import java.util.ArrayList;

/**
 * Receives the complaint status rows.
 */
public interface CStatusCallback {

    void run(ArrayList<ComplaintStatusGeSe> list);
}
