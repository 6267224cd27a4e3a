/*
 * Keeps the app's local SQLite store: it names every table and column, creates all tables when the
 * database file is first made, and drops and re-creates them whenever the version number changes.
 * Write methods open a writable handle, do their work, then close it. List inserts compile one
 * INSERT and run it once per row inside a single transaction. Query methods return an open Cursor,
 * or null when the table is missing or the query fails, and the caller must close it. Most
 * methods, and isTableExists, store their handle in the shared `database` field, which close()
 * also releases. Database name and version come from CommonSettingGeSe.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.StateData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework runs onCreate or onUpgrade the first time getWritableDatabase or
 * getReadableDatabase opens the file. It does not run them on construction.
 */
@SuppressWarnings({"ALL", "WeakerAccess"})
public class DatabaseHelper extends SQLiteOpenHelper {
//
//    Table Name

    public static String sqtable_UserInfo = "UserInfo";
    // Rows here match the eight-column list that saveCategoryRecord writes and that
    // getTimeRecordList searches.
    public static String sqtable_ChildUserInfo = "ChildUserInfo";
    // Column in masters_data that holds one whole JSON object as text, one object per row.
    private static final String COL_JSON = "json_data";
    public static String sqtable_GroupListInfo = "GroupListInfo";
    public static String sqtable_PatternListInfo = "PatternListInfo";
    public static String sqtable_OldChat = "OldChat";
    public static String sqtable_OperatorList = "OperatorList";
    public static String sqtable_ThemeInfo = "ThemeInfo";
    public static String sqtable_StateInfo = "StateInfo";
    public static String sqtable_PaymentMode = "PaymentMode";
    public static String sqtable_ST_City = "ST_City";
    public static String sqtable_Private_City = "Private_City";
    public static String sqtable_ProofDetails = "ProofDetails";
    public static String sqtable_SMSCenter = "SMSCenter";
    // Holds MobileNumber/OtpStatus pairs added by saveOTPStatus. Nothing here stops several rows
    // for the same number.
    public static String sqtable_OTPStatus = "OTPStatus";

    // The only table created without IF NOT EXISTS. This works because onCreate runs only on a new
    // file, and onUpgrade drops the table before calling onCreate again.
    public static String sqtable_MasterJSON = "masters_data";

    /*Start----------------------------------  Table Name For DMT*/
    public static String sqtable_EKOBank = "EKOBank";
    // Apart from EKOBank, every bank table shares BankID, BankName and IFSCStatus. All except
    // ASDBank and TSDBank add an ACC_VER integer. EKOBank instead has BankCode, Channels and
    // Verifications, which are the columns insertBank fills.
    public static String sqtable_ASDBank = "ASDBank";
    public static String sqtable_TSDBank = "TSDBank";
    public static String sqtable_NTDBank = "NTDBank";
    public static String sqtable_NPPBank = "NPPBank";
    public static String sqtable_MMWBank = "MMWBank";
    public static String sqtable_EBDBank = "EBDBank";
    public static String sqtable_RDTBank = "RDTBank";
    // The stored name is lowercase. isTableExists compares tbl_name with a plain =, so it finds
    // this table only when this exact spelling is passed.
    public static String sqtable_DMRCMNBank = "dmrcmnBank";
    public static String sqtable_PSBank = "PSBank";
    /*End----------------------------------  Table Name For DMT*/

//    Column Common
    public static final String COLUMN_ID = "MemberId";
    // "ID" is the key column of PaymentMode and ProofDetails. In ProofDetails it is an INTEGER
    // PRIMARY KEY, so a repeated id is rejected there.
    public static final String COLUMN_PID = "ID";

//    Column UserInfo

    public static final String COLUMN_UserID = "UserID";
    public static final String COLUMN_Password = "Password";
    public static final String COLUMN_Themename = "Themename";

//    Column State

    public static final String COLUMN_STATE_NAME = "STATE_NAME";

//    Column GroupListInfo

    public static final String COLUMN_GROUPID = "GroupID";
    public static final String COLUMN_GROUPNAME = "GroupName";

//    Column PatternListInfo

    public static final String COLUMN_PATTERNID = "PatternID";
    public static final String COLUMN_PATTERNAME = "PatternName";

//    Column OldChat

    public static final String COLUMN_Usertype = "UserType";
    public static final String COLUMN_MSG = "Message";
    public static final String COLUMN_MsgID = "MsgID";
    public static final String COLUMN_MSGTime = "MsgTime";
    public static final String COLUMN_OTPSTATUS = "OtpStatus";

//    Column ChildUserInfo

