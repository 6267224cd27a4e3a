package com.norvalia.InterfaceLib;

/**
 * Called when a request finishes, with the raw result text.
 */
public interface callback {

    void run(String result);
}
