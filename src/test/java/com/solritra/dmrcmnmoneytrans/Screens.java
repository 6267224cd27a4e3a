package com.solritra.dmrcmnmoneytrans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Test help for the money-transfer screens: their dialogs, fields, lists and date range. */
public final class Screens {

    private Screens() {
    }

    /** The home page as a module's pager finds it: an activity, and the states it has loaded. */
    public static AppCompatActivity home() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new BasePage().GetStateList(home);
        AppTestSupport.await(() -> !new BasePage().GetStateList(home, DatabaseHelper.sqtable_StateInfo).isEmpty());
        return home;
    }

    /** A tap on the pager's card of that title: the screen it starts. */
    public static Intent tapCard(AppCompatActivity home, String title) {
        ViewGroup pager = home.findViewById(R.id.hicvp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txt_item)).getText().toString().equals(title)) {
                page.performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** The dialog on screen that holds the view id (the newest first). */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static void type(Object where, int id, String text) {
        View view = where instanceof Activity ? ((Activity) where).findViewById(id)
                : where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((View) where).findViewById(id);
        ((EditText) view).setText(text);
    }

    public static String message() {
        return ((TextView) dialogWith(com.norvalia.R.id.dialog_message).findViewById(com.norvalia.R.id.dialog_message))
                .getText().toString();
    }

    /** Presses the button of the newest awesome dialog that has it (OK, Yes or No). */
    public static void press(int button) {
        dialogWith(button).findViewById(button).performClick();
    }

    /** Picks a bank from the bank field's popup, as a tap on it does. */
    public static void pickBank(KMPAutoComplTextView bank, String name) {
        ListView popup = new ListView(bank.getContext());
        popup.setAdapter(new ArrayAdapter<>(bank.getContext(), android.R.layout.simple_list_item_1, List.of(name)));
        bank.setText(name);
        bank.getOnItemClickListener().onItemClick(popup, null, 0, 0);
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Sets the range of the report's date picker to the last days before today. */
    public static void pickRange(Activity screen, int viewId, int daysBack) {
        screen.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -daysBack);
        ((DatePicker) dialog.getWindow().getDecorView().findViewWithTag("from"))
                .updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