    public static final String COLUMN_MNAME = "MemberName";
    public static final String COLUMN_FIRM_NAME = "FirmName";
    // MobileNumber appears in ChildUserInfo, GroupListInfo, PatternListInfo, OldChat and
    // OTPStatus. updateMobno can therefore rewrite it in any of those tables by name.
    public static final String COLUMN_MOBILE= "MobileNumber";
    public static final String COLUMN_MCODE= "MemberCode";
    public static final String COLUMN_COMMISION = "Commision";
    public static final String COLUMN_BALANCE = "Balance";
    public static final String COLUMN_DMR_BALANCE = "DMRBal";
    public static final String COLUMN_PROOFNAME = "ProofName";

//    Column OperatorList

    public static final String COLUMN_ServiceId = "ServiceID";
    public static final String COLUMN_ServiceName = "ServiceName";
    public static final String COLUMN_SMSCode = "SMSCode";
    public static final String COLUMN_Servicetype = "ServiceType";
    public static final String COLUMN_OperatorId = "OperatorID";
    public static final String COLUMN_Servicemode = "ServiceMode";
    public static final String COLUMN_PLANS_LINK = "PLANS_LINK";
    // Declared Integer. saveRecord binds the flag as text, and SQLite's integer affinity converts
    // numeric text such as "1" back to an integer on storage.
    public static final String COLUMN_UB = "UBServices";




//   Column PaymentMode

    public static final String COLUMN_PAYMENTMODE = "PaymentMode";

//   Column Bank

    public static final String COLUMN_BANKID = "BankID";
    public static final String COLUMN_BANKNAME = "BankName";
    // IFSCStatus is TEXT in most bank tables but Integer in EKOBank. insertBank binds it as a
    // string either way and lets column affinity decide the stored type.
    public static final String COLUMN_IFSC = "IFSCStatus";
    public static final String COLUMN_ACC_VER = "ACC_VER";
    public static final String COLUMN_BANKCODE = "BankCode";
    public static final String COLUMN_Channels = "Channels";
    public static final String COLUMN_Verification = "Verifications";


//   Column CITY

    public static final String COLUMN_CITYID = "CityID";
    public static final String COLUMN_CITYNAME = "CityName";
    // Integer favourite flag for the city tables. updateCity sets it by passing this name as its
    // column argument.
    public static final String COLUMN_isFavourite = "isFavourite";
    // Single-column table filled through saveData with this column name.
    public static final String COLUMN_cellno = "CellNo";

// Table Create Statements
//  Common Create table users
    private static final String CREATE_TABLE_UserInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_UserInfo
            + " (" + COLUMN_UserID + " TEXT," + COLUMN_Password + " TEXT);";

//  Create table ChildUserInfo
    private static final String CREATE_TABLE_MemberInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_ChildUserInfo + " (" + COLUMN_ID
            + " TEXT,"
            + COLUMN_MCODE + " TEXT,"
            + COLUMN_MNAME + " TEXT,"
            + COLUMN_FIRM_NAME + " TEXT,"
            + COLUMN_MOBILE + " TEXT,"
            + COLUMN_COMMISION + " TEXT,"
            + COLUMN_BALANCE + " TEXT,"
            + COLUMN_DMR_BALANCE + " TEXT);";
    //  Create table OperatorList
    private static final String CREATE_TABLE_OperatorInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OperatorList + " (" + COLUMN_ServiceId
            + " TEXT,"
            + COLUMN_ServiceName + " TEXT,"
            + COLUMN_SMSCode + " TEXT,"
            + COLUMN_Servicetype + " TEXT,"
            + COLUMN_OperatorId + " TEXT,"
            + COLUMN_Servicemode + " TEXT,"
            + COLUMN_PLANS_LINK + " TEXT,"
            + COLUMN_UB + " Integer);";
    //  Create table GroupListInfo
    private static final String CREATE_TABLE_GroupListInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_GroupListInfo + " (" + COLUMN_MOBILE
            + " TEXT,"
            + COLUMN_GROUPID + " TEXT,"
            + COLUMN_GROUPNAME + " TEXT"
            + ");";
    //  Create table PatternListInfo
    private static final String CREATE_TABLE_PatternListInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_PatternListInfo + " (" + COLUMN_MOBILE
            + " TEXT,"
            + COLUMN_PATTERNID + " TEXT,"
            + COLUMN_PATTERNAME + " TEXT"
            + ");";
    //  Create table OldChat
    private static final String CREATE_TABLE_OldChat = "CREATE TABLE IF NOT EXISTS " + sqtable_OldChat + " (" + COLUMN_MOBILE
            + " TEXT,"
            + COLUMN_Usertype + " TEXT,"
            + COLUMN_MSG + " TEXT,"
            + COLUMN_MSGTime + " DATETIME"
            + ");";
    //  Create table UserThemeInfo
    private static final String CREATE_TABLE_ThemeInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo + " (" + COLUMN_Themename
            + " TEXT"
            + ");";
    //  Create table StateInfo
    private static final String CREATE_TABLE_StateInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_StateInfo + " (" + COLUMN_ID
            + " TEXT,"
            + COLUMN_STATE_NAME + " TEXT"
            + ");";
    //  Create table PaymentMode
    private static final String CREATE_TABLE_PaymentMode = "CREATE TABLE IF NOT EXISTS " + sqtable_PaymentMode + " (" + COLUMN_PID
            + " Integer,"
            + COLUMN_PAYMENTMODE + " TEXT"
            + "   );";
    //  Create table ST_City
    private static final String CREATE_TABLE_ST_City = "CREATE TABLE IF NOT EXISTS " + sqtable_ST_City + " (" + COLUMN_CITYID
            + " Integer primary key,"
            + COLUMN_CITYNAME + " TEXT,"
            + COLUMN_isFavourite + " Integer "
            + ");";
    //  Create table Private_City
    private static final String CREATE_TABLE_Private_City = "CREATE TABLE IF NOT EXISTS " + sqtable_Private_City + " (" + COLUMN_CITYID
            + " Integer primary key,"
            + COLUMN_CITYNAME + " TEXT,"
            + COLUMN_isFavourite + " Integer "
            + ");";
    //  Create table  ProofDetails

