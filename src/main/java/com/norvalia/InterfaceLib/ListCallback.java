package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives a list of text values.
 */
public interface ListCallback {

    void run(ArrayList<String> list);
}
