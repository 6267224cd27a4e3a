/*
 * Specialises the shared dialog builder for the dialog_info layout with setters for a positive
 * (btDialogYes) and a negative (btDialogNo) button. Each setter passes its button id to a base
 * helper and returns this dialog for chaining.
 */
package com.norvalia.awesomedialoglibrary;

import android.content.Context;

import com.norvalia.R;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;

/**
 * A working stand-in for the awesome-dialog library's info dialog, written for this app: a
 * question or notice with a positive and an optional negative button (layout dialog_info).
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context, R.layout.dialog_info);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        return buttonText(R.id.btDialogYes, text);
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        return buttonBackgroundColor(R.id.btDialogYes, colorRes);
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        return buttonTextColor(R.id.btDialogYes, colorRes);
    }

    /**
     * A non-null closure also makes the button visible; on click the closure runs first and the
     * dialog is then dismissed, while null leaves a button that only dismisses.
     */
    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        return buttonClick(R.id.btDialogYes, closure);
    }

    /**
     * Setting text also makes the negative button visible; without this or a non-null click
     * closure, the button keeps the visibility its layout gives it.
     */
    public AwesomeInfoDialog setNegativeButtonText(String text) {
        return buttonText(R.id.btDialogNo, text);
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        return buttonBackgroundColor(R.id.btDialogNo, colorRes);
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        return buttonTextColor(R.id.btDialogNo, colorRes);
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        return buttonClick(R.id.btDialogNo, closure);
    }
}
