package ixnebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dmt_casa.R;

/** Messages of the account-opening screens: toasts, and a dialog with OK and close. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the message in the error_view dialog and returns it; OK and close dismiss it unless the
     * caller sets its own listeners on okayBtn and iv_close.
     */
    public static AlertDialog showDialog(Activity activity, String message) {
        View view = activity.getLayoutInflater().inflate(R.layout.error_view, null);
        ((TextView) view.findViewById(R.id.showErrorTT)).setText(message);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.okayBtn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
