/*
 * Base activity for the money-transfer screens. It inherits location-permission handling and adds
 * two helpers that show modal error or success dialogs titled with the app name. Both dialogs are
 * non-cancelable, and their button callbacks run no code, so neither helper reports back to its
 * caller.
 */
package com.solritra.rdtmoneytransfer;

import android.content.Context;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.awesomedialoglibrary.AwesomeErrorDialog;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.location.LocationPermissionActivity;

public class RDTBasePage extends LocationPermissionActivity {

    /**
     * The message is shown as given. ctx supplies both the dialog and the localized OK text, so it
     * must be a context that can host a dialog.
     */
    public void showErrorDialog(Context ctx, String msg) {
        new AwesomeErrorDialog(ctx)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_error, com.norvalia.R.color.white)
                .setCancelable(false)
                .setButtonText(ctx.getString(com.norvalia.R.string.dialog_ok_button))
                .setButtonBackgroundColor(com.norvalia.R.color.dialogErrorBackgroundColor)
                .setButtonText(ctx.getString(com.norvalia.R.string.dialog_ok_button))
                .setErrorButtonClick(new Closure() {
                    // Nothing runs after OK, so work that must wait for the user's acknowledgement
                    // cannot be chained through this helper.
                    @Override
                    public void exec() {

                    }
                })
                .show();
    }
    /**
     * The success counterpart of showErrorDialog, styled through the positive-button setters with
     * white button text.
     */
    public void showSuccessDialog(Context ctx, String msg) {
        new AwesomeSuccessDialog(ctx)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(ctx.getString(com.norvalia.R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                .setPositiveButtonClick(new Closure() {
                    // Left empty like the error callback, so dismissing the success dialog
                    // triggers nothing.
                    @Override
                    public void exec() {

                    }
                })
                .show();
    }
}