    private static final String CREATE_TABLE_ProofDetails = "CREATE TABLE IF NOT EXISTS " + sqtable_ProofDetails + " (" + COLUMN_PID
            + " Integer primary key,"
            + COLUMN_PROOFNAME + " TEXT "
            + ");";

//  Create table SMSCenter

    private static final String CREATE_TABLE_SMSCenter = "CREATE TABLE IF NOT EXISTS " + sqtable_SMSCenter + "("
            + COLUMN_cellno + " TEXT);";


    //  Create table ASDBank

    private static final String CREATE_TABLE_ASDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_ASDBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT"
            + ");";

//  Create table TSDBank

    private static final String CREATE_TABLE_TSDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_TSDBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT"
            + ");";

//  Create table EKOBank

    private static final String CREATE_TABLE_EKOBank = "CREATE TABLE IF NOT EXISTS " + sqtable_EKOBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_BANKCODE + " TEXT,"
            + COLUMN_IFSC + " Integer,"
            + COLUMN_Channels + " Integer,"
            + COLUMN_Verification + " Integer"
            + ");";

    //  Create table Otp-Status

    private static final String CREATE_TABLE_OtpStatusInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OTPStatus + " (" + COLUMN_MOBILE
            + " TEXT,"
            + COLUMN_OTPSTATUS + " TEXT"
            + ");";
    //  Create table NTDBank

    private static final String CREATE_TABLE_NTDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_NTDBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";
//  Create table NPPBank

    private static final String CREATE_TABLE_NPPBank = "CREATE TABLE IF NOT EXISTS " + sqtable_NPPBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";
//  Create table MMWBank

    private static final String CREATE_TABLE_MMWBank = "CREATE TABLE IF NOT EXISTS " + sqtable_MMWBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";

    //  Create table EBDBank

    private static final String CREATE_TABLE_EBDBank = "CREATE TABLE IF NOT EXISTS " + sqtable_EBDBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";
    //  Create table RDTBank

    private static final String CREATE_TABLE_RDTBank = "CREATE TABLE IF NOT EXISTS " + sqtable_RDTBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";

    //  Create table DMRCMNBank

