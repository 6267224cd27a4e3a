package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TRLDefaultGeSe;

import java.util.ArrayList;

/**
 * Receives the topup request list groups.
 */
public interface trlCallback {

    void run(ArrayList<TRLDefaultGeSe> list);
}
