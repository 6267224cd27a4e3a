/*
 * Hands a list of OperatorListGeSe entries to whoever implements run.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * Receives the operator list.
 */
public interface operatorListCallback {

    void run(ArrayList<OperatorListGeSe> list);
}
