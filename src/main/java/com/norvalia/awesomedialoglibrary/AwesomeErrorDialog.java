package com.norvalia.awesomedialoglibrary;

import android.content.Context;

import com.norvalia.R;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;

/**
 * A working stand-in for the awesome-dialog library's error dialog, written for this app: an
 * error message with one button (layout dialog_error).
 */
public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    public AwesomeErrorDialog(Context context) {
        super(context, R.layout.dialog_error);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        return buttonText(R.id.btDialogOk, text);
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        return buttonBackgroundColor(R.id.btDialogOk, colorRes);
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        return buttonClick(R.id.btDialogOk, closure);
    }
}
