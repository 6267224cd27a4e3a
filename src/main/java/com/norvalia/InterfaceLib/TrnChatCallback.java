package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnChatGeSe;

import java.util.ArrayList;

/**
 * Receives the chat messages of a transaction.
 */
public interface TrnChatCallback {

    void run(ArrayList<TrnChatGeSe> list);
}
