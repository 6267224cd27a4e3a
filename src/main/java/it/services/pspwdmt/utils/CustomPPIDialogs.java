package it.services.pspwdmt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.services.pspwdmt.R;
import it.services.pspwdmt.databinding.OtpPpiDialogBinding;
import it.services.pspwdmt.databinding.ProgressPpiDialogBinding;

/**
 * The dialogs of the PPI screens. Each is shown before it is returned, so callers can look up its
 * views and replace their listeners.
 */
public class CustomPPIDialogs {

    /** A progress dialog the user cannot cancel; the caller dismisses it when the reply has come. */
    public static AlertDialog progressDialog(Context context) {
        ProgressPpiDialogBinding binding = ProgressPpiDialogBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /** A message with OK and close, both of which dismiss it. */
    public static AlertDialog messageDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_ppi_dialog, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /** Asks for an OTP: the caller handles submit; cancel and close dismiss it. */
    public static AlertDialog otpDialog(Context context, String message) {
        OtpPpiDialogBinding binding = OtpPpiDialogBinding.inflate(LayoutInflater.from(context));
        binding.tvMessage.setText(message);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).setCancelable(false).create();
        binding.btnCancel.setOnClickListener(v -> dialog.dismiss());
        binding.imgClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
