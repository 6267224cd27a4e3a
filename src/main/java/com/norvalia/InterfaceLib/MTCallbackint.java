package com.norvalia.InterfaceLib;

/**
 * Implemented by a context to receive the index picked in a choice dialog.
 */
public interface MTCallbackint {

    void callMethod(int which);
}
