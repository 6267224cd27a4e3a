/*
 * Hands a list of ledger rows to whoever implements run.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerGeSe;

import java.util.ArrayList;

/**
 * Receives the ledger rows.
 */
public interface LedgerCallback {

    void run(ArrayList<LedgerGeSe> list);
}
