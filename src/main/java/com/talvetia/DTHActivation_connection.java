/*
 * Collects the choices for a new DTH connection and hands them to the next screen through static
 * fields of Constants. Operators come from the local operator table rows whose service type is 2,
 * kept as names for the spinner and as ids in a parallel list. The other four spinners show fixed
 * option arrays from resources. The Next button validates the choices, looks up the id that
 * matches each selected position and opens DTHActivation_customer.
 */
package com.talvetia;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;

import java.util.ArrayList;

/**
 * The first step of a new DTH connection: the operator, the set-top box, the connection type, the
 * offer pack, the language and how many connections. The choices go into Constants for the
 * customer form (DTHActivation_customer), which sends the request.
 */
public class DTHActivation_connection extends BaseActivity {

    /**
     * Filled in the same loop as the spinner's names, so index n here is the id of the operator
     * shown at position n.
     */
    private final ArrayList<String> operatorIds = new ArrayList<>();
    private Spinner spinnerOperator, spinnerBox, spinnerConnection, spinnerOffer, spinnerLanguage;
    private EditText editConnections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);
        useupdatetoolbar(getResources().getString(R.string.dth_activation));
        spinnerOperator = findViewById(R.id.oprList);
        spinnerBox = findViewById(R.id.boxType);
        spinnerConnection = findViewById(R.id.connectionType);
        spinnerOffer = findViewById(R.id.offerPack);
        spinnerLanguage = findViewById(R.id.languange);
        editConnections = findViewById(R.id.noofconnection);
        ArrayList<String> operators = new ArrayList<>();
        Cursor cursor = new DatabaseHelper(this).getParticularRecord(DatabaseHelper.sqtable_OperatorList,
                DatabaseHelper.COLUMN_Servicetype, "2");
        // A null cursor leaves both lists empty, which next reports as service not found.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                operators.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ServiceName)));
                operatorIds.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ServiceId)));
            }
            cursor.close();
        }
        spinnerOperator.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, operators));
        options(spinnerBox, R.array.boxTypeOption);
        options(spinnerConnection, R.array.connectionTypeOption);
        options(spinnerOffer, R.array.offerPackOption);
        options(spinnerLanguage, R.array.languageOption);
        Button next = findViewById(R.id.btn_next);
        next.setOnClickListener(v -> next());
    }

    private void options(Spinner spinner, int array) {
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(array)));
    }

    private void next() {
        String connections = editConnections.getText().toString().trim();
        // This check comes first: an empty operator spinner reports position -1, which
        // operatorIds.get would reject.
        if (operatorIds.isEmpty()) {
            toastValidationMessage(this, getResources().getString(com.norvalia.R.string.service_not_found), com.norvalia.R.drawable.error);
            return;
        }
        // The count must parse as an int above zero: 2 passes, while 0, -3, 1.5, abc and any value
        // past Integer.MAX_VALUE all fail.
        if (connections.isEmpty() || !positiveCount(connections)) {
            toastValidationMessage(this, getResources().getString(R.string.plsenterconnections), com.norvalia.R.drawable.error);
            return;
        }
        Constants.dthactivation_serviceid = operatorIds.get(spinnerOperator.getSelectedItemPosition());
        Constants.dthactivation_boxtypeId = id(R.array.boxTypeID, spinnerBox);
        Constants.dthactivation_connectionId = id(R.array.connectionTypeID, spinnerConnection);
        Constants.dthactivation_offerId = id(R.array.offerPackID, spinnerOffer);
        Constants.dthactivation_languangeId = id(R.array.languageID, spinnerLanguage);
        Constants.dthactivation_totalConnection = connections;
        // Only the choices are saved here; the customer screen reads them back from Constants.
        startActivity(new Intent(this, DTHActivation_customer.class));
    }

    private boolean positiveCount(String connections) {
        try {
            return Integer.parseInt(connections) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Each ID array must list its ids in the same order as the option array its spinner shows, so
     * the third box type option takes the third entry of boxTypeID.
     */
    private String id(int array, Spinner spinner) {
        return getResources().getStringArray(array)[spinner.getSelectedItemPosition()];
    }
}
