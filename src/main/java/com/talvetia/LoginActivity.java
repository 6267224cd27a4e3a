/*
 * Runs the login screen. It fills the user ID and password from a remembered database row, checks
 * the input, and sends a login request through LoginLib. onCreate sets the shared
 * CommonSettingGeSe values, starts the location permission flow, reads the saved login and theme
 * rows and wires the listeners. The login click checks the fields, rewrites or clears the
 * remembered row, picks an OTP flag from the OTPStatus table and calls LoginRequest. Its callback
 * refreshes the push token when needed on a "0" result and then opens the OTP dialog or HomePage;
 * any other result shows the server's message. The request reads longitude and latitude from
 * ResponseString, which getlocation fills from the last known fix.
 */
package com.talvetia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.norvalia.sRequestClass;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends LocationPermissionActivity, whose checkPermissionAndStartLocation is called from
 * onCreate. Implements PermissionListener so that PermissionHelper reports location grants and
 * denials back to the two callbacks at the end of the class.
 */
public class LoginActivity extends LocationPermissionActivity implements PermissionListener {

    /**
     * First holds fine and coarse location for the startup request; getlocation replaces it with
     * fine location alone, and onPermissionsGranted compares the number of granted permissions
     * against whatever length it holds at that moment.
     */
    String[] PERMISSIONS;
    Button loginButton, SMSButton;
    String user, pwd;
    TextView forgot_pwd;
    private static final String TAG = "121";
    CheckBox chkRem;
    SessionManage session;
    BaseActivity baseActivity;
    File extBaseDir;
    File tempFile;
    String PhoneModel, AndroidVersion, AppVersion;
    TextView footer, txtCustomerCare;
    /**
     * Characters the password may not contain: single quote, double quote and space. They are
     * checked on every keystroke and again when login is clicked.
     */
    char chars[] = {'\'', '\"', ' '};
    Location location;
    double latitude, longitude, accurcy;
    protected LocationManager locationManager;
    //for APIPermisionHelper
    private PermissionHelper permissionHelper;
    String stcode;
    private EasyLocationUtility locationUtility;
    EditText txtUserId, txtPassword;
    DatabaseHelper db = null;

    /**
     * c reads the remembered login row and c2 the theme row; both are read once in onCreate and
     * closed straight after.
     */
    public static Cursor c, c2;

