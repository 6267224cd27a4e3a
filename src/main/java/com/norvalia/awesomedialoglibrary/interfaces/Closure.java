package com.norvalia.awesomedialoglibrary.interfaces;

/**
 * A working stand-in for the awesome-dialog library's button action, written for this app: the
 * code a dialog button runs before the dialog closes.
 */
public interface Closure {
    void exec();
}
