/*
 * Provides the base activity that the app's screens extend. setContentView wraps each subclass
 * layout inside a drawer layout with a toolbar, navigation header and footer, then runs the
 * no-argument onCreate, which wires the views, builds the drawer menu and dispatches drawer taps.
 * Shared state lives in static holders: ResponseString carries session values and the last server
 * status code and message, Constants keeps the shared progress and message dialogs and the menu
 * labels, and static header TextViews let setOnlyBalance refresh balances from anywhere. Other
 * screens react to local broadcasts such as "home_bal_update", "drawer_menu", "goBack" and
 * "token_send". The remaining methods are helpers for dates, versions, SOAP requests sent through
 * Volley, local database lookups, contacts, files, Base64 images and printed receipts.
 */
package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsyncSendToken;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.location.LocationPermissionActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePage extends LocationPermissionActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Root drawer layout, inflated in setContentView. Every drawer open and close in the class
     * goes through it, so it stays null until a subclass has called setContentView.
     */
    public DrawerLayout fullLayout;
    /**
     * Static, so the navigation header inflated by the most recent setContentView is the one all
     * instances see. onCreate adds it to the drawer list as a header row that cannot be selected.
     */
    public static View mHeader, mHeadertemp;
    /**
     * Static so that static helpers such as setOnlyBalance can update the header balance, discount
     * and outstanding text without an activity reference. They point at the views of whichever
     * screen last ran onCreate, and stay null until one has.
     */
    static TextView textpagename, txtbal, userbal, userdisc, userOutstanding, name;
    public static HashMap<String, Integer> PaymentModeList;
    /**
     * Message for the most recent failed checkSMSPin call. A passing check does not reset it, so
     * read it only right after checkSMSPin has returned false.
     */
    public static String ErrorSMSPin = "";

    static String tcLink = "";
    /**
     * Opened in the device browser when the footer text is tapped.
     */
    static String footer_url = "https://www.portal-home.example/";

    ImageView imgarrow, imgmore, imglastrecharge;
    private LinearLayout toolbar;
    LinearLayout lltoolbarone, lltoolbartwo;
    public ListView mDrawerList;
    static TextView footer;
    TextView tv_shopname, tv_bal;
    private NavigationView navigationView;
    private WebView mWebView;
    DatabaseHelper db;
    DrawerListAdapter adapter;
    ArrayList<drawer_listview_item> drawerArray;
    drawer_listview_item drawerlist;

    /**
     * Drawer titles loaded from string resources in onCreate. The same strings also act as keys
     * when a drawer row is tapped, because the click handler matches rows by their displayed title
     * text.
     */
    String home, trnstatus, balance, syncUser, lastrecharge, contactus, logout, comingsoon, chat, notification, ctc;
    /**
     * Socket timeout in milliseconds (60000 is one minute), passed to every DefaultRetryPolicy
     * built in this class.
     */
    public static int connectTimeout = 60000;
    String msg;
    SessionManage session;
    /**
     * The sync-chain tasks are kept as fields so that each task's callback can reach a task that
     * is only assigned after that callback has been written.
     */
    AsynctaskMemberList atw1;
    AsynctaskNewsTicker atw2;
    AsynctaskPatternList myTask;
    AsynctaskGroupList myTask2;
    AsynctaskPaymentMode payAsynctask;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Lets a caller of the four-argument toastValidationMessage run code once the message dialog
     * has been dismissed.
     */
    public interface OnCallBackListener {
        void OnDone();
    }

    @Override
    public void setContentView(int layoutResID) {
        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        mHeader = getLayoutInflater().inflate(R.layout.nav_header, null, false);
        FrameLayout activityContainer = (FrameLayout) fullLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(fullLayout);
        onCreate();
    }

    protected boolean useDrawerToggle() {
        return true;
    }

    protected boolean useToolbar() {
        return true;
    }

    /**
     * Setup step run from setContentView, separate from the lifecycle onCreate(Bundle). It loads
     * the labels, binds the toolbar, header and footer views, copies member type and level into
     * Constants, builds and attaches the drawer list, and installs the click, scroll and refresh
     * listeners.
     */
    protected void onCreate() {
        home = getResources().getString(R.string.home_page);
        trnstatus = getResources().getString(R.string.trnstatus);
        balance = getResources().getString(R.string.balance);
        contactus = getResources().getString(R.string.contactus);
        logout = getResources().getString(R.string.btn_logout);
        syncUser = getResources().getString(R.string.syncuser);
        lastrecharge = getResources().getString(R.string.ministatement);
        comingsoon = getResources().getString(R.string.comingsoon);
        notification = getResources().getString(R.string.notification_txt);
        ctc = getResources().getString(R.string.ctc_tequest);
        // The chat title comes from ResponseString rather than resources, so the drawer shows the
        // server-provided wording.
        chat = ResponseString.getChatTitle();

        // A new helper is created for each screen. OperatorList(String, int) and GetList() read
        // this field without creating their own helper, so they rely on onCreate having run first.
        db = new DatabaseHelper(this);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);

        toolbar = (LinearLayout) findViewById(R.id.toolbar);

        imgarrow = (ImageView) findViewById(R.id.img_arrow);
        imgmore = (ImageView) findViewById(R.id.img_more);
        imglastrecharge = (ImageView) findViewById(R.id.img_lastrecharge);
        txtbal = (TextView) findViewById(R.id.txt_bal);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_bal = (TextView) findViewById(R.id.tv_bal);
        textpagename = (TextView) findViewById(R.id.txt_pagename);

        navigationView = (NavigationView) findViewById(R.id.navigationView);

        // These lookups go through mHeader instead of the activity. The header is not attached to
        // the view hierarchy until addHeaderView runs further down, so findViewById on the
        // activity would not find its children.
        name = (TextView) mHeader.findViewById(R.id.header_userName);
        userbal = (TextView) mHeader.findViewById(R.id.userBal);
        userdisc = (TextView) mHeader.findViewById(R.id.userDisc);
        userOutstanding = (TextView) mHeader.findViewById(R.id.userOutstanding);
        footer = (TextView) findViewById(R.id.footer);

        lltoolbarone = (LinearLayout) findViewById(R.id.tool_layoutone);
        lltoolbartwo = (LinearLayout) findViewById(R.id.tool_layouttwo);

        // The page-name view starts out showing the balance. useupdatetoolbar later replaces that
        // text with a screen title.
        textpagename.setText(ResponseString.getBal());
        tv_shopname.setText(ResponseString.getFirm());

        // Tapping the last-recharge icon fetches and shows the most recent recharge through
        // lastRechargeStatus.
        imglastrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastRechargeStatus(BasePage.this);

            }
        });

        imgmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullLayout.openDrawer(Gravity.START);
            }
        });

        // Member type and level arrive as strings. Each is parsed only when it is non-empty;
        // otherwise Constants keeps its previous value, and a non-numeric string throws
        // NumberFormatException here. setmDrawerList compares the two values to decide whether the
        // mini statement entry appears.
        if (!ResponseString.getMemberType().isEmpty()) {
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        }
        if (!ResponseString.getRTLevel().isEmpty()) {
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
        }
        // Must run before the adapter below is built, because it creates the drawerArray list that
        // the adapter is given.
        setmDrawerList();

        name.setText(ResponseString.getFirm());
        userbal.setText(ResponseString.getBal());
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        // The footer shows the resource text followed by " (Ver: ", the version from
        // CommonSettingGeSe and a closing parenthesis.
        footer.setText(getResources().getString(R.string.footer) + " (Ver: " + CommonSettingGeSe.getVersion() + ")");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setDistanceToTriggerSync(10); // in dips
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // Pull-to-refresh shows the spinner for a fixed 4000 ms, then stops it, asks for a fresh
        // balance and rebuilds the drawer entries. The header balance is updated by setBalance's
        // callback whenever that runs, which can be after the spinner has already gone.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        setBalance();
                        setmDrawerList();
                        // A new adapter is needed because setmDrawerList has just replaced
                        // drawerArray with a new list, while the old adapter still holds the
                        // previous list.
                        adapter = new DrawerListAdapter(BasePage.this, R.layout.drawer_listview_item, drawerArray);
                        mDrawerList.setAdapter(adapter);
                    }
                }, 4000);
            }
        });

        adapter = new DrawerListAdapter(BasePage.this, R.layout.drawer_listview_item, drawerArray);
        // The header is added before setAdapter, which older ListView versions require. Because it
        // is passed as not selectable, tapping it never reaches the item click handler.
        mDrawerList.addHeaderView(mHeader, null, false);
        mDrawerList.setAdapter(adapter);


        //to send open broadcast from base page
        imgarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow does nothing itself. It only broadcasts "goBack", and whatever
                // receiver the current screen registered decides what going back means.
                Intent broadcast = new Intent("goBack");
                LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(broadcast);
            }
        });

        mDrawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the list's first row, the header, is the
                // top visible item. Otherwise a downward scroll inside the list would start a
                // refresh instead of scrolling.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(footer_url));
                startActivity(browserIntent);
            }
        });
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes each drawer row's root view is a LinearLayout containing a title
                // TextView. Rows are told apart by that title's text, not by position, because the
                // optional chat, mini statement and call entries shift positions.
                LinearLayout linearLayoutParent = (LinearLayout) view;
                TextView menuname = (TextView) linearLayoutParent.findViewById(R.id.title);
                String menuName = menuname.getText().toString();

                // Three titles are handled here: balance, the click-to-call entry and sync. Every
                // other title is forwarded as a "drawer_menu" broadcast with the title in
                // "menu_name", and the current screen's receiver acts on it.
                if (!menuName.equals(getResources().getString(R.string.balance))) {

                    // Click-to-call runs in two steps. GetClickToCallCounter goes first; on status
                    // "0" its message is shown as a Yes/No question, and Yes sends
                    // ClickToCallRequest, whose status picks a success or error icon for the reply
                    // message. Any other first status closes the progress dialog and shows the
                    // message as an error.
                    if (menuName.equals(ctc)) {
                        fullLayout.closeDrawer(Gravity.START);
                        try {
                            if (isInternetConnected(BasePage.this)) {
                                new AsyncTaskCommon(BasePage.this, new callback() {
                                    @Override
                                    public void run(String result) {
                                        // The status code and message are read from
                                        // ResponseString, the shared holder that responses fill
                                        // with STCODE and STMSG (as requestForImageDownload and
                                        // GetStateList do in this class).
                                        if (ResponseString.getStcode().equals("0")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                            builder.setMessage(ResponseString.getStmsg()).setCancelable(false).setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable
                                                    .confirmation).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    if (isInternetConnected(BasePage.this)) {
                                                        new AsyncTaskCommon(BasePage.this, new callback() {
                                                            @Override
                                                            public void run(String result) {
                                                                if (ResponseString.getStcode().equals("0")) {
                                                                    toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.success);
                                                                } else {
                                                                    toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);
                                                                }
                                                            }
                                                        }, "", "").onPreExecute(("ClickToCallRequest"));
                                                    } else {
                                                        toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                    }
                                                }
                                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        } else {
                                            closeProgressDialog();
                                            toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                }, "", "").onPreExecute("GetClickToCallCounter");
                            } else {
                                toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (menuName.equals(getResources().getString(R.string.syncuser))) {
                        // Sync reloads server lists. A progress dialog is shown first unless the
                        // activity is finishing. The chain ends in the news callback, which sends
                        // the news text on "home_bal_update" and a "token_send" broadcast with
                        // success_dialog true and progressNeed false.
                        fullLayout.closeDrawer(Gravity.START);

                        if (!((BasePage.this).isFinishing())) {
                            showProgressDialog(BasePage.this);
                        }
                        try {
                            if (isInternetConnected(BasePage.this)) {
                                session = new SessionManage(BasePage.this);
                                new LoginLib(BasePage.this);

                                // Member types other than "1" and "2" fetch the service list and
                                // then the news. Types "1" and "2" run a longer chain: pattern
                                // list, group list, member list, payment modes, then news. Each
                                // step's callback hands the next task its request name through
                                // onPreExecute, so the steps follow one after another.
                                if (!ResponseString.getMemberType().equals("1") && !ResponseString.getMemberType().equals("2")) {
                                    atw2 = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                        @Override
                                        public void run(String result) {
                                            Intent broadcast = new Intent("home_bal_update");
                                            broadcast.putExtra("news", result);
                                            broadcast.putExtra("isBal", false);
                                            broadcast.putExtra("isNews", true);
                                            LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(broadcast);

                                            Intent broadcast4 = new Intent("token_send");
                                            broadcast4.putExtra("success_dialog", true);
                                            broadcast4.putExtra("progressNeed", false);
                                            LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(broadcast4);
                                        }
                                    });
                                    AsynctaskOperatorList atw3 = new AsynctaskOperatorList(BasePage.this, new operatorListCallback() {
                                        @Override
                                        public void run(ArrayList<OperatorListGeSe> oprListGeSes) {
                                            atw2.onPreExecute("GetNewsList");
                                        }
                                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false);
                                    atw3.onPreExecute("GetServiceList");
                                } else {
                                    // These callbacks refer to myTask2, atw1, payAsynctask and
                                    // atw2 before those fields are assigned. This works only
                                    // because myTask.onPreExecute is called last, after every
                                    // field in the chain is set. Starting myTask any earlier would
                                    // leave the later fields null when their callbacks run.
                                    myTask = new AsynctaskPatternList(BasePage.this, new PGinterface() {
                                        @Override
                                        public void run(ArrayList<PatternGroupGeSe> PatternList) {
                                            myTask2.onPreExecute("GetGroupList");
                                        }
                                    }, "PATTERNID", "PATTERNNAME");

                                    myTask2 = new AsynctaskGroupList(BasePage.this, new PGinterface() {
                                        @Override
                                        public void run(ArrayList<PatternGroupGeSe> GroupList) {
                                            atw1.onPreExecute("GetMemberList");
                                        }
                                    }, "GROUPID", "GROUPNAME");

                                    atw1 = new AsynctaskMemberList(BasePage.this, new MemberListCallback() {
                                        @Override
                                        public void run(ArrayList<MemebrListGeSe> mlGeSeArrayList) {
                                            payAsynctask.onPreExecute("GetPaymentMode");
                                        }
                                    }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                    payAsynctask = new AsynctaskPaymentMode(BasePage.this, new ListCallback() {
                                        @Override
                                        public void run(ArrayList<String> list) {
                                            atw2.onPreExecute("GetNewsList");
                                        }
                                    }, "ID", "NAME", false);
                                    // Same news callback as in the other branch. It is rebuilt
                                    // here so that atw2 is assigned before payAsynctask's callback
                                    // reads it.
                                    atw2 = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                        @Override
                                        public void run(String result) {
                                            Intent broadcast = new Intent("home_bal_update");
                                            broadcast.putExtra("news", result);
                                            broadcast.putExtra("isBal", false);
                                            broadcast.putExtra("isNews", true);
                                            LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(broadcast);

                                            Intent broadcast4 = new Intent("token_send");
                                            broadcast4.putExtra("success_dialog", true);
                                            broadcast4.putExtra("progressNeed", false);
                                            LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(broadcast4);
                                        }
                                    });
                                    myTask.onPreExecute("GetPatternList");
                                }
                            } else {
                                toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Intent intent = new Intent("drawer_menu");
                        intent.putExtra("menu_name", menuName);
                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);
                    }

                } else {
                    // Balance tap fetches a fresh balance with "TRUE" as the last task argument,
                    // where setBalance passes "FALSE". The callback refreshes the header and home
                    // screen through updateHomeUI, then shows balance and discount in a dialog.
                    // When offline, this branch closes the drawer and shows nothing.
                    fullLayout.closeDrawer(Gravity.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            AsynctaskgetBalance atw5 = new AsynctaskgetBalance(BasePage.this, new callback() {
                                @Override
                                public void run(String result) {

                                    // A local msg that hides the field of the same name, so this
                                    // dialog text does not change the field that setBalance
                                    // writes.
                                    String msg = "Your Current Balance is " + ResponseString.getBal() + "\n"
                                            + "Your Discount is " + ResponseString.getCommision();
                                    updateHomeUI(BasePage.this);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                    builder.setMessage(msg).setCancelable(false).setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable.information).setPositiveButton("Ok", new
                                            DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE");
                            atw5.onPreExecute("GetBalance");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Switches to the second toolbar layout. That layout becomes visible with the given title in
     * textpagename, while the first layout and the balance text are hidden. Nothing in this class
     * switches back.
     */
    public void useupdatetoolbar(String title) {
        lltoolbartwo.setVisibility(View.VISIBLE);
        textpagename.setText(title);
        tv_bal.setVisibility(View.GONE);
        lltoolbarone.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the balance quietly: no dialog is shown, only the msg field is set and the header
     * and home screen are updated through updateHomeUI. When offline it does nothing, and
     * exceptions from building or starting the task are logged and dropped.
     */
    protected void setBalance() {
        try {
            if (isInternetConnected(BasePage.this)) {
                AsynctaskgetBalance atw5 = new AsynctaskgetBalance(BasePage.this, new callback() {
                    @Override
                    public void run(String result) {

                        msg = "Your Current Balance is " + ResponseString.getBal();
                        updateHomeUI(BasePage.this);
                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "FALSE");
                atw5.onPreExecute("GetBalance");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so that tasks can call it with any context. It updates the header text views, then
     * broadcasts "home_bal_update" with isBal true and isNews false. The sync chain sends the same
     * action with the flags reversed plus a "news" extra, so receivers use the flags to tell the
     * two apart.
     */
    public static void updateHomeUI(Context context) {
        setOnlyBalance();
        Intent broadcast = new Intent("home_bal_update");
        broadcast.putExtra("isBal", true);
        broadcast.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);

    }

    public static void setOnlyBalance() {
        // Each view is checked for null because these static fields stay unset until some screen
        // has run onCreate.
        if (userdisc != null) {
            userdisc.setText(ResponseString.getCommision());
        }
        if (userOutstanding != null) {
            userOutstanding.setText(ResponseString.getOutstanding());
        }
        if (userbal != null) {
            userbal.setText(ResponseString.getBal());
        }

    }

    /**
     * Rebuilds drawerArray from scratch in display order: home, balance, chat when allowed,
     * transaction status, mini statement when membertype >= rtlevel, click-to-call when
     * getCTCStatus is true, then sync, notification, contact us and logout. For example,
     * membertype 4 with rtlevel 3 includes the mini statement entry, and membertype 2 with rtlevel
     * 3 leaves it out.
     */
    protected void setmDrawerList() {
        boolean addChatMenu = false;
        // Chat is offered when any entry of the rights array equals one of three codes, compared
        // ignoring case. The loop keeps scanning after a match, which only sets the same flag
        // again.
        for (int r = 0; r < ResponseString.getRights().length; r++) {
            if (ResponseString.getRights()[r].equalsIgnoreCase("209") || ResponseString.getRights()[r].equalsIgnoreCase("309") || ResponseString.getRights()[r].equalsIgnoreCase("408")) {
                addChatMenu = true;
            }
        }

        drawerArray = new ArrayList<>();
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(home);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_homepage);
        drawerArray.add(drawerlist);
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(balance);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_wallet);
        drawerArray.add(drawerlist);
        if (addChatMenu) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(chat);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_chat);
            drawerArray.add(drawerlist);
        }
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(trnstatus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_trnstatus);
        drawerArray.add(drawerlist);
        if (Constants.membertype >= Constants.rtlevel) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(lastrecharge);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_ministatement);
            drawerArray.add(drawerlist);
        }
        if (ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(ctc);
            drawerlist.setDrawerMenuIcon(R.drawable.ctc);
            drawerArray.add(drawerlist);
        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(syncUser);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_synchronize);
        drawerArray.add(drawerlist);
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(notification);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_notification);
        drawerArray.add(drawerlist);
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(contactus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_contactus);
        drawerArray.add(drawerlist);
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(logout);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_signout);
        drawerArray.add(drawerlist);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer and hands the item to the activity's standard options handler,
        // returning that handler's result.
        fullLayout.closeDrawer(Gravity.START);

        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows a modal message dialog titled with the app name and the given icon. Any progress
     * dialog is closed first so a spinner is not left behind the message. The dialog is stored in
     * Constants.toastDialog, replacing the earlier reference. A NullPointerException or
     * IllegalStateException is logged and rethrown as a new exception of the same type with no
     * message or cause; any other exception is only logged.
     */
    public static void toastValidationMessage(Context context, String message, int icon) {
        try {
            closeProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            Constants.toastDialog = builder.create();
            Constants.toastDialog.setCancelable(false);

            Constants.toastDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as the three-argument form, plus OnDone runs from the dismiss listener, so it
     * fires whenever the dialog is dismissed, including by the Ok button. Unlike the
     * three-argument form, every caught exception ends in a short Toast with the exception
     * message, which reads "null" when the exception has none.
     */
    public static void toastValidationMessage(Context context, String message, int icon, final OnCallBackListener callBackListener) {
        try {
            closeProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            Constants.toastDialog = builder.create();
            Constants.toastDialog.setCancelable(false);

            Constants.toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callBackListener.OnDone();
                }
            });
            Constants.toastDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* Method to Convert Date to String */
    public static String convertDatetoString(Date objDate) {
        SimpleDateFormat sdfDate = null;
        try {
            sdfDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat dft = new DecimalFormat("00");
            dft.setRoundingMode(RoundingMode.DOWN);
            Calendar cal_date = Calendar.getInstance();
            cal_date.setTime(objDate);
            int month = cal_date.get(Calendar.MONTH);
            return dft.format((double) cal_date.get(Calendar.DAY_OF_MONTH)) + "/" + dft.format(
                    (double) (cal_date.get(Calendar.MONTH) + 1)) + "/" + cal_date.get(Calendar.YEAR);
        } catch (Exception objException) {
            objException.printStackTrace();
        }
        return null;
    }

    /**
     * Current time as "dd-MM-yyyy HH:mm:ss" in the default locale. convertDateTime parses the same
     * pattern, so the two round-trip.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns null instead of throwing when the text is null or does not match the pattern.
     */
    public static Date convertDateTime(String resCompareDate) {
        SimpleDateFormat sdfDate = null;
        try {
            sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            return sdfDate.parse(resCompareDate);
        } catch (Exception objException) {
            objException.printStackTrace();
        }
        return null;
    }

    /**
     * Both dates pass through convertDatetoString and are parsed back, which drops the time of
     * day, so only calendar days are compared. Returns true when date2 falls on today or a later
     * day and false for any earlier day. For example, 23:00 yesterday gives false, and 00:01 today
     * gives true even though that time has already passed.
     */
    public static boolean checkDate(Date date2) throws ParseException {
        boolean check = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(sdf.parse(convertDatetoString(date2)));
        cal2.setTime(sdf.parse(convertDatetoString(new Date())));
        if (cal1.after(cal2)) {
            //The set Date is the next Date
            check = true;
        } else if (cal1.equals(cal2)) {
            check = true;
        } else {
            //The set Date is the previous Date
            check = false;
        }
        return check;
    }

    /**
     * Sends the session's stored token with request name "MapDeviceID" and passes isProgress on.
     * Status "0" marks the token as sent in the session and any other status marks it as not sent;
     * isDisplay then shows the refresh-success dialog that leads to the home page. When offline
     * the method does nothing, and exceptions raised inside are logged rather than passed to the
     * caller.
     */
    public void sendTokenToServer(final Context context, final SessionManage sessionMng, final boolean isDisplay, boolean isProgress) throws Exception {
        db = new DatabaseHelper(context);
        try {
            if (isInternetConnected(context)) {
                AsyncSendToken atw = new AsyncSendToken(context, new callback() {
                    @Override
                    public void run(String result) {
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            sessionMng.setTokenStatus(true);
                        } else {
                            sessionMng.setTokenStatus(false);
                        }
                        if (isDisplay) {

                            showRefereshSuccess(context);
                        }
                    }
                }, sessionMng.getToken());

                atw.onPreExecute("MapDeviceID", isProgress);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is CONNECTED, logging
     * each state it checks. No manager, or no network list, gives false. Only the device's link
     * state is checked, not whether the server can be reached.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo[] infoAvailableNetworks = manager.getAllNetworkInfo();

            if (infoAvailableNetworks != null) {
                for (NetworkInfo network : infoAvailableNetworks) {
                    Log.i("Class", network.getState().toString());
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creates a new non-cancelable spinner on each call and stores it in
     * Constants.pleaseWaitDialog, which is the only dialog closeProgressDialog can dismiss. Pair
     * each show with a close before the next show. The context must be an Activity because of the
     * isFinishing cast; any other context ends in the ClassCastException branch, which shows the
     * generic error dialog instead.
     */
    public static void showProgressDialog(Context context) {
        try {
            Constants.pleaseWaitDialog = new ProgressDialog(context);

            Constants.pleaseWaitDialog.setMessage(context.getResources().getString(R.string.waitMsg));
            Constants.pleaseWaitDialog.setTitle(CommonSettingGeSe.getAppName());
            Constants.pleaseWaitDialog.setIndeterminate(true);
            Constants.pleaseWaitDialog.setIcon(CommonSettingGeSe.getAppIcon());
            Constants.pleaseWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Constants.pleaseWaitDialog.setCancelable(false);
            if (!Constants.pleaseWaitDialog.isShowing() && !((Activity) context).isFinishing()) {
                Constants.pleaseWaitDialog.show();
            }

        } catch (ClassCastException e) {
            e.printStackTrace();

            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    public static void closeProgressDialog() {
        // Does nothing when no dialog has been created or it is already hidden, which is why the
        // message helpers call it without checking first.
        if (Constants.pleaseWaitDialog != null && Constants.pleaseWaitDialog.isShowing()) {


            Constants.pleaseWaitDialog.dismiss();
        } else {
            return;
        }
    }

    // ------------------------method  for SOAP request------------------------------------------
    public String soapRequestdata(String loadstring, String SOAP_ACTION) {
        String Request = null;
        try {
            Request = URLEncoder.encode(loadstring, "utf-8");

            String appVersion = CommonSettingGeSe.getVersion();
            String stringBuffer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                    "<soap:Header>" +
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + ResponseString.getLoginId() + "</UserID>" +
                    "<Password>" + ResponseString.getLoginPassword() + "</Password>" +
                    "<Version>" + appVersion + "</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + SOAP_ACTION + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" + Request + "</sRequest>" +
                    "</" + SOAP_ACTION + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";
            return stringBuffer;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------method  for check Volley error------------------------------------------

    public String ErrorChecking(Context context, String screen, VolleyError error) {
        if (error instanceof TimeoutError) {
            return screen + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            // An offline device gets the check-internet text without the try-again suffix. A
            // connected device whose request still found no connection gets the connection-error
            // text.
            return (isInternetConnected(context) ? screen + "  " + context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain) : screen + "  " + context.getString(R.string.checkinternet));
        } else if (error instanceof AuthFailureError) {
            return screen + "  " + context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            return screen + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            return screen + "  " + context.getResources().getString(R.string.networkError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            return screen + "  " + context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
        }
    }

    //menucode list

    public static String[] addedSDHomeList(Context context) {

        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.outstanding = context.getResources().getString(R.string.outstanding);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.addmoney = context.getResources().getString(R.string.lbl_addmoney);
        return new String[]{Constants.topup, Constants.topuprequestlist, Constants.mdebit, Constants.outstanding, Constants.voucher, Constants.voucher_summary,
                Constants.reports, Constants.setting, Constants.register, Constants.topuprequest, Constants.addmoney};

    }

    /**
     * Sets labels in Constants only. The returned array is empty, matching the empty arrays from
     * SDsecondMenuCode and SDDTsecondDrwableList.
     */
    public static String[] addedSDsecondHomeList(Context context) {

        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.chat = context.getResources().getString(R.string.txt_customercare);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);


        return new String[]{};

    }

    /**
     * Same 11 labels in the same order as addedSDHomeList. Its code counterpart is DTMenuCode,
     * which also has 11 entries.
     */
    public static String[] addedDTHomeList(Context context) {

        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.outstanding = context.getResources().getString(R.string.outstanding);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.addmoney = context.getResources().getString(R.string.lbl_addmoney);
        return new String[]{Constants.topup, Constants.topuprequestlist, Constants.mdebit, Constants.outstanding, Constants.voucher, Constants.voucher_summary,
                Constants.reports, Constants.setting, Constants.register, Constants.topuprequest, Constants.addmoney};

    }

    /**
     * Returns an empty array like the SD version, but takes the chat label from
     * ResponseString.getChatTitle instead of resources and also sets the dth_activation label.
     */
    public static String[] addedDTsecondHomeList(Context context) {

        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.chat = ResponseString.getChatTitle();
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = context.getResources().getString(R.string.kyc_upload);


        return new String[]{};

    }

    /**
     * Returns 18 labels in display order, the same count as RTMenuCode and each RT drawable list.
     * Several money-transfer variants come from separate string resources, so each can be given
     * its own title.
     */
    public static String[] addedRTHomeList(Context context) {

        Constants.prepaid = context.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = context.getResources().getString(R.string.lbl_dth);
        Constants.postpaid = context.getResources().getString(R.string.lbl_postpaid);
        Constants.moneytransfer = context.getResources().getString(R.string.mtransfer);
        Constants.moneytransfer2 = context.getResources().getString(R.string.mtransfer2);
        Constants.moneytransfer3 = context.getResources().getString(R.string.mtransfer3);
        Constants.moneytransfer4 = context.getResources().getString(R.string.mtransfer4);
        Constants.moneytransfer5 = context.getResources().getString(R.string.mtransfer5);
        Constants.i4tUpi = context.getResources().getString(R.string.i4t_upi);
        Constants.moneytransfer6 = context.getResources().getString(R.string.scanqr);
        Constants.moneytransfer7 = context.getResources().getString(R.string.mtransfer7);
        Constants.offlineservices = context.getResources().getString(R.string.electrical_city);
        Constants.gas = context.getResources().getString(R.string.lbl_gas);
        Constants.bbps = context.getResources().getString(R.string.liveservice);
        Constants.addmoney = context.getResources().getString(R.string.lbl_addmoney);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.aeps = context.getResources().getString(R.string.lbl_aeps);
        Constants.creditCard = context.getResources().getString(R.string.lbl_credit_card);
        return new String[]{Constants.prepaid, Constants.dth, Constants.postpaid, Constants.offlineservices, Constants.gas, Constants.bbps, Constants.moneytransfer, Constants.moneytransfer7,
                Constants.moneytransfer3, Constants.moneytransfer4, Constants.i4tUpi, Constants.moneytransfer5, Constants.moneytransfer6, Constants.moneytransfer2, Constants.aeps,
                Constants.addmoney, Constants.creditCard, Constants.topuprequest};

    }

    /**
     * Returns three labels, matching the three codes from RTMenusecondCode and the three icons
     * from RTDrwablesecondListThemeDefault.
     */
    public static String[] addedRTsecondList(Context context) {

        Constants.psPpiWallet = context.getResources().getString(R.string.ps_ppi_wallet);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.reports = context.getResources().getString(R.string.txt_reports);
        return new String[]{Constants.psPpiWallet, Constants.setting, Constants.reports};


    }

    /**
     * Returns a fresh array on each call, so a caller can change its copy without affecting
     * others. It holds 11 codes, the same count as the labels from addedSDHomeList.
     */
    public static String[] SDMenuCode() {
        return new String[]{"202", "211", "203", "219", "204", "205", "214", "213", "201", "210", "217"};
    }

    public static String[] SDsecondMenuCode() {
        return new String[]{};
    }

    /**
     * 11 codes, the same count as the labels from addedDTHomeList. A fresh array is returned on
     * each call.
     */
    public static String[] DTMenuCode() {
        return new String[]{"302", "311", "303", "319", "304", "305", "314", "313", "301", "310", "317"};
    }

    public static String[] DTsecondMenuCode() {
        return new String[]{};
    }

    /**
     * 18 codes, the same count as the labels from addedRTHomeList.
     */
    public static String[] RTMenuCode() {
        return new String[]{"401", "402", "403", "440", "442", "466", "415", "499", "462", "463", "492", "470", "471", "431", "482", "438", "459", "409"};
    }

    public static String[] RTMenusecondCode() {
        return new String[]{"607", "416", "417"};
    }

    /**
     * 11 icon ids, shared by the SD and DT menus, the same count as their label arrays.
     */
    public static int[] SDDTDrwableList() {
        return new int[]{R.drawable.topup, R.drawable.topuprequestlist, R.drawable.memberdebit, R.drawable.outstanding, R.drawable.voucher, R.drawable.voucher_summary, R.drawable.reports,
                R.drawable.setting, R.drawable.registration, R.drawable.upitopup, R.drawable.topuprequest};
    }

    public static int[] SDDTsecondDrwableList() {
        return new int[]{};
    }

    //drawable list according to theme
    public static int[] RTDrwableListThemeRed() {
        // The red, blue and yellow theme lists hold the same 18 ids in the same order. Only the
        // default theme list orders its entries differently.
        return new int[]{R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.money_transfer, R.drawable.money_transfer,
                R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer,
                R.drawable.offlineservices, R.drawable.gas_bill, R.drawable.service, R.drawable.upitopup, R.drawable.topuprequest, R.drawable.ic_credit_card, R.drawable.aeps};
    }
    public static int[] RTDrwableListThemeBlue() {
        return new int[]{R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.money_transfer, R.drawable.money_transfer,
                R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer,
                R.drawable.offlineservices, R.drawable.gas_bill, R.drawable.service, R.drawable.upitopup, R.drawable.topuprequest, R.drawable.ic_credit_card, R.drawable.aeps};
    }
    public static int[] RTDrwableListThemeYellow() {
        return new int[]{R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.money_transfer, R.drawable.money_transfer,
                R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer,
                R.drawable.offlineservices, R.drawable.gas_bill, R.drawable.service, R.drawable.upitopup, R.drawable.topuprequest, R.drawable.ic_credit_card, R.drawable.aeps};
    }
    public static int[] RTDrwableListThemeDefault() {
        // 18 ids, the same count as the labels from addedRTHomeList, including distinct icons for
        // scan-and-pay and add-money.
        return new int[]{R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid,R.drawable.offlineservices,R.drawable.gas_bill, R.drawable.service,
                R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.money_transfer, R.drawable.scan_and_pay,
                R.drawable.upitopup, R.drawable.scan_and_pay, R.drawable.money_transfer, R.drawable.aeps, R.drawable.add_money, R.drawable.ic_credit_card, R.drawable.topuprequest};
    }

    public static int[] RTDrwablesecondListThemeDefault() {
        // Three icons, matching the three labels and codes of the second RT list.
        return new int[]{R.drawable.ic_ppi_wallet, R.drawable.settings, R.drawable.reports};
    }

    /**
     * Shows the refresh-success message after closing any progress dialog. Ok starts the home
     * activity, and failures while building or showing the dialog fall back to the generic error
     * message.
     */
    public void showRefereshSuccess(Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.refresh)).setCancelable(false).setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable.success)
                    .setPositiveButton("Ok", new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            try {
                                Intent i = new Intent();
                                // The target is named by class name string (package name plus
                                // ".HomePage"). If that class is renamed or moved, the activity is
                                // not found and the catch below shows the generic error instead.
                                i.setClassName(context.getPackageName(), context.getPackageName() + ".HomePage");
                                // Uses this activity's startActivity rather than the context
                                // passed in, so the new screen is launched from this activity.
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                closeProgressDialog();
                                try {
                                    toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            closeProgressDialog();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();

            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }


    }

    /**
     * The mandatory check wins. If the current version is below the mandatory one, a
     * non-cancelable dialog's Ok opens the link from ResponseString.getPath(). Otherwise, if it is
     * only below the latest, a plain message is shown. Example: current "2.3", mandatory "2.1",
     * latest "2.10". For mandatory, 3 > 1 means no forced update; for latest, 3 < 10 means the
     * soft message appears.
     */
    public void checkUpdates(Context context, String version) {
        Boolean b = checkVersion(version);
        Boolean d = checkMandatoryVersion(version);
        String pkg = this.getPackageName();
        if (d == true) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please Update Application. It's Mandatory").setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable.error).setCancelable(false).setPositiveButton("Ok", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResponseString.getPath())));
                    }
                });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (b == true) {
            //Means Update Application
            toastValidationMessage(context, "Please Update Application", R.drawable.error);
        }
    }

    public boolean checkVersion(String v) {
        boolean check = false;
        // Versions are compared part by part as whole numbers. For example, "1.10" counts as
        // higher than "1.9". A non-numeric version from either side throws
        // NumberFormatException, and nothing here catches it.
        Double doblatestversion = Double.parseDouble(ResponseString.getVersion());
        Double dobcurrentversion = Double.parseDouble(v);
        // A result of zero or more means the installed version is at least the latest; only a
        // negative result asks for an update.
        if (compareVersions(v, ResponseString.getVersion()) >= 0) {
            check = false;
        } else {
            check = true;
        }

        return check;
    }

    public boolean checkMandatoryVersion(String v) {
        boolean check = false;
        Double dobmandatoryversion = Double.parseDouble(ResponseString.getMVersion());
        Double dobcurrentversion = Double.parseDouble(v);

        // Same rule as checkVersion, applied to the mandatory version from ResponseString.
        if (compareVersions(v, ResponseString.getMVersion()) >= 0) {
            check = false;
        } else {
            check = true;
        }

        return check;
    }

    /**
     * Splits both strings on dots and compares them as integers part by part, treating missing
     * parts as 0. So "2" equals "2.0", and "2.0.1" is higher than "2". Returns the sign of the
     * first differing part. Each part is trimmed first; an empty part, as in "2..1", fails
     * Integer.parseInt.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Lists operator rows whose UBServices column matches "1". When isAllRequired is true, an
     * "All" entry with SMSCode "0" is put first, but only if at least one row exists; an empty
     * table gives an empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, boolean isAllRequired) {
        db = new DatabaseHelper(context);
        Cursor operatorlist = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "UBServices", "1");
        String oprid = "", opername = "", smscode = "";
        ArrayList<OperatorListGeSe> oprgtlist = new ArrayList<>();
        if (operatorlist != null && operatorlist.getCount() > 0) {
            if (isAllRequired){
                OperatorListGeSe geSe1 = new OperatorListGeSe();
                geSe1.setServiceName("All");
                geSe1.setSMSCode("0");
                oprgtlist.add(geSe1);
            }
            if (operatorlist.moveToFirst()) {
                do {
                    oprid = operatorlist.getString(operatorlist.getColumnIndex("ServiceID"));
                    opername = operatorlist.getString(operatorlist.getColumnIndex("ServiceName"));
                    smscode = operatorlist.getString(operatorlist.getColumnIndex("SMSCode"));

                    OperatorListGeSe geSe = new OperatorListGeSe();
                    geSe.setServiceId(oprid);
                    geSe.setServiceName(opername);
                    geSe.setSMSCode(smscode);
                    geSe.setServicemode(operatorlist.getString(operatorlist.getColumnIndex("ServiceMode")));
                    geSe.setUBFlag(operatorlist.getInt(operatorlist.getColumnIndex("UBServices")));

                    oprgtlist.add(geSe);
                } while (operatorlist.moveToNext());
            }

        }

        if (operatorlist != null) {
            operatorlist.close();
        }
        return oprgtlist;
    }


    /**
     * Passes "1,2,3" to getOperatorList as given. When rows exist, an "All" entry with image 0 and
     * empty codes comes first, and every real row gets the imagenotavailable placeholder image.
     */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context context) {
        db = new DatabaseHelper(context);
        Cursor operatorlist = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, "1,2,3");
        String oprid = "", opername = "", smscode = "", serviceId = "";
        ArrayList<OperatorListGeSe> oprgtlist = new ArrayList<>();
        if (operatorlist != null && operatorlist.getCount() > 0) {

            if (operatorlist.moveToFirst()) {
                int i = 0;
                do {

                    if (i == 0) {

                        OperatorListGeSe geSe = new OperatorListGeSe();

                        geSe.setOprImage(0);
                        geSe.setServiceName("All");
                        geSe.setSMSCode("");
                        geSe.setOprID("");
                        geSe.setServiceId("");
                        oprgtlist.add(geSe);

                    }
                    oprid = operatorlist.getString(operatorlist.getColumnIndex("OperatorID"));
                    opername = operatorlist.getString(operatorlist.getColumnIndex("ServiceName"));
                    smscode = operatorlist.getString(operatorlist.getColumnIndex("SMSCode"));
                    serviceId = operatorlist.getString(operatorlist.getColumnIndex("ServiceID"));
                    OperatorListGeSe geSe = new OperatorListGeSe();
                    geSe.setOprImage(R.drawable.imagenotavailable);
                    geSe.setServiceName(opername);
                    geSe.setSMSCode(smscode);
                    geSe.setOprID(oprid);
                    geSe.setServiceId(serviceId);

                    oprgtlist.add(geSe);
                    i++;
                } while (operatorlist.moveToNext());
            }

        }

        if (operatorlist != null) {
            operatorlist.close();
        }
        return oprgtlist;
    }


    /**
     * Requests one service logo. An MRREQ payload with request type GSLOGO, the mobile number, the
     * SMS password and the service id is wrapped by soapRequestdata for GetServiceLogo and posted
     * to service.asmx. Other statuses store STMSG in ResponseString. Network errors are only
     * logged under TAG.
     */
    public void requestForImageDownload(final Context context, final String serviceId, final String oprId, final String TAG) throws Exception {
        try {
            String stringBuffer = "<MRREQ>" +
                    "<REQTYPE>" + "GSLOGO" + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SID>" + serviceId + "</SID>" +
                    "</MRREQ>";
            final String envelope = soapRequestdata(stringBuffer, "GetServiceLogo");

            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        JSONObject jsonObject = null;
                        try {
                            // The SOAP response carries a JSON object inside XML, so the text from
                            // the first "{" to the last "}" is cut out and parsed. A response with
                            // no braces makes substring throw, and the catch below logs it.
                            int start = response.indexOf("{");
                            int end = response.lastIndexOf("}");
                            String json = response.substring(start, end + 1);
                            jsonObject = new JSONObject(json);
                            Log.d("jsonObject  group2", "" + jsonObject);
                            jsonObject = jsonObject.getJSONObject("MRRESP");

                            String stcode = jsonObject.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            if (stcode.equals("0")) {

                                JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                String logoB64 = jsonObject1.getString("LOGO");
                                // On status "0" the Base64 logo from STMSG.LOGO is saved as a JPEG
                                // named after oprId, or after serviceId when oprId is "0". For
                                // example, serviceId "12" with oprId "0" gives "12.jpg".
                                if (oprId.equals("0")) {
                                    saveToFileAndUri(logoB64, serviceId + ".jpg", ".jpg");
                                } else {
                                    saveToFileAndUri(logoB64, oprId + ".jpg", ".jpg");
                                }

                            } else {
                                String stmsg = jsonObject.getString("STMSG");
                                ResponseString.setStmsg(stmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Each attempt waits up to connectTimeout (60000 ms), with Volley's default retry
            // count and backoff multiplier.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(BasePage.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(policy);

            // Adding String request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "ImgDwnld_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface onDataFetched {
        void onFetched(ArrayList<OperatorListGeSe> oprgtlist);
    }

    /**
     * Unless viewNeed is "OperatorGrid", a placeholder entry titled with the lbl_operator text is
     * put first, for a spinner-style list where position 0 means no choice. A grid view gets only
     * the real rows. Each row carries its plans link, and an empty result gets no placeholder.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context context, String operatorId, String serviceId, String viewNeed) {
        db = new DatabaseHelper(context);
        Cursor operatorlist = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, operatorId);
        String oprid = "", opername = "", smscode = "", OSerId = "", planlink;
        ArrayList<OperatorListGeSe> oprgtlist = new ArrayList<>();
        if (operatorlist != null && operatorlist.getCount() > 0) {

            if (operatorlist.moveToFirst()) {
                int i = 0;
                do {

                    if (!viewNeed.equals("OperatorGrid")) {
                        if (i == 0) {

                            OperatorListGeSe geSe = new OperatorListGeSe();

                            geSe.setOprImage(0);
                            geSe.setServiceName(context.getResources().getString(R.string.lbl_operator));
                            geSe.setSMSCode("");
                            geSe.setOprID("");
                            geSe.setServiceId("");
                            oprgtlist.add(geSe);

                        }
                    }

                    oprid = operatorlist.getString(operatorlist.getColumnIndex("OperatorID"));
                    opername = operatorlist.getString(operatorlist.getColumnIndex("ServiceName"));
                    smscode = operatorlist.getString(operatorlist.getColumnIndex("SMSCode"));
                    OSerId = operatorlist.getString(operatorlist.getColumnIndex("ServiceID"));
                    planlink = operatorlist.getString(operatorlist.getColumnIndex("PLANS_LINK"));
                    OperatorListGeSe geSe = new OperatorListGeSe();
                    geSe.setServiceName(opername);
                    geSe.setSMSCode(smscode);
                    geSe.setOprID(oprid);
                    geSe.setServiceId(OSerId);
                    geSe.setPlansLink(planlink);

                    oprgtlist.add(geSe);
                    i++;
                } while (operatorlist.moveToNext());
            }

        }

        if (operatorlist != null) {
            operatorlist.close();
        }
        return oprgtlist;
    }

    /**
     * Builds the same list as the four-argument form, with type in place of viewNeed, then hands
     * it to the callback synchronously before returning, on the caller's thread.
     */
    public void OperatorList(Context context, String where, String serviceName, String type, onDataFetched onDataFetched) {

        db = new DatabaseHelper(context);
        Cursor operatorlist = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, where);
        String oprid = "", opername = "", smscode = "", OSerId = "", planlink;
        ArrayList<OperatorListGeSe> oprgtlist = new ArrayList<>();
        if (operatorlist != null && operatorlist.getCount() > 0) {

            if (operatorlist.moveToFirst()) {
                int i = 0;
                do {

                    if (!type.equals("OperatorGrid")) {
                        if (i == 0) {

                            OperatorListGeSe geSe = new OperatorListGeSe();

                            geSe.setOprImage(0);
                            geSe.setServiceName(context.getResources().getString(R.string.lbl_operator));
                            geSe.setSMSCode("");
                            geSe.setOprID("");
                            geSe.setServiceId("");
                            oprgtlist.add(geSe);

                        }
                    }

                    oprid = operatorlist.getString(operatorlist.getColumnIndex("OperatorID"));
                    opername = operatorlist.getString(operatorlist.getColumnIndex("ServiceName"));
                    smscode = operatorlist.getString(operatorlist.getColumnIndex("SMSCode"));
                    OSerId = operatorlist.getString(operatorlist.getColumnIndex("ServiceID"));
                    planlink = operatorlist.getString(operatorlist.getColumnIndex("PLANS_LINK"));
                    OperatorListGeSe geSe = new OperatorListGeSe();
                    geSe.setServiceName(opername);
                    geSe.setSMSCode(smscode);
                    geSe.setOprID(oprid);
                    geSe.setServiceId(OSerId);
                    geSe.setPlansLink(planlink);

                    oprgtlist.add(geSe);
                    i++;
                } while (operatorlist.moveToNext());
            }

        }


        if (operatorlist != null) {
            operatorlist.close();
        }
        onDataFetched.onFetched(oprgtlist);

    }



    /**
     * Uses the db field directly, so onCreate must have set it first. Rows found give a "Select
     * Service" entry followed by the services. No rows, or a null cursor, give a single "No
     * Service Available" entry, so the list always has at least one item.
     */
    public ArrayList<OperatorListGeSe> OperatorList(String where, int SType) {
        Cursor operatorlist = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, where, SType);
        String opr_id = "", ser_nm = "", ser_code = "";
        ArrayList<OperatorListGeSe> opr_list = new ArrayList<>();
        if (operatorlist != null && operatorlist.getCount() > 0) {

            if (operatorlist.moveToFirst()) {
                int i = 0;
                do {

                    if (i == 0) {

                        OperatorListGeSe geSe = new OperatorListGeSe();

                        geSe.setServiceId("");
                        geSe.setServiceName("Select Service");
                        geSe.setSMSCode("");
                        opr_list.add(geSe);

                    }

                    opr_id = operatorlist.getString(operatorlist.getColumnIndex("ServiceID"));
                    ser_nm = operatorlist.getString(operatorlist.getColumnIndex("ServiceName"));
                    ser_code = operatorlist.getString(operatorlist.getColumnIndex("SMSCode"));


                    OperatorListGeSe geSe = new OperatorListGeSe();

                    geSe.setServiceId(opr_id);
                    geSe.setServiceName(ser_nm);
                    geSe.setSMSCode(ser_code);

                    opr_list.add(geSe);
                    i++;
                } while (operatorlist.moveToNext());
            }

        } else {
            OperatorListGeSe geSe = new OperatorListGeSe();

            geSe.setServiceId("");
            geSe.setServiceName("No Service Available");
            geSe.setSMSCode("");
            opr_list.add(geSe);

        }

        if (operatorlist != null) {
            operatorlist.close();
        }
        return opr_list;
    }

    //method for get ChildUserInfo List from database
    public ArrayList<MemebrListGeSe> GetList() {

        ArrayList<MemebrListGeSe> mlList = new ArrayList<MemebrListGeSe>();
        MemebrListGeSe mlGeSeObj = new MemebrListGeSe();

        Cursor CUIcursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);

        if (CUIcursor != null) {

            if (CUIcursor.moveToFirst()) {
                do {
                    String FirmName = "", MobileNo = "", Commision = "", Balance = "", DMRBal = "", MemberName = "";
                    String Memebrcode = "", MemberId = "";

                    MemberName = CUIcursor.getString(CUIcursor.getColumnIndex("MemberName"));
                    Memebrcode = CUIcursor.getString(CUIcursor.getColumnIndex("MemberCode"));
                    MemberId = CUIcursor.getString(CUIcursor.getColumnIndex("MemberId"));
                    FirmName = CUIcursor.getString(CUIcursor.getColumnIndex("FirmName"));
                    MobileNo = CUIcursor.getString(CUIcursor.getColumnIndex("MobileNumber"));
                    Commision = CUIcursor.getString(CUIcursor.getColumnIndex("Commision"));
                    Balance = CUIcursor.getString(CUIcursor.getColumnIndex("Balance"));
                    DMRBal = CUIcursor.getString(CUIcursor.getColumnIndex("DMRBal"));

                    MemebrListGeSe ml = new MemebrListGeSe();

                    ml.setMemebrName(MemberName);
                    ml.setMemberCode(Memebrcode);
                    ml.setMemberId(MemberId);
                    ml.setFirmName(FirmName);
                    ml.setMobileNo(MobileNo);
                    ml.setCommision(Commision);
                    ml.setBalance(Balance);
                    ml.setDMRBal(DMRBal);

                    mlList.add(ml);

                } while (CUIcursor.moveToNext());
            }


        } else {
            Log.d("Cursor null", "Cursor null");
        }

        if (CUIcursor != null) {
            CUIcursor.close();
        }
        return mlList;
    }

    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String timestamp) {
        AutocompletetextviewGeSe mlGeSeObj;
        db = new DatabaseHelper(context);
        ArrayList<AutocompletetextviewGeSe> listlookUps = new ArrayList<AutocompletetextviewGeSe>();
        Cursor CUIcursor;
        // An empty timestamp reads all ChildUserInfo rows; any other value asks getTimeRecordList
        // for rows filtered by that timestamp.
        if (timestamp.isEmpty()) {
            CUIcursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        } else {
            CUIcursor = db.getTimeRecordList(timestamp,DatabaseHelper.sqtable_ChildUserInfo);
        }

        if (CUIcursor != null) {
            if (CUIcursor.moveToFirst()) {
                do {
                    mlGeSeObj = new AutocompletetextviewGeSe();
                    // The FirmName column goes into setAfirm and the MobileNumber column into
                    // setAmob, whatever the local variable names suggest.
                    String amobile = CUIcursor.getString(CUIcursor.getColumnIndex("FirmName"));
                    String aname = CUIcursor.getString(CUIcursor.getColumnIndex("MobileNumber"));
                    String acode = CUIcursor.getString(CUIcursor.getColumnIndex("MemberCode"));
                    String mbal = CUIcursor.getString(CUIcursor.getColumnIndex("Balance"));

                    mlGeSeObj.setAfirm(amobile);
                    mlGeSeObj.setAmob(aname);
                    mlGeSeObj.setAmcode(acode);
                    mlGeSeObj.setBal(mbal);

                    listlookUps.add(mlGeSeObj);

                } while (CUIcursor.moveToNext());
            }

        }

        if (CUIcursor != null) {
            CUIcursor.close();
        }
        return listlookUps;
    }

    /**
     * Returns the rows of the given table whose MobileNumber matches the logged-in mobile number.
     * The id and name column names are supplied by the caller, so this one method can serve any
     * table with that shape.
     */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context context, String tablename, String groupID, String groupname) {
        db = new DatabaseHelper(context);
        ArrayList<PatternGroupGeSe> gmList = new ArrayList<PatternGroupGeSe>();
        Cursor groupCursor = db.getParticularRecord(tablename, "MobileNumber", ResponseString.getMobno());

        if (groupCursor != null) {
            if (groupCursor.moveToFirst()) {
                do {
                    String groupIdType = groupCursor.getString(groupCursor.getColumnIndex(groupID));
                    String groupnamestr = groupCursor.getString(groupCursor.getColumnIndex(groupname));

                    PatternGroupGeSe pl = new PatternGroupGeSe();

                    pl.setGroupId(groupIdType);
                    pl.setGroupName(groupnamestr);

                    gmList.add(pl);
                } while (groupCursor.moveToNext());
            }


        }

        if (groupCursor != null) {
            groupCursor.close();
        }
        return gmList;
    }

    /**
     * Same lookup as GetGroupList, filled into the pattern fields of the bean instead of the group
     * fields.
     */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context context, String tablename, String pId, String pName) {
        db = new DatabaseHelper(context);
        ArrayList<PatternGroupGeSe> gpList = new ArrayList<PatternGroupGeSe>();
        Cursor patternCursor = db.getParticularRecord(tablename, "MobileNumber", ResponseString.getMobno());

        if (patternCursor != null) {
            if (patternCursor.moveToFirst()) {
                do {
                    String PaternId = patternCursor.getString(patternCursor.getColumnIndex(pId));
                    String PaternIname = patternCursor.getString(patternCursor.getColumnIndex(pName));

                    PatternGroupGeSe pl = new PatternGroupGeSe();

                    pl.setPatternId(PaternId);
                    pl.setPatternName(PaternIname);

                    gpList.add(pl);
                } while (patternCursor.moveToNext());
            }
        }

        if (patternCursor != null) {
            patternCursor.close();
        }
        return gpList;
    }

    //method for get Mobile Number From Contact
    public String getContactData(Intent dataIntent) {
        String customerno = "";
        Pattern p = Pattern.compile("\\d+");
        Uri contactData = dataIntent.getData();
        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        };

        Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
        cursor.moveToFirst();
        int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        String name = cursor.getString(nameIndex);
        String number, number10digit;
        number = cursor.getString(numberIndex);


        if (number != null) {
            Matcher m = p.matcher(number);
            String s = "";
            while (m.find()) {
                s += m.group(0);
            }
            number10digit = s;
        } else {
            number10digit = "";
        }

        // keep only the last 10 digits
        int charsToRemove = 11;
        if (number10digit.length() > 10) {
            customerno = number10digit.substring(number10digit.length() - charsToRemove + 1, number10digit.length());
        } else {
            customerno = number10digit;
        }
        cursor.close();
        return customerno;
    }

    /**
     * Validates a from/to range only when screeName is "validatebothFromToDate"; any other name
     * returns true without checking. Months are written directly as MM, so callers pass 1-based
     * months: day 5, month 3 parses as "05/03/" followed by the year. Parsing is lenient, so a day
     * such as 32 rolls into the next month instead of failing.
     */
    public boolean validateDate(Context context, int tmonth, int tyear, int tday, int tTomonth, int tToyear, int today, String screeName) {

        boolean flag = true;

        try {

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");

            DecimalFormat dft = new DecimalFormat("00");

            dft.setRoundingMode(RoundingMode.DOWN);

            Calendar calDate = Calendar.getInstance();
            Calendar SCalDate = Calendar.getInstance();
            Calendar ECalDate = Calendar.getInstance();

            if (screeName.equals("validatebothFromToDate")) {

                SCalDate.setTime(sdfDate.parse(dft.format((double) tday) + "/" + dft.format((double) Integer.parseInt(dft.format(
                        (double) tmonth))) + "/" + tyear));
                ECalDate.setTime(sdfDate.parse(dft.format((double) today) + "/" + dft.format((double) Integer.parseInt(dft.format(
                        (double) tTomonth))) + "/" + tToyear));
            }


            if (screeName.equals("validatebothFromToDate")) {

                // Rejects a start after the end, and either date after the current moment, showing
                // the same message each time. calDate includes the time of day while the parsed
                // dates start at midnight, so today's date passes.
                if (SCalDate.after(ECalDate) || ECalDate.before(SCalDate)) {

                    toastValidationMessage(context, "Please enter proper date", R.drawable.error);
                    flag = false;

                } else if (SCalDate.after(calDate) || ECalDate.after(calDate)) {
                    toastValidationMessage(context, "Please enter proper date", R.drawable.error);
                    flag = false;

                }
            }

        } catch (Exception e) {
            // A parse failure is logged and the method still returns true, because flag only turns
            // false in the branches above.
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Checks the entered PIN in three steps: empty, not exactly four characters, then not equal to
     * the stored SMS password. Each failure stores its own message in ErrorSMSPin; for example
     * "abc" fails the length step. A null pin throws when isEmpty is called.
     */
    public boolean checkSMSPin(Context context, String pin) {
        String str_getSMSPin = ResponseString.getSmspwd();
        if (pin.isEmpty()) {
            ErrorSMSPin = context.getResources().getString(R.string.plsentersmspin);
            return false;
        } else if (!(pin.length() == 4)) {
            ErrorSMSPin = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        } else if (!pin.equals(str_getSMSPin)) {
            ErrorSMSPin = context.getResources().getString(R.string.pinentercorrect);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Removes a receiver added with registerBroadCast. Both go through the app-local broadcast
     * manager, so screens only hear broadcasts from inside the app.
     */
    public static void unregisterBroadCast(Context context, BroadcastReceiver broadcastReceiver) {

        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Registers the receiver for a single action name, such as "drawer_menu" or "home_bal_update"
     * sent by this class.
     */
    public static void registerBroadCast(Context context, BroadcastReceiver broadcastReceiver, String Intent) {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(Intent));

    }

    /**
     * Fetches the last recharge and, on status "0", shows CustomDialogLastRecharge as a
     * non-cancelable fragment dialog. The context must be an Activity for the fragment manager
     * cast. Offline it shows the check-internet message. Any exception while starting is logged
     * and rethrown as a RuntimeException with no cause attached.
     */
    public void lastRechargeStatus(final Context context) {
        try {
            if (isInternetConnected(context)) {
                AsynctaskLastRecharge atasynclastrecharge = new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                    @Override
                    public void run(ArrayList<LastRechargeGeSe> lastRechargeGeSeArrayList) {
                        if (ResponseString.getStcode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            CustomDialogLastRecharge custom = new CustomDialogLastRecharge();
                            custom.setCancelable(false);
                            custom.show(fm, "dialog");
                        } else {
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }

                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                atasynclastrecharge.onPreExecute("GetLastRecharge");
            } else {
                toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    /**
     * Compresses the bitmap in the given format and encodes the bytes as Base64. Quality is
     * ignored for PNG, and Base64.DEFAULT inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }

    /**
     * Flag 0 is Base64.DEFAULT, which accepts text containing line breaks. decodeByteArray returns
     * null when the bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Reads any file, not only a PDF, in 8 KB chunks into memory and returns it as Base64. A
     * missing file, read error or permission failure is logged, and the method returns an empty
     * string.
     */
    public String convertPDFtoBase64(String pdfPath) {
        try {

            InputStream inputStream = new FileInputStream(pdfPath);
            byte[] b = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try {
                while ((bytesRead = inputStream.read(b)) != -1) {
                    output.write(b, 0, bytesRead);
                }
            } finally {
                inputStream.close();
            }

            byte[] bytes = output.toByteArray();
            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
            return encoded;

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return "";
    }

    /**
     * For content URIs, reads the MediaStore DATA column from the first row. Any other scheme, or
     * a missing value, falls back to the URI's own path. The URI must have a scheme, because
     * getScheme's result is compared without a null check.
     */
    public String getPath(Uri uri, Context context) {

        String fullPath = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
            } catch (Exception e) {
                toastValidationMessage(context, getResources().getString(R.string.error_occured), R.drawable.error);
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if(fullPath==null) {
            fullPath = uri.getPath();
        }
        return fullPath;

    }

    /**
     * For content URIs, uses the DISPLAY_NAME column. Otherwise it takes the path text after the
     * last slash, so "/a/b/c.pdf" gives "c.pdf". A path with no slash is returned unchanged.
     */
    public String getFileName(Uri uri, Context context) {

        String fullPath = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if(fullPath==null) {
            fullPath = uri.getPath();
            int cut = fullPath.lastIndexOf('/');
            if (cut != -1) {
                fullPath = fullPath.substring(cut + 1);
            }
        }
        return fullPath;

    }

    /**
     * The first argument carries the Base64 image text and the second the target file name. The
     * file is written under the app-name folder inside the storage directory chosen by
     * GetExternalStorage.
     */
    public File saveToFileAndUri(String fileName, String imagePath, String strExtention) throws Exception {

        Bitmap bm = decodeBase64(fileName);
        File strStorageDir = GetExternalStorage();
        File strLogoDir = new File(strStorageDir.getAbsoluteFile() + "/" +  CommonSettingGeSe.getAppName() );
        // mkdirs is tried a second time if the first attempt fails. If both fail, the
        // FileOutputStream below throws FileNotFoundException to the caller.
        if (!strLogoDir.exists())
            if (!strLogoDir.mkdirs()) strLogoDir.mkdirs();
        File destFile = new File(strStorageDir.getAbsoluteFile() +"/"+  CommonSettingGeSe.getAppName()+"/"+ imagePath);
        // destFile and destFilejpeg name the same path, built in two ways. The old file is deleted
        // through one and rewritten through the other, and destFile is what the method returns.
        if (destFile.exists()) destFile.delete();
        File destFilejpeg = new File(strLogoDir.getAbsolutePath() + '/' + imagePath);
        FileOutputStream out = new FileOutputStream(destFilejpeg.getAbsolutePath());
        try {

        // Only ".jpeg", ".jpg" and ".png" (ignoring case) write image data. Any other extension
        // leaves the new file empty.
        if (strExtention.equalsIgnoreCase(".jpeg") || strExtention.equalsIgnoreCase(".jpg")) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else if (strExtention.equalsIgnoreCase(".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
        }

        out.flush();
        } finally {
            out.close();
        }
        return destFile;
    }

    public boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        // True only when external storage is mounted for reading and writing.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the public Pictures directory when external storage is mounted, and the system data
     * directory otherwise.
     */
    public File GetExternalStorage() {
        File strStorageDir;
        if (checkExternalStorage())
            // test if SD Card is installed
            strStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        else
            strStorageDir = Environment.getDataDirectory();

        return strStorageDir;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Uses the platform's EMAIL_ADDRESS pattern against the whole text; null gives false.
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Shows a single-choice list with nothing preselected (-1). A tap dismisses the dialog and
     * passes the chosen index to the context, which must implement MTCallbackint or the cast
     * fails.
     */
    public static void sourceSelection(Context context, CharSequence[] charSequence) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(charSequence, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((MTCallbackint)context).callMethod(which);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*
     * Checks if user has given all the given permissions; storage permissions are skipped from API 32 on.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null permission array gives true. For example, on API 33, asking for
        // READ_EXTERNAL_STORAGE and CAMERA depends only on whether CAMERA is granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2){
                    if((Objects.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE") || Objects.equals(permission, "android.permission.READ_EXTERNAL_STORAGE"))){
                        continue;
                    }
                }
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fetches the state list from the server only when the local StateInfo table is empty. A null
     * cursor skips the fetch. The request payload comes from sRequestClass and is wrapped for
     * GetStateList.
     */
    public void GetStateList(final Context context) {
        try {

            db = new DatabaseHelper(context);

            Cursor cursorStateList1 = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
            if (cursorStateList1 != null && cursorStateList1.getCount() <= 0) {
                String str2 = sRequestClass.getProof("GSTL");
                final String UID = soapRequestdata(str2, "GetStateList");
                final String TAG = "561";
                String url = CommonSettingGeSe.getURL() + "service.asmx";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            JSONObject jsonObject = null;
                            try {
                                int start = response.indexOf("{");
                                int end = response.lastIndexOf("}");
                                String json = response.substring(start, end + 1);
                                jsonObject = new JSONObject(json);
                                Log.d("jsonObject  group2", "" + jsonObject);
                                jsonObject = jsonObject.getJSONObject("MRRESP");

                                String stcode = jsonObject.getString("STCODE");
                                ResponseString.setStcode(stcode);
                                // STMSG arrives either as an array of states or as a single
                                // object, so both shapes are turned into StateData entries.
                                Object j = jsonObject.get("STMSG");
                                if (stcode.equals("0")) {
                                    ArrayList<StateData> stateDataArrayList = new ArrayList<>();
                                    // The table is cleared before saving, so it holds exactly the
                                    // states from this response.
                                    db.deleteData(DatabaseHelper.sqtable_StateInfo);
                                    if (j instanceof JSONArray) {

                                        JSONArray stmsg = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsg.length(); i++) {
                                            JSONObject jObj = stmsg.getJSONObject(i);
                                            StateData stateData = new StateData();
                                            stateData.setStateID(jObj.getInt("STID"));
                                            stateData.setStateName(jObj.getString("STNM"));
                                            stateDataArrayList.add(stateData);
                                        }

                                    } else if (j instanceof JSONObject) {
                                        JSONObject stmsg = jsonObject.getJSONObject("STMSG");
                                        StateData stateData = new StateData();
                                        stateData.setStateID(stmsg.getInt("STID"));
                                        stateData.setStateName(stmsg.getString("STNM"));
                                        stateDataArrayList.add(stateData);

                                    }
                                    db.saveState(DatabaseHelper.sqtable_StateInfo, stateDataArrayList);

                                    Toast.makeText(context, TAG + "State Updated Successfully", Toast.LENGTH_LONG).show();

                                } else {
                                    String stmsg = jsonObject.getString("STMSG");
                                    ResponseString.setStmsg(stmsg);
                                    Toast.makeText(context, TAG + " " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // The error text comes from ErrorChecking with TAG as the screen name, so
                        // the Toast shows the tag in front of that message.
                        Toast.makeText(context, TAG + " " + ErrorChecking(context, TAG, error), Toast.LENGTH_LONG).show();


                    }
                }) {

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return UID.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                DefaultRetryPolicy policy = new DefaultRetryPolicy(BasePage.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                stringRequest.setRetryPolicy(policy);

                // Adding String request to request queue
                AppController.getInstance().addToRequestQueue(stringRequest, "StateList_Req");
            }
            // The cursor is closed whether or not a request was sent. The response handler writes
            // to the table later, independently of this cursor.
            if (cursorStateList1 != null) {
                cursorStateList1.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the state table named by stateList. The MemberId column is used as the state id and
     * STATE_NAME as its name; a null cursor gives an empty list.
     */
    public ArrayList<StateData> GetStateList(Context applicationContext, String stateList) {


        StateData stateData;
        ArrayList<StateData> stateDataArrayList = new ArrayList<>();
        db = new DatabaseHelper(applicationContext);
        Cursor cursor = db.getRecordList(stateList);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int memberId = cursor.getInt(cursor.getColumnIndex("MemberId"));
                    String stateName = cursor.getString(cursor.getColumnIndex("STATE_NAME"));
                    stateData = new StateData();
                    stateData.setStateID(memberId);
                    stateData.setStateName(stateName);
                    stateDataArrayList.add(stateData);
                } while (cursor.moveToNext());
            }
        }


        if (cursor != null) {
            cursor.close();
        }
        return stateDataArrayList;
    }

    /**
     * Returns null when the URI cannot be opened or its content is not a decodable image. The
     * stream is closed in finally even when decoding fails.
     */
    public static Bitmap URItoBitmap(final Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Prints a receipt. A progress dialog is shown, an HTML page is built from the arguments and
     * loaded into an off-screen WebView, and when loading finishes the print job starts and the
     * dialog closes. The arguments are placed into the markup exactly as given.
     */
    public void doWebViewPrint(Context context, String txnid, String trandate, String servicename, String customer, String status, String amount) {
        showProgressDialog(context);
        WebView webView = new WebView(context);
        // The WebView is held in mWebView until onPageFinished clears it, so it is not
        // garbage-collected before the page has loaded and the print job has been created.
        mWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                closeProgressDialog();
                mWebView = null;
            }
        });
        Calendar cal2 = Calendar.getInstance();
        // The print stamp uses the Asia/Calcutta time zone whatever the device setting. Time parts
        // are not zero-padded, so 09:05:07 prints as "9:5:7".
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        cal2.setTimeZone(tz);
        int todYear = cal2.get(Calendar.YEAR);
        int todMonth = cal2.get(Calendar.MONTH) + 1;
        int todDay = cal2.get(Calendar.DAY_OF_MONTH);

        String printedBy = ResponseString.getFirm() + "<br/> at " + String.valueOf(todDay) + "/" + String.valueOf(todMonth) + "/" + String.valueOf(todYear) + "   " + (cal2.get(Calendar.HOUR_OF_DAY)) + ":" + (cal2.get(Calendar.MINUTE)) + ":" + (cal2.get(Calendar.SECOND));
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + txnid + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + trandate + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + servicename + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + customer + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + status + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + amount + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> " + printedBy + "</font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }


    /**
     * Wraps the WebView's print adapter in a job named "Document" with default attributes.
     * PrintManager then shows the system print dialog, where the printer and page settings are
     * chosen.
     */
    private void createWebPrintJob(Context context, WebView webView) {

        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        String jobName = "Document";

        PrintAttributes attrs = new PrintAttributes.Builder().build();

        printManager.print(jobName, printAdapter, attrs);

    }

    /*Method for m transfer*/
    public void
    doWebViewPrintMT(Context context, String txnid, String sname, String mobile, String slimit, String status, String bankName, String account, String receiprot,
                     String transdate, String trans_id, String paymentMode) {
        // Prints a money-transfer receipt the same way as doWebViewPrint, except that no progress
        // dialog is shown at the start, although closeProgressDialog still runs when the page
        // finishes.
        WebView webView = new WebView(context);
        mWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                closeProgressDialog();
                mWebView = null;
            }
        });
        Calendar cal2 = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        cal2.setTimeZone(tz);
        int todYear = cal2.get(Calendar.YEAR);
        int todMonth = cal2.get(Calendar.MONTH) + 1;
        int todDay = cal2.get(Calendar.DAY_OF_MONTH);

        // Unlike the other receipt, the date parts are joined with colons and run straight into
        // the time, for example "5:3:" followed by the year and then ":9:5:7".
        String printedBy = ResponseString.getFirm() + "<br/> at " + String.valueOf(todDay) + ":" + String.valueOf(todMonth) + ":" + String.valueOf(todYear) + ":" + (cal2.get(Calendar.HOUR_OF_DAY)) + ":" +
                (cal2.get(Calendar.MINUTE)) + ":" + (cal2.get(Calendar.SECOND));
        // Rows are filled from the parameters in this order: sname under Trn ID, mobile under
        // Sender Name, slimit under Sender Mobile, status under Beneficiary Name, then account,
        // receiprot under Amount, transdate, txnid under Bank Ref No, trans_id under Status and
        // paymentMode under Transaction Mode.
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + sname + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + mobile + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + slimit + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + status + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + account + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + receiprot + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + transdate + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + txnid + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + trans_id + "</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + paymentMode + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + printedBy + "</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        // Loading the HTML fires onPageFinished, which starts the print job and clears mWebView.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }


}