    private ActivityResultLauncher<String[]> locationPermissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Replaces the default back action with a confirmation dialog. On yes it launches the home
        // screen in a fresh task and finishes this activity, so back never returns to an earlier
        // screen of the app.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage("Do you want to exit?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // addFlags keeps the CLEAR_TOP set just above, so the home intent
                                // carries CLEAR_TOP, NEW_TASK and CLEAR_TASK together.
                                startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(startMain);
                                finish();
                            }
                        })
                        .create()
                        .show();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // If either location permission is missing, the system dialog is shown with request code
        // 1; otherwise location starts at once.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }else{
            checkPermissionAndStartLocation();
        }
        // The instanceof check installs the crash handler only when none of this type is in place,
        // so reopening the screen does not replace a handler that is already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.talvetia.CrashingReport.ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new com.talvetia.CrashingReport.ExceptionHandler(
                            this, "LoginActivity"));
        }

        // These shared settings are set before DatabaseHelper is created and before the footer
        // reads the version back from CommonSettingGeSe.
        CommonSettingGeSe.setDatabaseVersion(24);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setAppName(this.getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.rechargeservice.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(com.norvalia.R.drawable.icon);
        CommonSettingGeSe.setVersion("1.56");
        CommonSettingGeSe.setApplicationID("com.talvetia");

        checkPermissionAndStartLocation();

        db = new DatabaseHelper(this);
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);

        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);

        baseActivity = new BaseActivity();

        // Device model, OS release and app version are sent with every login request built below.
        PhoneModel = Build.MODEL;
        AndroidVersion = Build.VERSION.RELEASE;
        AppVersion = "1.56";

        loginButton = (Button) findViewById(R.id.btn);
        SMSButton = (Button) findViewById(R.id.btn_sms);
        txtUserId = (EditText) findViewById(R.id.username);
        txtPassword = (EditText) findViewById(R.id.password);
        forgot_pwd = (TextView) findViewById(R.id.forgot_password);
        chkRem = (CheckBox) findViewById(R.id.chkRem);
        footer = (TextView) findViewById(R.id.footer_login);
        txtCustomerCare = (TextView) findViewById(R.id.customer_care);
        footer.setText(" (Ver: " + CommonSettingGeSe.getVersion() + ")");

        if ("https://www.rechargeservice.example/mRechargeWSA/".toLowerCase().contains("www.firstpartner.example") || "https://www.rechargeservice.example/mRechargeWSA/".toLowerCase().contains("www.secondpartner.example")) {
            SMSButton.setVisibility(View.GONE);
        }
        BaseActivity.required1 = true;
        BaseActivity.required = true;
        session = new SessionManage(LoginActivity.this);

        // Warns while typing but does not block input; the login click repeats the same check and
        // refuses to continue. For example, typing "ab c" shows the warning when the space is
        // entered and again on each later change while the space remains.
        txtPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String str = s.toString();
                Boolean ret = false;

                // The loop does not stop at the first match; ret only records whether any
                // forbidden character occurs.
                for (char c : chars) {
                    if (str.contains(Character.toString(c))) {
                        ret = true;
                    }
                }
                if (ret) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg),

                            com.norvalia.R.drawable.error);
                }
            }

        });
        // Makes a folder named after the app under external storage, calling mkdirs a second time
        // if the first attempt returned false.
        extBaseDir = baseActivity.GetExternalStorage();
        File folder = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        boolean success = true;

        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (!success) {
            success = folder.mkdirs();
        }

        // When a remembered row exists, its UserID and Password fill the fields and Remember is
        // ticked, so the next login rewrites that same row.
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                user = c.getString(c.getColumnIndex("UserID"));
                pwd = c.getString(c.getColumnIndex("Password"));
                txtUserId.setText(user);
                txtPassword.setText(pwd);
                chkRem.setChecked(true);
            }
        }

        c.close();

        if (c2 != null) {
            if (c2.moveToFirst()) {
                // The theme name from the first theme row goes into Constants.themeDetail for the
                // other screens to use.
                Constants.themeDetail = c2.getString(c2.getColumnIndex("Themename"));
            }
        }
        c2.close();

        txtPassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; a touch counts as
                // hitting it when its raw X lies within that drawable's width from the field's
                // right edge, e.g. right edge 1000 and icon width 60 means X of at least 940.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // releasing the right-hand icon hides the password again
                        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Returning true consumes the touch so the field does not also act on it,
                        // such as moving the cursor.
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // pressing the right-hand icon shows the password as plain text
                        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        return true;
                    }
                }
                // Touches outside the icon, or other actions such as MOVE, fall through to normal
                // EditText handling.
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Checks run in a fixed order: empty user ID, empty password, a forbidden password
                // character, then a non-alphanumeric user ID. The first failure shows a toast and
                // stops the login.
                if (txtUserId.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid),

                            com.norvalia.R.drawable.error);
                    txtUserId.requestFocus();
                } else if (txtPassword.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword),

                            com.norvalia.R.drawable.error);
                    txtPassword.requestFocus();
                } else {
                    if (!txtPassword.getText().toString().isEmpty()) {
                        for (char c : chars) {
                            if (txtPassword.getText().toString().contains(Character.toString(c))) {
                                BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg),

                                        com.norvalia.R.drawable.error);
                                return;
                            }
                        }
                    }
                    if (!txtUserId.getText().toString().isEmpty()) {
                        boolean specialChar = false;
                        // Any character that is not a letter or digit, e.g. the underscore in
                        // "ab_12", marks the ID as invalid.
                        for (int i = 0; i < txtUserId.getText().toString().length(); i++) {

                            if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(i)))
                                specialChar = true;
                        }
                        if (specialChar) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.uid_error), com.norvalia.R.drawable.error);
                            txtUserId.requestFocus();
                            return;
                        }
                    }
                    // Both branches clear the UserInfo table, so it holds at most one remembered
                    // row, and a row is written only when Remember is ticked.
                    if (chkRem.isChecked()) {
                        db.deleteData(DatabaseHelper.sqtable_UserInfo);
                        db.insertLoginDetail(txtUserId.getText().toString(), txtPassword.getText().toString());
                    } else {
                        db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    }

                    user = txtUserId.getText().toString();
                    pwd = txtPassword.getText().toString();

                    if (BaseActivity.isInternetConnected(LoginActivity.this)) {

                        // Looks up an OTPStatus row whose MobileNumber equals the typed user ID;
                        // the login request gets flag 0 when such a row exists and 1 otherwise.
                        Cursor c = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);

                        String loginValue;
                        if (c != null && c.getCount() > 0) {
                            // Longitude is passed before latitude, both taken from whatever
                            // ResponseString last stored.
                            loginValue = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersion, 0, ResponseString.getLongitude(), ResponseString.getLattitude());
                        } else {
                            loginValue = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersion, 1, ResponseString.getLongitude(), ResponseString.getLattitude());
                        }
                        c.close();

                        // LoginRequest sends the user and pwd fields set just above together with
                        // the built request string.
                        LoginRequest(LoginActivity.this, loginValue, "DoLogin");

                    } else {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.checkinternet),

                                com.norvalia.R.drawable.error);
                    }
                }
            }
        });


        forgot_pwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(i, 1);

            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // The footer opens BaseActivity.footer_url in whatever app handles VIEW intents
                // for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footer_url));
                startActivity(browserIntent);

            }
        });
    }


    /**
     * Hands the request to LoginLib.callData with TAG and the transaction mode. The callback
     * receives a result string in which "0" means success and anything else means failure with a
     * message in ResponseString.getStmsg().
     */
    public void LoginRequest(final Context context, final String loginValue, final String TransMode) {

        LoginLib loginlib = new LoginLib(this);
        loginlib.callData(TAG, TransMode, user, pwd, loginValue, new callback() {
            public void run(String result) {
                try {
                    if (result.equalsIgnoreCase("0")) {

                        // A new push token is fetched when none is saved yet, or when the saved
                        // one differs from ResponseString's notify key. The fetch is asynchronous,
                        // so navigation below goes ahead without waiting for it.
                        if (!session.getTokenStatus()) {
                            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(LoginActivity.this, "Token Fetch Failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Token successfully retrieved
                                    String token = task.getResult();
                                    // The fetched token is stored in the session first, because
                                    // sendTokenToServer is given the session rather than the
                                    // token.
                                    session.setToken(token);

                                    if (!session.getToken().isEmpty()) {
                                        try {
                                            new BasePage().sendTokenToServer(LoginActivity.this,session,false,false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(LoginActivity.this,
                                                    LoginActivity.this.getResources().getString(com.norvalia.R.string.error_occured),
                                                    com.norvalia.R.drawable.error);
                                        }
                                    }
                                }
                            });
                        } else if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(LoginActivity.this, "Token Fetch Failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Token successfully retrieved
                                    String token = task.getResult();
                                    session.setToken(token);

                                    if (!session.getToken().isEmpty()) {
                                        try {
                                            new BasePage().sendTokenToServer(LoginActivity.this,session,false,false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(LoginActivity.this,
                                                    LoginActivity.this.getResources().getString(com.norvalia.R.string.error_occured),
                                                    com.norvalia.R.drawable.error);
                                        }
                                    }
                                }
                            });
                        }

                        // The progress dialog is closed on both the success and failure paths
                        // before anything else is shown.
                        BasePage.closeProgressDialog();

                        // An OTP status of 1 shows a LoginOTP dialog that cannot be cancelled. Any
                        // other value opens HomePage with a slide animation and leaves this
                        // activity in the back stack.
                        if (ResponseString.getOTPStatus() == 1) {

                            FragmentManager fm = getFragmentManager();
                            LoginOTP lotp = new LoginOTP();
                            lotp.setCancelable(false);
                            lotp.show(fm, "dialog");


                        } else {
                            Context context1 = LoginActivity.this;

                            Intent i = new Intent(LoginActivity.this, HomePage.class);

                            startActivity(i);
                            overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                        }

                    } else {
                        BasePage.closeProgressDialog();

                        BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(),
                                com.norvalia.R.drawable.error);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.error_occured),
                            com.norvalia.R.drawable.error);
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.error_occured),
                            com.norvalia.R.drawable.error);
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.error_occured),
                            com.norvalia.R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen is left, so it does not outlive the
        // activity.
        BaseActivity.closeProgressDialog();
    }

    /**
     * Runs only when both location permissions are held. It asks for the best provider for coarse
     * accuracy at no cost, with enabledOnly false, so a disabled provider may be chosen. A last
     * known fix is stored as strings in ResponseString; without one, an EasyLocationUtility is
     * created and fine location is requested again.
     */
    private void getlocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setAccurcy(location.getAccuracy() + "");
            } else {
                locationUtility = new EasyLocationUtility(this);
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * Asks only for permissions that are not yet held. It builds a PermissionHelper for the
     * LOCATION group with request code 5000 and a rationale message, and the results come back to
     * this class's callbacks.
     */
    private void requestPermission(String[] permission) {

        if (!BasePage.hasPermissions(this, permission)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000) // to differentiate which request is approved or denied on callbacks
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionsList) {

        // When the number granted equals the length of PERMISSIONS, e.g. one fine-location entry
        // and one grant, requestPermission runs again, and it asks nothing once everything is
        // held.
        if (PERMISSIONS.length == acceptedPermissionsList.size()) {

            requestPermission(PERMISSIONS);
        }
    }

    /**
     * A denial is ignored here, so no further request follows from it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionsList) {

    }
}