    private static final String CREATE_TABLE_DMRCMNBank = "CREATE TABLE IF NOT EXISTS " + sqtable_DMRCMNBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";
//  Create table PSBank
    private static final String CREATE_TABLE_PSBank = "CREATE TABLE IF NOT EXISTS " + sqtable_PSBank + " (" + COLUMN_BANKID
            + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer"
            + ");";
    // The id is AUTOINCREMENT, so getMastersData, which reads rows in table order, normally sees
    // the latest insert last.
    private static final String CREATE_TABLE_MASTERS = "CREATE TABLE " + sqtable_MasterJSON + " (" + "id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_JSON + " TEXT)";

    // Shared handle reassigned by nearly every method and by isTableExists. close() closes it, and
    // each write method closes it when it is done.
    private SQLiteDatabase database;

    // Only records the name and version. No file is opened or created until the first get*Database
    // call.
    public DatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null,
                CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_UserInfo);
        db.execSQL(CREATE_TABLE_MemberInfo);
        db.execSQL(CREATE_TABLE_OperatorInfo);
        db.execSQL(CREATE_TABLE_GroupListInfo);
        db.execSQL(CREATE_TABLE_PatternListInfo);
        db.execSQL(CREATE_TABLE_OldChat);
        db.execSQL(CREATE_TABLE_ThemeInfo);
        db.execSQL(CREATE_TABLE_PaymentMode);
        db.execSQL(CREATE_TABLE_ST_City);
        db.execSQL(CREATE_TABLE_Private_City);
        db.execSQL(CREATE_TABLE_ProofDetails);
        db.execSQL(CREATE_TABLE_SMSCenter);
        db.execSQL(CREATE_TABLE_EKOBank);
        db.execSQL(CREATE_TABLE_OtpStatusInfo);
        db.execSQL(CREATE_TABLE_ASDBank);
        db.execSQL(CREATE_TABLE_TSDBank);
        db.execSQL(CREATE_TABLE_StateInfo);
        db.execSQL(CREATE_TABLE_NTDBank);
        db.execSQL(CREATE_TABLE_NPPBank);
        db.execSQL(CREATE_TABLE_MMWBank);
        db.execSQL(CREATE_TABLE_EBDBank);
        db.execSQL(CREATE_TABLE_DMRCMNBank);
        db.execSQL(CREATE_TABLE_RDTBank);
        db.execSQL(CREATE_TABLE_PSBank);
        db.execSQL(CREATE_TABLE_MASTERS);
    }

    // Any version difference discards every table, including login details, theme and cached bank
    // lists, and rebuilds empty ones. Data survives only within one version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ChildUserInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_GroupListInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ThemeInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_PatternListInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OperatorList);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OldChat);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_SMSCenter);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_UserInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_PaymentMode);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ST_City);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ProofDetails);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_Private_City);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_OTPStatus);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_EKOBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_ASDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_TSDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_StateInfo);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NTDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPPBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_MMWBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_EBDBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_RDTBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_DMRCMNBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_PSBank);
            db.execSQL("DROP TABLE IF EXISTS " + sqtable_MasterJSON);
            // Rebuilds the schema with the same statements a new install uses, so a fresh install
            // and an upgrade end with identical empty tables.
            onCreate(db);
        }
    }

    // Appends a new row on every call and never clears older ones. getMastersData resolves this by
    // keeping the last parsable row.
    public void insertMasterData(JSONObject object) {
        String json = object.toString();
        database = this.getWritableDatabase();
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put(COL_JSON, json);
        database.insert(sqtable_MasterJSON, null, contentValues1);
        database.close();
    }

    // Never returns null. An empty table gives an empty JSONObject.
    public JSONObject getMastersData() {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT " + COL_JSON + " FROM " + sqtable_MasterJSON;

        String response = "";
        JSONObject jsonObject = new JSONObject();
        Cursor c = database.rawQuery(selectQuery, null);
        // Each row is parsed in turn and overwrites the previous result. A row that fails to parse
        // is only logged, so the last good object stands. For example, with rows A (valid) then B
        // (broken), A is returned.
        if (c.moveToFirst()) {
            do {
                response = (c.getString(0));
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return jsonObject;
    }

    // The table name comes from the caller and must have MobileNumber and OtpStatus columns, as
    // OTPStatus does.
    public void saveOTPStatus(String tablename, String mobileno, String statusname) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_MOBILE, mobileno);
        contentValues.put(COLUMN_OTPSTATUS, statusname);
        database.insert(tablename, null, contentValues);
        database.close();


    }

    // Bulk-loads bank rows into any table laid out like EKOBank. The column list is fixed, so it
    // fails for the other bank tables, which lack BankCode.
    public void insertBank(String tablename, ArrayList<EKOBankGeSe> al) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO " + tablename + " ( " +
                COLUMN_BANKID + "," +
                COLUMN_BANKNAME + "," +
                COLUMN_BANKCODE + "," +
                COLUMN_IFSC + "," +
                COLUMN_Channels + "," +
                COLUMN_Verification +
                " ) VALUES ( ?, ?, ?, ?, ?, ?)";

        try {

            // One transaction around the whole batch means N rows commit once instead of once per
            // insert.
            db.beginTransactionNonExclusive();
            // Compiled once and reused. clearBindings after each execute resets the six slots
            // before the next row is bound.
            SQLiteStatement stmt = db.compileStatement(sql);
            for (int i = 0; i < al.size(); i++) {
                // bindString rejects null with IllegalArgumentException. The catch below then
                // skips setTransactionSuccessful, and endTransaction rolls back every row already
                // inserted in this batch.
                stmt.bindString(1, al.get(i).getBankId());
                stmt.bindString(2, al.get(i).getBankName());
                stmt.bindString(3, al.get(i).getBankcode());
                // Concatenating with "" turns the getter's value into text, whatever its type,
                // because every slot is bound with bindString.
                stmt.bindString(4, "" + al.get(i).getIFSCStatus());
                stmt.bindString(5, "" + al.get(i).getChannels());
                // The boolean is stored as "1" or "0", which the Integer Verifications column
                // keeps as 1 or 0.
                stmt.bindString(6, al.get(i).isVerifyNeed() ? "1" : "0");

                stmt.execute();
                stmt.clearBindings();
            }
            stmt.close();
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. Otherwise it rolls
            // back. The handle is then closed in both cases.
            db.endTransaction();
            db.close();
        }

    }

    // Same single-transaction batch pattern as insertBank, writing member rows in the
    // ChildUserInfo column order. A null getter value aborts and rolls back the whole list.
    public void saveCategoryRecord(String tablename, ArrayList<MemebrListGeSe> al) {
        database = this.getWritableDatabase();
        String sql = "INSERT INTO " + tablename + " ( " +
                COLUMN_ID + "," +
                COLUMN_MCODE + "," +
                COLUMN_MNAME + "," +
                COLUMN_FIRM_NAME + "," +
                COLUMN_MOBILE + "," +
                COLUMN_COMMISION + "," +
                COLUMN_BALANCE + "," +
                COLUMN_DMR_BALANCE +
                " ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";


        try {
            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int i = 0; i < al.size(); i++) {
                stmt.bindString(1, al.get(i).getMemberId());
                stmt.bindString(2, al.get(i).getMemberCode());
                stmt.bindString(3, al.get(i).getMemberName());
                stmt.bindString(4, al.get(i).getFirmName());
                stmt.bindString(5, al.get(i).getMobileNo());
                stmt.bindString(6, al.get(i).getCommision());
                stmt.bindString(7, al.get(i).getBalance());
                stmt.bindString(8, al.get(i).getDMRBal());

                stmt.execute();
                stmt.clearBindings();
            }
            stmt.close();
            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    // The state id is turned into text with "" before binding. The target table is expected to
    // have MemberId and STATE_NAME columns, as StateInfo does.
    public void saveState(String tablename, ArrayList<StateData> al) {

        database = this.getWritableDatabase();

        String sql = "INSERT INTO " + tablename + " ( " +
                COLUMN_ID + "," +
                COLUMN_STATE_NAME +
                " ) VALUES ( ?, ?)";


        try {
            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int i = 0; i < al.size(); i++) {
                stmt.bindString(1, "" + al.get(i).getStateID());
                stmt.bindString(2, al.get(i).getStateName());
                stmt.execute();
                stmt.clearBindings();
            }
            stmt.close();
            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    // Writes operator rows in OperatorList column order inside one transaction. Any exception,
    // such as a null getter value, rolls back the full batch.
    public void saveRecord(String tablename, ArrayList<OperatorListGeSe> al) {

        database = this.getWritableDatabase();

        String sql = "INSERT INTO " + tablename + " ( " +
                COLUMN_ServiceId + "," +
                COLUMN_ServiceName + "," +
                COLUMN_SMSCode + "," +
                COLUMN_Servicetype + "," +
                COLUMN_OperatorId + "," +
                COLUMN_Servicemode + "," +
                COLUMN_PLANS_LINK + "," +
                COLUMN_UB +
                ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)";


        try {
            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int i = 0; i < al.size(); i++) {
                stmt.bindString(1, al.get(i).getServiceId());
                stmt.bindString(2, al.get(i).getServiceName());
                stmt.bindString(3, al.get(i).getSMSCode());
                stmt.bindString(4, al.get(i).getServicetype());
                stmt.bindString(5, al.get(i).getOprID());
                stmt.bindString(6, al.get(i).getServicemode());
                stmt.bindString(7, al.get(i).getPlansLink());
                stmt.bindString(8, "" + al.get(i).getUBFlag());



                stmt.execute();
                stmt.clearBindings();
            }
            stmt.close();
            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }

    }
    // ProofDetails keys on ID. An id already present makes SQLiteDatabase.insert log the conflict
    // and return -1, so no row is added.
    public void saveProof(String tablename, int id, String proofname) {
        database = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PID, id);
        contentValues.put(COLUMN_PROOFNAME, proofname);
        database.insert(tablename, null, contentValues);
        database.close();
    }
    // fav is the column to set, not a value. The WHERE text is built from the int, so cityid 12
    // gives "CityID=12" and changes at most that one row.
    public void updateCity(String tablename, String fav, int cityid, int value) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(fav, value);
        database.update(tablename, values, "CityID=" + cityid, null);
        database.close();
    }
    // The parameter shadows the static table name, so the caller's table is the one written. Every
    // row is tagged with the same mobileno, so lists for several numbers can sit side by side.
    public void saveGroupListInfo(String sqtable_GroupListInfo, String mobileno, ArrayList<PatternGroupGeSe> al) {

        database = this.getWritableDatabase();

        String sql = "INSERT INTO " + sqtable_GroupListInfo + " ( " +
                COLUMN_MOBILE + "," +
                COLUMN_GROUPID + "," +
                COLUMN_GROUPNAME +
                ") VALUES ( ?, ?, ?)";


        // Rows commit together. There is no try/finally here, so an exception inside the loop
        // reaches the caller before endTransaction and close run.
        database.beginTransactionNonExclusive();
        SQLiteStatement stmt = database.compileStatement(sql);
        for (int i = 0; i < al.size(); i++) {
            stmt.bindString(1, mobileno);
            stmt.bindString(2, al.get(i).getGroupId());
            stmt.bindString(3, al.get(i).getGroupName());
            stmt.execute();
            stmt.clearBindings();
        }
        stmt.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();

    }
    // Mirrors saveGroupListInfo, writing pattern id and name instead of group id and name, with
    // the mobile number repeated on each row.
    public void savePatternListInfo(String sqtable_PatternListInfo, String mobileno, ArrayList<PatternGroupGeSe> al) {

        database = this.getWritableDatabase();

        String sql = "INSERT INTO " + sqtable_PatternListInfo + " ( " +
                COLUMN_MOBILE + "," +
                COLUMN_PATTERNID + "," +
                COLUMN_PATTERNAME +
                ") VALUES ( ?, ?, ?)";


        database.beginTransactionNonExclusive();
        SQLiteStatement stmt = database.compileStatement(sql);
        for (int i = 0; i < al.size(); i++) {
            stmt.bindString(1, mobileno);
            stmt.bindString(2, al.get(i).getPatternId());
            stmt.bindString(3, al.get(i).getPatternName());
            stmt.execute();
            stmt.clearBindings();
        }
        stmt.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();

    }
    // Ids and favourite flags are bound as longs into the Integer columns. CityID is the primary
    // key, so a repeated id throws a constraint exception mid-loop.
    public void saveCity(String tablename, ArrayList<CityGeSe> al) {
        database = this.getWritableDatabase();
        String sql = "INSERT INTO " + tablename + " ( " + COLUMN_CITYID + "," +
                COLUMN_CITYNAME + "," +
                COLUMN_isFavourite +
                ") VALUES ( ?, ?, ?)";


        database.beginTransactionNonExclusive();
        // The finally block ends the transaction without success when the loop throws, so a
        // duplicate id rolls back the whole list, closes the handle, and the exception still
        // reaches the caller.
        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int i = 0; i < al.size(); i++) {
                stmt.bindLong(1, al.get(i).getCityid());
                stmt.bindString(2, al.get(i).getCityname());
                stmt.bindLong(3, al.get(i).getFavourite());
                stmt.execute();
                stmt.clearBindings();
            }
            stmt.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

    }
    // The empty where clause adds no WHERE, so every row in ThemeInfo is changed. On an empty
    // table nothing happens, so insertTheme has to have run first.
    public void updateTheme(String value) {
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_Themename, value);
            database.update(sqtable_ThemeInfo, values, "", null);
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();

        }
    }
    // Adds a row each call. Repeated calls leave several theme rows, all of which updateTheme
    // later overwrites together.
    public void insertTheme(String value) {
        database = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_Themename, value);
        database.insert(sqtable_ThemeInfo, null, contentValues);
        database.close();
    }
    // Appends a UserInfo row. Earlier logins are not replaced.
    public void insertLoginDetail(String userid, String pass) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_UserID, userid);
        contentValues.put(COLUMN_Password, pass);
        database.insert(sqtable_UserInfo, null, contentValues);
        database.close();


    }
    // time is stored exactly as given. deleteChatRecords compares it as text against a "yyyy-MM-dd
    // HH:mm:ss" string, so only times in that format sort and expire correctly.
    public void saveChat(String tablename, String mobileno, String usertype, String message, String time) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_MOBILE, mobileno);
        contentValues.put(COLUMN_Usertype, usertype);
        contentValues.put(COLUMN_MSG, message);
        contentValues.put(COLUMN_MSGTime, time);
        database.insert(tablename, null, contentValues);
        database.close();
    }
    public void savePaymentMode(String tablename, int id, String paymentmode) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PID, id);
        contentValues.put(COLUMN_PAYMENTMODE, paymentmode);
        database.insert(tablename, null, contentValues);
        database.close();

    }
    // Generic one-column insert, for example into SMSCenter with COLUMN_cellno. Every other column
    // of the new row is left NULL.
    public void saveData(String tablename, String column, String value) {
        database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        database.insert(tablename, null, contentValues);
        database.close();
    }
    // The cutoff is now shifted by hours, and rows whose MsgTime text sorts before it are deleted.
    // With hours = -24 the cutoff is the same clock time one day back, so messages older than a
    // day go.
    public void deleteChatRecords(String tablename, int hours) {
        if (isTableExists(tablename)) {
            database = this.getWritableDatabase();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());//  you can set your custom value as well to calculate your difference
            cal.add(Calendar.HOUR_OF_DAY, hours);

            // String comparison works as time order here because the zero-padded format puts year,
            // month, day, hour, minute and second from most to least significant.
            final String DELETE_QUERY = "DELETE from " + tablename + " WHERE " + COLUMN_MSGTime + " < '" + simpleDateFormat.format(cal.getTime()) + "'";
            database.execSQL(DELETE_QUERY);
            database.close();
        }
    }
    // A dropped table is not re-created until onCreate runs again, which happens only for a new
    // file or a version change.
    public void dropTable(String tablename) {
        if (isTableExists(tablename)) {
            database = this.getWritableDatabase();
            database.execSQL("DROP TABLE IF EXISTS " + tablename);
            database.close();
        }
    }
    // Removes every row but keeps the table, so later inserts still work. A missing table is
    // skipped silently.
    public void deleteData(String tablename) {
        if (isTableExists(tablename)) {
            database = this.getWritableDatabase();
            final String DELETE_QUERY = "DELETE FROM  " + tablename;
            database.execSQL(DELETE_QUERY);

            database.close();
        }
    }
    // Prefix search: "Ba" becomes "Ba%". SQLite's LIKE ignores case for ASCII letters, so "ba"
    // matches too. Returns null when the table does not exist.
    public Cursor getcityList(String tablename, String cityname) {
        if (isTableExists(tablename)) {
            database = this.getReadableDatabase();
            final String SELECT_QUERY = "select CityName,CityID,isFavourite from " + tablename + " where CityName like ?";
            Cursor cursor = database.rawQuery(SELECT_QUERY, new String[]{cityname + "%"});
            return cursor;
        }
        return null;
    }
    // search must be at least three characters, because substring(0, 3) throws for anything
    // shorter. Only those first three characters pick the column to search.
    public Cursor getTimeRecordList(String search, String tablename) {
        if (isTableExists(tablename)) {
            database = this.getReadableDatabase();
            String firstWord = search.substring(0, 3);
            final String SELECT_QUERY;
            // All three are digits, for example "987...", so the search runs by mobile number.
            if (firstWord.matches("[0-9]{3}")) {
                SELECT_QUERY = "select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + tablename + " where " + COLUMN_MOBILE + " like ?";
            } else if (firstWord.matches("^[a-zA-Z]{1,2}[0-9]{1,5}")) {
                SELECT_QUERY = "select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + tablename + " where " + COLUMN_MCODE + " like ?";
            } else {
                // Any other prefix, for example "Sha", searches by firm name. Every branch returns
                // the same four columns and prefix-matches the full search text.
                SELECT_QUERY = "select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + tablename + " where " + COLUMN_FIRM_NAME + " like ?";
            }
            Cursor cursor = database.rawQuery(SELECT_QUERY, new String[]{search + "%"});
            return cursor;
        }
        return null;
    }
    // Takes its handle straight from getReadableDatabase rather than the shared field. Matches
    // bank names by prefix.
    public Cursor getBankList(String search, String tablename) {
        if (isTableExists(tablename)) {
            final String SELECT_QUERY = "select * from " + tablename + " where " + COLUMN_BANKNAME + " like ?";
            Cursor cursor = this.getReadableDatabase().rawQuery(SELECT_QUERY, new String[]{search + "%"});
            return cursor;
        }
        return null;
    }
    // A failing query, for example on a table that does not exist, is logged and gives null
    // instead of throwing.
    public Cursor getRecordList(String tablename) {
        try {
            database = this.getReadableDatabase();
            final String SELECT_QUERY = "select * from " + tablename;
            Cursor cursor = database.rawQuery(SELECT_QUERY, null);
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return null;
    }
    // Only the value is bound. The column name is placed into the SQL text as given.
    public Cursor getParticularRecord(String tablename, String column, String value) {
        try {
            database = this.getReadableDatabase();
            final String SELECT_QUERY = "select * from " + tablename + " where " + column + " = ?";
            Cursor cursor = database.rawQuery(SELECT_QUERY, new String[]{String.valueOf(value)});
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return null;
    }
    // Returns at most one row: the city with the highest CityID, or an empty cursor for an empty
    // table.
    public Cursor getLastCity(String tablename) {
        try {
            database = this.getReadableDatabase();
            final String SELECT_QUERY = "SELECT * FROM " + tablename + " ORDER BY " + COLUMN_CITYID + " DESC LIMIT 1";
            Cursor cursor = database.rawQuery(SELECT_QUERY, null);
            return cursor;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return null;
    }
    // servicetype is placed into the SQL text as the body of the IN list, so the caller supplies
    // it already formatted, for example "'5','7'".
    public Cursor getOperatorList(String tablename, String servicetype) {

        database = this.getReadableDatabase();
        final String SELECT_QUERY = "select * from " + tablename + " where " + COLUMN_Servicetype + " IN (" + servicetype + ")";
        Cursor cursor = database.rawQuery(SELECT_QUERY, null);
        return cursor;


    }
    // mode is written inside quotes, so mode 2 becomes ServiceMode = '2' and matches the text that
    // saveRecord stored.
    public Cursor getOperatorList(String tablename, String type, int mode) {

        database = this.getReadableDatabase();
        final String SELECT_QUERY = "select * from " + tablename + " where " + COLUMN_Servicetype + " = '" + type + "'" + " and " + COLUMN_Servicemode + " = '" + mode + "'";
        Cursor cursor = database.rawQuery(SELECT_QUERY, null);
        return cursor;
    }
    // Same mode filter as the three-argument overload, but across every service type.
    public Cursor getOperatorList(String tablename, int mode) {

        database = this.getReadableDatabase();
        final String SELECT_QUERY = "select * from " + tablename + " where " + COLUMN_Servicemode + " = '" + mode + "'";
        Cursor cursor = database.rawQuery(SELECT_QUERY, null);
        return cursor;

    }
    // Every row in the given table carrying the old number is changed, not just the first one.
    public void updateMobno(String tablename, String newmobno, String oldmobno) {
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_MOBILE, newmobno);
            database.update(tablename, values, COLUMN_MOBILE + " = ?", new String[]{String.valueOf(oldmobno)});
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();
        }
    }
    // Sets column1 to value1 on rows where column equals value. An empty column name updates every
    // row in the table instead.
    public void update1Column(String tablename,String column,String value,String column1,String value1) {
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column1, value1);
            if(!column.isEmpty()) {
                database.update(tablename, values, column + " = ?", new String[]{String.valueOf(value)});
            }else {
                database.update(tablename, values, null, null);
            }
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();
        }
    }
    // Like update1Column, but writes two columns, the second as an int. There is no empty-column
    // branch, so a filter column is required.
    public void update2Column(String tablename, String column, String value, String column1, String value1, String column2, int value2) {
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column1, value1);
            values.put(column2, value2);
            database.update(tablename, values, column + " = ?", new String[]{String.valueOf(value)});
            database.close();
        } catch (Exception e) {
            database.close();
            e.printStackTrace();
        }
    }
    // Opens the shared handle when needed and queries sqlite_master. Other methods call this first
    // and then replace the handle with their own.
    public boolean isTableExists(String tableName) {
        if (database == null || !database.isOpen()) {
            database = this.getReadableDatabase();
        }
        // getReadableDatabase normally returns a writable handle. When that happens the handle is
        // closed and reopened here, so each check starts from a newly opened connection.
        if (!database.isReadOnly()) {
            database.close();
            database = this.getReadableDatabase();
        }
        // An index on the table has the same tbl_name, so DISTINCT collapses those rows. Any
        // result row means the table exists.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;  //false if table does not exists`
    }

    // Closes the shared handle before letting SQLiteOpenHelper release its own reference.
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    // Runs any read query text as given and returns its cursor. On any exception it logs and
    // returns null, so callers must check for null and close the cursor.
    public Cursor getData(String queryString) {
        Cursor res=null;
        try {
        res = this.getReadableDatabase().rawQuery( queryString, null);
        }catch (Exception e){
            e.printStackTrace();

        }
        return res;
    }

}
