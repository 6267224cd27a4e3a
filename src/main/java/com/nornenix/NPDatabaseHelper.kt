/*
 * Builds and manages four SQLite tables: two service list tables with the same ten-column layout,
 * and two type tables holding an id and a name. saveRecord and saveserTypeRecord bulk-insert
 * ServiceListGeSe lists, one transaction per call. deleteData empties a table only after
 * isTableExists finds it in sqlite_master. The getters return open cursors. Every method reassigns
 * the shared database field. Writers close it when done, while readers leave it open and hand the
 * cursor to the caller. Any version change drops all four tables and recreates them empty.
 */
package com.nornenix

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import com.nornenix.BeansLib.ServiceListGeSe
import java.util.ArrayList

class NPDatabaseHelper(context:Context?, name: String?,
                     factory: SQLiteDatabase.CursorFactory?, version:Int):
    SQLiteOpenHelper( context, name, factory, version) {
    /**
     * Assigned at the start of each method before use, so it only ever holds the handle of the
     * most recent call.
     */
    private lateinit var database: SQLiteDatabase
    /**
     * The CREATE strings below copy these names once, when the helper is built. onUpgrade and
     * callers read the vars at each use.
     */
    var sqtable_NPOperatorList = "NPOperatorList"
    var sqtable_NPServiceType = "NPserType"
    var sqtable_NPOtherServiceType = "NPOtherserType"
    var sqtable_NPOtherServiceList = "NPOtherserList"
    val COLUMN_NPServiceId = "NPServiceID"
    val COLUMN_NPServiceTypeId = "NPServiceTypeID"
    val COLUMN_NPPLANS_LINK = "NPPLANS_LINK"
    val COLUMN_NPOperatorId = "NPOperatorID"
    val COLUMN_NPServiceName = "NPServiceName"
    /**
     * This has the same text as COLUMN_NPServiceName, because both type tables name their name
     * column NPServiceName.
     */
    val COLUMN_NPServiceTypeName = "NPServiceName"
    val COLUMN_NPSMSCode = "NPSMSCode"
    val COLUMN_NPServicetype = "NPServiceType"
    val COLUMN_NPServicemode = "NPServiceMode"
    /**
     * The column is declared Integer, but saveRecord binds it as text. SQLite's integer affinity
     * stores whole-number text such as "1" as an integer.
     */
    val COLUMN_NPUB = "NPUBServices"
    val COLUMN_NPOpeCuCare = "NPOpeCuCare"
    val COLUMN_NPRemarks = "NPOpeRemarks"
    /**
     * saveRecord fills eight of these ten columns, so NPPLANS_LINK and NPOpeCuCare stay NULL for
     * rows it inserts.
     */
    private val CREATE_TABLE_NPOperatorInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_NPOperatorList + " (" +
            COLUMN_NPServiceId + " TEXT," +
            COLUMN_NPServiceName + " TEXT," +
            COLUMN_NPSMSCode + " TEXT," +
            COLUMN_NPServicetype + " TEXT," +
            COLUMN_NPOperatorId + " TEXT," +
            COLUMN_NPServicemode + " TEXT," +
            COLUMN_NPPLANS_LINK + " TEXT," +
            COLUMN_NPUB + " Integer," +
            COLUMN_NPOpeCuCare + " TEXT," +
            COLUMN_NPRemarks + " TEXT);"
    /**
     * The two type tables share this two-column layout, which saveserTypeRecord fills through
     * COLUMN_NPServiceTypeId and COLUMN_NPServiceTypeName.
     */
    private val CREATE_TABLE_NPServicetype = "CREATE TABLE IF NOT EXISTS " + sqtable_NPServiceType + " (NPServiceTypeID TEXT,NPServiceName TEXT);"
    private val CREATE_TABLE_NPOtherServicetype = "CREATE TABLE IF NOT EXISTS " + sqtable_NPOtherServiceType + " (NPServiceTypeID TEXT,NPServiceName TEXT);"
    private val CREATE_TABLE_NPOtherOperInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_NPOtherServiceList + " (" +
            COLUMN_NPServiceId + " TEXT," +
            COLUMN_NPServiceName + " TEXT," +
            COLUMN_NPSMSCode + " TEXT," +
            COLUMN_NPServicetype + " TEXT," +
            COLUMN_NPOperatorId + " TEXT," +
            COLUMN_NPServicemode + " TEXT," +
            COLUMN_NPPLANS_LINK + " TEXT," +
            COLUMN_NPUB + " Integer," +
            COLUMN_NPOpeCuCare + " TEXT," +
            COLUMN_NPRemarks + " TEXT);"

    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL(CREATE_TABLE_NPOperatorInfo)
        db.execSQL(CREATE_TABLE_NPServicetype)
        db.execSQL(CREATE_TABLE_NPOtherServicetype)
        db.execSQL(CREATE_TABLE_NPOtherOperInfo)
    }

    override fun onUpgrade(db: SQLiteDatabase?, newVersion:Int, oldVersion:Int) {
        // Existing rows are not migrated: the tables are dropped and onCreate rebuilds them empty.
        if (newVersion != oldVersion) {
            db!!.execSQL("DROP TABLE IF EXISTS "+sqtable_NPOperatorList)
            db.execSQL("DROP TABLE IF EXISTS "+sqtable_NPServiceType)
            db.execSQL("DROP TABLE IF EXISTS "+sqtable_NPOtherServiceType)
            db.execSQL("DROP TABLE IF EXISTS "+sqtable_NPOtherServiceList)

            onCreate(db)
        }
    }


    /**
     * The table name is pasted into the SQL, because identifiers cannot be bound as parameters. A
     * table that does not exist is silently skipped.
     */
    fun deleteData(table_name: String) {
        if (isTableExists(table_name)) {
            database = writableDatabase
            database.execSQL("DELETE FROM  $table_name")
            database.close()
        }
    }

    private fun isTableExists(tableName: String): Boolean {
        database = readableDatabase
        if (!database.isOpen) database = readableDatabase
        // A handle that is not read-only is closed and fetched again before the lookup.
        if (!database.isReadOnly) {
            database.close()
            database = readableDatabase
        }
        // The name is bound, so it is matched exactly. Both return paths close the cursor, and the
        // database is left open for deleteData to reopen writable.
        val cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                        arrayOf(tableName))
        if (cursor.count > 0) {
            cursor.close()
            return true
        }
        cursor.close()
        return false
    }
    /**
     * If writableDatabase itself throws, the error escapes, because that call sits before the try.
     */
    fun saveserTypeRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = writableDatabase
        val insert =
            "INSERT INTO " + table + " ( " + COLUMN_NPServiceTypeId + "," + COLUMN_NPServiceTypeName + ") VALUES ( ?, ?)"
        try {
            // One transaction for the whole list commits all rows at once. Any exception, such as
            // bindString rejecting a null, skips setTransactionSuccessful, so endTransaction rolls
            // back every row of the batch.
            database.beginTransactionNonExclusive()
            // The statement is compiled once and reused for every row; use closes it even when an
            // insert throws.
            database.compileStatement(insert).use { statement ->
            val oprsize: Int = oprlist.size
            for (oprsno in 0 until oprsize) {
                statement.bindString(1, oprlist[oprsno].getServiceTypeId())
                statement.bindString(2, oprlist[oprsno].getServicetypeName())
                statement.execute()
                // Bindings are cleared between rows so no value from the previous row carries
                // over.
                statement.clearBindings()
            }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This always runs, ending the transaction and closing the shared handle whether or
            // not the inserts succeeded.
            database.endTransaction()
            database.close()
        }
    }

    fun saveRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = writableDatabase
        val insert =
            "INSERT INTO " + table + " ( " + COLUMN_NPServiceId + "," + COLUMN_NPServiceName + "," + COLUMN_NPSMSCode + "," + COLUMN_NPServicetype + "," + COLUMN_NPOperatorId + "," + COLUMN_NPServicemode + "," + COLUMN_NPUB + "," + COLUMN_NPRemarks + ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)"
        try {
            database.beginTransactionNonExclusive()
            database.compileStatement(insert).use { statement ->
            val oprsize: Int = oprlist.size
            for (oprsno in 0 until oprsize) {
                statement.bindString(1, oprlist[oprsno].getServiceId())
                statement.bindString(2, oprlist[oprsno].getServiceName())
                statement.bindString(3, oprlist[oprsno].getSMSCode())
                statement.bindString(4, oprlist[oprsno].getServicetype())
                statement.bindString(5, oprlist[oprsno].oprID)
                statement.bindString(6, oprlist[oprsno].servicemode)
                // The flag is turned into text before binding; for example, a flag of 1 becomes
                // "1".
                statement.bindString(7, oprlist[oprsno].getUBFlag().toString() + "")
                statement.bindString(8, oprlist[oprsno].getRemarks())
                statement.execute()
                statement.clearBindings()
            }
            }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
            database.close()
        }
    }


    /**
     * Only the value is bound; the table and column are interpolated. For example,
     * ("NPOperatorList", "NPOperatorID", "5") runs "select * from NPOperatorList where
     * NPOperatorID = ?" with "5" bound. The caller must close the returned cursor, and an
     * SQLiteException yields null.
     */
    fun getNPParticularRecord(tablename: String, column_name: String, selected: String): Cursor? {
        return try {
            database = readableDatabase
            val s = "select * from $tablename where $column_name = ?"
            database.rawQuery(s, arrayOf(selected))
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns every row with all columns. The cursor belongs to the caller, and an SQLiteException
     * yields null instead.
     */
    fun getNPAllRecord(tablename: String): Cursor? {
        return try {
            database = readableDatabase
            val s = "select * from $tablename "
            database.rawQuery(s, null)
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }



    /**
     * Runs caller-supplied SQL unchanged, without touching the database field. Any exception, not
     * just SQLiteException, yields null.
     */
    fun getData(query: String?): Cursor? {
        return try {
            this.readableDatabase.rawQuery(query, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
