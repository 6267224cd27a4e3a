package com.solritra.nppmoneytransfer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.nppmoneytransfer.Beans.NPPBankGeSe;

import java.util.ArrayList;

/**
 * The app database as the NPP screens use it: the cached bank list (the NPPBank table, which the
 * base DatabaseHelper creates) read, emptied and refilled.
 */
public class NPPDatabaseHelper extends DatabaseHelper {

    public NPPDatabaseHelper(Context context) {
        super(context);
    }

    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void DeleteAllRows(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /** Stores the banks in one transaction: all of them or, on an error, none. */
    public void insertNTDBank(String table, ArrayList<NPPBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (NPPBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_BANKID, String.valueOf(bank.getBankId()));
                values.put(COLUMN_BANKNAME, bank.getBankName());
                values.put(COLUMN_IFSC, bank.getIFSCCode());
                values.put(COLUMN_ACC_VER, bank.getAccountVerification());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
