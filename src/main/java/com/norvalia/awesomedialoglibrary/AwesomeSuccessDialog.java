package com.norvalia.awesomedialoglibrary;

import android.content.Context;

import com.norvalia.R;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;

/**
 * A working stand-in for the awesome-dialog library's success dialog, written for this app: a
 * success message with one positive button (layout dialog_success).
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context, R.layout.dialog_success);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        return buttonText(R.id.btDialogYes, text);
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        return buttonBackgroundColor(R.id.btDialogYes, colorRes);
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        return buttonTextColor(R.id.btDialogYes, colorRes);
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        return buttonClick(R.id.btDialogYes, closure);
    }
}
