package com.solritra.easebuzzdmr.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;

import java.util.ArrayList;

/**
 * The app database as the EBD screen uses it: the cached bank list (the EBDBank table, which the
 * base DatabaseHelper creates; its IFSCStatus column keeps the master IFSC) read, emptied and
 * refilled.
 */
public class EBDDatabaseHelper extends DatabaseHelper {

    public EBDDatabaseHelper(Context context) {
        super(context);
    }

    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void DeleteAllRows(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /** Stores the banks in one transaction: all of them or, on an error, none. */
    public void insertEBDBank(String table, ArrayList<EBDBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EBDBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_BANKID, bank.getBankId());
                values.put(COLUMN_BANKNAME, bank.getBankName());
                values.put(COLUMN_IFSC, bank.getMasterIFSC());
                values.put(COLUMN_ACC_VER, bank.isVerification() ? 1 : 0);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
