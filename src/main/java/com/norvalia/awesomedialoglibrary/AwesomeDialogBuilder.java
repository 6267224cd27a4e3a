package com.norvalia.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvalia.R;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;

/**
 * A working stand-in for the awesome-dialog library's common builder, written for this app: a
 * plain android.app.Dialog showing one of this package's layouts (a coloured circle with an icon,
 * a title, a message and buttons). Every setter returns the dialog for chaining; colours and
 * drawables are resource ids. A button runs its Closure, then closes the dialog.
 */
abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    protected final Dialog dialog;
    private final View coloredCircle;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    AwesomeDialogBuilder(Context context, int layout) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        coloredCircle = dialog.findViewById(R.id.colored_circle);
        icon = dialog.findViewById(R.id.dialog_icon);
        title = dialog.findViewById(R.id.dialog_title);
        message = dialog.findViewById(R.id.dialog_message);
        // Until a caller sets a Closure, every button just closes the dialog.
        for (int id : new int[]{R.id.btDialogYes, R.id.btDialogNo, R.id.btDialogOk}) {
            if (dialog.findViewById(id) != null) {
                buttonClick(id, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return self();
    }

    /** Fills the circle behind the icon with the given colour resource. */
    public T setColoredCircle(int colorRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, colorRes));
        coloredCircle.setBackground(circle);
        return self();
    }

    /** Shows the drawable resource as the icon, tinted with the colour resource. */
    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public T show() {
        dialog.show();
        return self();
    }

    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    // Helpers for the subclasses' button setters.

    Button button(int id) {
        return dialog.findViewById(id);
    }

    T buttonText(int id, CharSequence text) {
        Button b = button(id);
        b.setText(text);
        b.setVisibility(View.VISIBLE);
        return self();
    }

    T buttonTextColor(int id, int colorRes) {
        button(id).setTextColor(ContextCompat.getColor(context, colorRes));
        return self();
    }

    T buttonBackgroundColor(int id, int colorRes) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics()));
        shape.setColor(ContextCompat.getColor(context, colorRes));
        button(id).setBackground(shape);
        return self();
    }

    T buttonClick(int id, final Closure closure) {
        Button b = button(id);
        if (closure != null) {
            b.setVisibility(View.VISIBLE);
        }
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closure != null) {
                    closure.exec();
                }
                dialog.dismiss();
            }
        });
        return self();
    }
}
