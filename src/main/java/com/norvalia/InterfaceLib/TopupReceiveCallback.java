package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupReceiveListGeSe;

import java.util.ArrayList;

/**
 * Receives the topup request or received topup rows.
 */
public interface TopupReceiveCallback {

    void run(ArrayList<TopupReceiveListGeSe> list);
}
