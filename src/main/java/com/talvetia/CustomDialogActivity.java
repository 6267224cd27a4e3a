/*
 * A dialog that lists four theme names. Choosing one stores the name in Constants.themeDetail and
 * in the theme table through DatabaseHelper, then dismisses the dialog and toasts the name.
 * onCreateView inflates the list, and onActivityCreated attaches the adapter and click listener
 * once the view exists.
 */
package com.talvetia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;

public class CustomDialogActivity extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;

    String[] listContent = {"Default Theme", "Theme Red", "Theme Blue", "Theme Yellow"};
    Cursor c2;
    DatabaseHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView=rootView.findViewById(R.id.dialoglist);
        getDialog().setTitle("Theme");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, listContent);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The existing row is updated only when the theme table holds exactly one row; zero rows,
        // or more than one, lead to an insert instead.
        Constants.themeDetail = listContent[position];
        db = new DatabaseHelper(getActivity());
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        if (c2.getCount() == 1) {
            if (c2.moveToFirst()) {
                db.updateTheme(listContent[position]);
            }
        } else {
            db.insertTheme(listContent[position]);
        }
        // The cursor and helper are closed after each choice, so each click opens them fresh.
        c2.close();
        db.close();
        // Set to null after every theme choice, before the dialog closes.
        Constants.finalArray = null;

        dismiss();
        Toast.makeText(getActivity(), listContent[position], Toast.LENGTH_SHORT).show();
    }
}
