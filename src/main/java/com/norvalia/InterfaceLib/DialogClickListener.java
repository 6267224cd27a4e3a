package com.norvalia.InterfaceLib;

/**
 * Implemented by an activity to hear that an edit dialog finished.
 */
public interface DialogClickListener {

    void onFinishEditDialog();
}
