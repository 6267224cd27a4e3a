/*
 * Builds the main signed-in screen: a banner slider, a paged grid with a dot indicator, a bottom
 * navigation bar whose items open the dialer, external links or the last recharge status, and an
 * options menu chosen by member level. On creation it registers a result launcher, installs a
 * crash handler, requests permissions that depend on the API level, and stores the device location
 * as strings through ResponseString. Depending on whether Constants.membertype reaches
 * Constants.rtlevel, it starts either the service-list load or the member-list load, each once per
 * flag, together with news and update checks. A balance broadcast receiver is registered in
 * onCreate and onResume and unregistered in onPause, and it refreshes the action bar subtitle.
 * selectCall fills in a missing location, then posts a SOAP access-key request and, on status code
 * 0, opens NPHomePage with the session, key and location extras.
 */
package com.talvetia;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.IndicatorBinder;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.permissionmadeeasy.enums.Permission;
import com.norvalia.permissionmadeeasy.helper.PermissionHelper;
import com.norvalia.permissionmadeeasy.intefaces.PermissionListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.Interfaces.clearControl;
import com.talvetia.fragment.AddMoneyFragment;
import com.talvetia.fragment.ComplaintFragment;
import com.talvetia.fragment.ProfileFragment;
import com.talvetia.fragment.ReportFragment;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornenix.NPHomePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomePage extends BaseActivity implements DialogClickListener, LocationListener, PermissionListener, clearControl {

    DatabaseHelper db;
    private BottomNavigationView bottomNavigationView;
    /**
     * Only stopUsingGPS reads this field, and it removes updates only when the field is non-null;
     * getlocation works with its own local LocationManager.
     */
    protected LocationManager locationManager;
    /**
     * getLatitude and getLongitude read from this when it is set and otherwise return the last
     * cached double, which is 0.0 until something assigns it.
     */
    Location location;
    double latitude;
    double longitude;
    double accurcy;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    /**
     * Returned unchanged by canGetLocation(); it starts false.
     */
    boolean canGetLocation = false;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    private ViewPager pager;

    private Slider slider;
    GridView gridView;

    /**
     * Holds the balance string last written into the action bar subtitle by setHomeBal.
     */
    static String bal;
    /**
     * Passed to checkUpdates in onCreate as the app's version.
     */
    static String versionName;

    /**
     * Static so that code outside this activity can start a flow whose result lands in the handler
     * registered in onCreate; onDestroy clears it only while it still points at this instance's
     * launcher.
     */
    public static ActivityResultLauncher<Intent> dmtPwLauncher;
    /**
     * Keeps this instance's own launcher, so onDestroy can tell whether a newer HomePage has since
     * replaced the static dmtPwLauncher.
     */
    private ActivityResultLauncher<Intent> ownDmtPwLauncher;
    /**
     * setHomeBal writes the subtitle only when this is non-null.
     */
    static ActionBar actionBar;
    /**
     * Filled only from a response with STCODE 0; a later failed request leaves the previous values
     * in place.
     */
    String sessionid, accesskey;
    String accesstimeout;
    RelativeLayout rootlayout;

    /**
     * Set in selectCall before GetAccesKey runs; the launch of NPHomePage requires it to be
     * non-null.
     */
    Integer colorcode;
    /**
     * Chosen by API level in onCreate and replaced with the fine location permission alone by
     * getlocation, which changes the length that onPermissionsGranted compares against.
     */
    String[] PERMISSIONS;

    /**
     * Sets up the layout, back handling, result launcher, slider, pager and navigation, then
     * permissions and location, then the one-time data loads. The loads run last because they
     * depend on the member type and level parsed just before them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        // The back action closes an open drawer first. Only when no drawer is open does it ask
        // whether to log out, and "no" leaves the screen as it is.
        initBackPress(this, () -> {
            if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
                fullLayout.closeDrawer(Gravity.START);
            } else {
                new AlertDialog.Builder(HomePage.this).setTitle(R.string.app_name).setMessage("Do you want to do logout?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The transition is set before logout so that it applies to the
                                // screen change that logout causes.
                                overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
                                logout(HomePage.this);
                            }
                        }).create().show();
            }
        },true);

        // Registered during onCreate because a launcher must exist before the activity starts.
        // Both fields get the same instance. RESULT_OK shows the "response" extra as a toast,
        // RESULT_CANCELED shows "Transaction Aborted", and any other result code shows nothing.
        dmtPwLauncher = ownDmtPwLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                toastValidationMessage(HomePage.this, result.getData().getStringExtra("response"), com.norvalia.R.drawable.error);
                            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                toastValidationMessage(HomePage.this, "Transaction Aborted", com.norvalia.R.drawable.error);
                            }
                        });

        // The instanceof check keeps a recreated activity from installing a second
        // ExceptionHandler over one that is already in place.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        pager = (ViewPager) findViewById(R.id.pager);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // The Picasso-backed loader is registered with Slider before this slider gets its adapter,
        // so the slides bound by MainSliderAdapter have an image loader.
        PicassoImageLoadingService imageLoadingService = new PicassoImageLoadingService(this);
        Slider.init(imageLoadingService);
        // Slider Set
        slider = findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        slider.setAdapter(new MainSliderAdapter());
        slider.setSelectedSlide(0);

        FragmentManager fm = getSupportFragmentManager();
        HomeFragmentPagerAdapter adapterViewPager = new HomeFragmentPagerAdapter(fm);

        setupBottomNavigation();
        pager.setAdapter(adapterViewPager);
        LinearLayout indicator_default = (LinearLayout) findViewById(R.id.indicator_default);
        // Bound after the pager has its adapter; the indicator uses the selected and unselected
        // drawables for its dots, and invalidate redraws it for the current page.
        IndicatorBinder indicatorBinder = new IndicatorBinder()
                .bind(HomePage.this, pager, indicator_default, R.drawable.indicator_selected, R.drawable.indicator_unselected);
        indicatorBinder.setProgressStyle(false);
        indicatorBinder.invalidate();

        enabledReceiver(HomePage.this);

        db = new DatabaseHelper(this);

        // Registered here and again in onResume, and unregistered in onPause, so balance updates
        // arrive only while the screen is in the foreground.
        registerBroadCast(this,  update_broadcast,"home_bal_update");

        versionName = "1.56";

//------------- Set Permission in Android Above 13
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 on, the notification permission is requested and the storage permissions
            // are dropped; older levels ask for storage instead.
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        } else {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // Request code 1 is not handled in this class; onRequestPermissionsResult only forwards to
        // super. After a grant, the location is therefore not fetched here; selectCall fetches it
        // later if none is stored.
        if (!hasPermissions(HomePage.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        try {
            // Parses only when both strings are non-empty. For example, "3" and "2" give
            // membertype 3 and rtlevel 2. On a NumberFormatException a toast is shown and both
            // Constants keep their earlier values.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(HomePage.this, this.getResources().getString(com.norvalia.R.string.numberformaterror), Toast.LENGTH_LONG);
            toast.show();
        }

        try {
            // With membertype 3 and rtlevel 2 the service-list branch runs; with 1 and 2 the
            // member-list branch runs. Each branch runs only while its flag is true and clears the
            // flag at the end, so it does not repeat while that flag stays false.
            if (Constants.membertype >= Constants.rtlevel) {
                if (required1) {
                    NewsWebServiceCall(this);
                    // The callback is empty, so the list is only loaded; the string arguments name
                    // the response columns, and onPreExecute is called directly with the request
                    // name.
                    AsynctaskOperatorList lst = new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                        @Override
                        public void run(ArrayList<OperatorListGeSe> OperatorListGeSeArray) {
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
                    lst.onPreExecute("GetServiceList");
                    checkUpdates(this, versionName);
                    required1 = false;
                }
            } else {
                if (required) {
                    NewsWebServiceCall(this);
                    try {
                        // The constructor and start are wrapped on their own, so a failure here
                        // still lets checkUpdates run and the flag be cleared.
                        AsynctaskMemberList lst = new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                            @Override
                            public void run(ArrayList<MemebrListGeSe> MemberListGeSeArray) {
                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                        lst.onPreExecute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkUpdates(this, versionName);
                    required = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Wrapped separately, so a state-list failure does not undo the setup above.
            GetStateList(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each navigation item starts an external action instead of switching a fragment. The item
     * views are then unchecked, so no tab appears selected.
     */
    private void setupBottomNavigation() {
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.nav_home) {
                            // ACTION_DIAL only opens the dialer with the number filled in from
                            // ResponseString.getCUmobile(); the user still has to place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + ResponseString.getCUmobile()));
                            startActivity(callIntent);
                            return true;
                        } else if (itemId == R.id.nav_reports) {

                            // The link is built by appending ResponseString.getChatTitle() to a
                            // fixed prefix; an empty value yields the bare prefix.
                            String url = "https://wa.me/" + ResponseString.getChatTitle();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            return true;
                        } else if (itemId == R.id.nav_addmoney) {

                            lastRechargeStatus(HomePage.this);
                            return true;
                        } else if (itemId == R.id.nav_support) {
                            // The support and profile items open whatever URL ResponseString holds
                            // for them, with no check on the value.
                            String wap_url = ResponseString.getInstagram();
                            Intent wpa = new Intent(Intent.ACTION_VIEW);
                            wpa.setData(Uri.parse(wap_url));
                            startActivity(wpa);
                            return true;
                        } else if (itemId == R.id.nav_profile) {
                            String tele_url =  ResponseString.getTwitter();
                            Intent tele = new Intent(Intent.ACTION_VIEW);
                            tele.setData(Uri.parse(tele_url));
                            startActivity(tele);
                            return true;
                        }
                        // Returning false for any other id tells the view not to select that item.
                        return false;
                    }
                });

        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        // Runs after the listener is set; setChecked(false) on each item view clears the default
        // first-item highlight.
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView)   bottomNavigationMenuView.getChildAt(i);
            itemView.setChecked(false);
        }
    }

    /**
     * Replaces whatever is in the container with a new ProfileFragment; the other load methods
     * below do the same with their own fragment types.
     */
    private void loadProfileFragment() {
        ProfileFragment fragment = new ProfileFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.norvalia.R.id.container, fragment);
        // commit() schedules the transaction rather than running it at once, and calling it after
        // the activity has saved its state throws IllegalStateException.
        transaction.commit();
    }

    private void loadHomeFragment() {
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.norvalia.R.id.container, fragment);
        transaction.commit();
    }

    private void loadReportFragment() {
        ReportFragment fragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.norvalia.R.id.container, fragment);
        transaction.commit();
    }

    private void loadAddmoneyFragment() {
        AddMoneyFragment fragment = new AddMoneyFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.norvalia.R.id.container, fragment);
        transaction.commit();
    }

    private void loadComplaintFragment() {
        ComplaintFragment fragment = new ComplaintFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.norvalia.R.id.container, fragment);
        transaction.commit();
    }


    /**
     * Uses the same membertype-against-rtlevel comparison as onCreate, so the menu reflects the
     * values parsed there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        } else {
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Sign-out and recharge status are handled here; any other id, including Home/Up, falls
        // through to the superclass.
        if (id == com.norvalia.R.id.action_signout) {
            logout(HomePage.this);
            return true;
        } else if (id == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(HomePage.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        // Registered again on each resume because onPause unregisters it.
        registerBroadCast(this, update_broadcast, "home_bal_update");
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // A newer HomePage may already have put its own launcher in the static field. Clearing the
        // field only on a match keeps that newer launcher usable after this instance is destroyed.
        if (dmtPwLauncher == ownDmtPwLauncher) {
            dmtPwLauncher = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unregistered before the activity leaves the foreground; the progress dialog is closed as
        // well, so it does not stay attached to a paused screen.
        unregisterBroadCast(this, update_broadcast);
        closeProgressDialog();
        super.onPause();
    }

    @Override
    public void onFinishEditDialog() {
        // Status "0" refreshes the home UI and then shows the server message in an OK dialog. Any
        // other status shows the message as an error toast.
        if (ResponseString.getStcode().equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(ResponseString.getStmsg());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            updateHomeUI(HomePage.this);
            builder.show();
        } else {
            toastValidationMessage(HomePage.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
        }
    }

    @Override
    public void onClearControl() {
    }

    /**
     * Supplies six fixed slides. getItemCount must stay in step with the switch cases; a position
     * outside 0 to 5 binds nothing.
     */
    public class MainSliderAdapter extends SliderAdapter {

        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            switch (position) {
                case 0:
                    // Each slide binds a fixed remote image, with the same placeholder drawable
                    // used while loading and on error.
                    viewHolder.bindImageSlide("https://www.shop.example/Web/Images/Front/slider/011.jpg", com.norvalia.R.drawable.imagenotavailable,com.norvalia.R.drawable.imagenotavailable);
                    break;
                case 1:
                    viewHolder.bindImageSlide("https://www.shop.example/Web/Images/Front/slider/012.jpg", com.norvalia.R.drawable.imagenotavailable,com.norvalia.R.drawable.imagenotavailable);
                    break;
                case 2:
                    viewHolder.bindImageSlide("https://www.shop.example/Web/Images/Front/slider/013.jpg", com.norvalia.R.drawable.imagenotavailable,com.norvalia.R.drawable.imagenotavailable);
                    break;
                case 3:
                    viewHolder.bindImageSlide("https://www.shop.example/Web/Images/Front/slider/014.jpg", com.norvalia.R.drawable.imagenotavailable,com.norvalia.R.drawable.imagenotavailable);
                    break;
                case 4:
                    viewHolder.bindImageSlide("https://www.shop.example/Web/Images/Front/slider/015.jpg", com.norvalia.R.drawable.imagenotavailable,com.norvalia.R.drawable.imagenotavailable);
                    break;
                case 5:
                    viewHolder.bindImageSlide("https://www.shop.example/Web/Images/Front/slider/016.jpg", com.norvalia.R.drawable.imagenotavailable,com.norvalia.R.drawable.imagenotavailable);
                    break;
            }
        }
    }

    /**
     * Function to listen Set Balance
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        public void onReceive(Context context, android.content.Intent data) {
            // Both extras default to false when missing. The balance is refreshed only when isNews
            // and isBal are both true, so a broadcast that carries only isBal changes nothing.
            boolean isNews = data.getBooleanExtra("isNews", false);
            boolean isBal = data.getBooleanExtra("isBal", false);
            if (isNews && isBal) {
                setHomeBal(context);
            }
        }
    };

    /**
     * Reads the balance from ResponseString and writes it as white HTML text into the subtitle.
     * For example, a balance of "150.00" shows as the bal label followed by ": 150.00". Any
     * exception is printed and the subtitle stays as it was.
     */
    public void setHomeBal(Context context) {
        try {
            if (actionBar != null) {
                bal = ResponseString.getBal();
                actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + context.getResources().getString(com.norvalia.R.string.bal) + ": " + bal + "</font>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to the superclass; no location lookup follows a grant of request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // When the accepted count equals the current PERMISSIONS length, requestPermission runs
        // again. For example, after getlocation sets PERMISSIONS to one entry, one accepted
        // permission triggers it, and it returns at once if that permission is now held.
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * Opens this package's app-details settings screen through request code 100. The dialog cannot
     * be dismissed except through its button.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        AlertDialog alert = builder.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {
    }

    /**
     * The array is used only to decide whether to ask. The helper always asks for the LOCATION
     * group with request code 5000, and its results come back through onPermissionsGranted and
     * onPermissionsDenied.
     */
    private void requestPermission(String[] PERMISSIONS) {
        if (!hasPermissions(HomePage.this, PERMISSIONS)) {
            permissionHelper = PermissionHelper.Builder().with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Runs from DialogClickListener. Location is refreshed only when longitude, latitude and
     * accuracy are all empty; if any one is set, the stored values are sent as they are.
     * BUTTON_POSITIVE requests the key with the AEPS flag, and any other button requests it
     * without.
     */
    @Override
    public void selectCall(int wchDt){
        if (ResponseString.getLongitude().isEmpty() && ResponseString.getLattitude().isEmpty() && ResponseString.getAccurcy().isEmpty() ) {
            String[] PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }

        colorcode = getResources().getColor(com.norvalia.R.color.statusBarColorApp);

        if (wchDt == DialogInterface.BUTTON_POSITIVE) {
            GetAccesKey(true);
        } else {
            GetAccesKey(false);
        }
    }

    /**
     * Posts a SOAP access-key request and, on STCODE 0, opens NPHomePage. Without an internet
     * connection nothing is shown and nothing is sent.
     */
    private void GetAccesKey(boolean aepsStatus) {
        try {
            if (isInternetConnected(this)) {
                showProgressDialog(this);

                String notificationkey = ResponseString.getNotifyKey();
                // Collapses each pair of dashes into one, working left to right without overlap:
                // "ab--cd" becomes "ab-cd" and "a---b" becomes "a--b". A null key throws here and
                // is caught by the outer handler.
                notificationkey = notificationkey.replace("--", "-");

                String GenerateReq = "<MRREQ>" +
                        "<REQTYPE>NWGAK</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<DID>" + notificationkey + "</DID>" +
                        "</MRREQ>";

                // The XML request is wrapped in a SOAP envelope for the NWLA_GetAccessKey
                // operation and sent as raw bytes with a SOAP content type.
                String soapReqGen = soapRequestdata(GenerateReq, "NWLA_GetAccessKey");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx").setContentType("application/soap+xml")
                        .addByteBody(soapReqGen.getBytes())
                        .setTag("NWLA_GetAccessKey").setPriority(Priority.HIGH).build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                // An empty response string closes the progress dialog and shows
                                // the common error toast.
                                if (!response.isEmpty()) {
                                    try {
                                        // The dialog is closed before parsing, so the catch below
                                        // only needs to show the toast.
                                        closeProgressDialog();

                                        // Keeps the text from the first '{' to the last '}',
                                        // inclusive, which drops any XML wrapped around the JSON.
                                        // When the response has no '{', indexOf returns -1,
                                        // substring throws, and the catch shows the common error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject object = new JSONObject(response);

                                        JSONObject objStatusData = object.getJSONObject("MRRESP");
                                        int vstcode = objStatusData.getInt("STCODE");
                                        if (vstcode == 0) {
                                            String vstmsg = objStatusData.getString("STMSG");
                                            sessionid = objStatusData.getString("SESSIONID");
                                            accesskey = objStatusData.getString("ACCESSKEY");
                                            accesstimeout = objStatusData.getString("ACCESSTO");

                                        // getString returns a value or throws, so this check
                                        // mainly guards colorcode, which is set only in
                                        // selectCall.
                                        if (sessionid != null && accesskey != null && accesstimeout != null && colorcode != null) {

                                            Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                            intent.putExtra("sesionkey", sessionid);
                                            intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                            intent.putExtra("accesskey", accesskey);
                                            intent.putExtra("Latitude", ResponseString.getLattitude());
                                            intent.putExtra("Longitude", ResponseString.getLongitude());
                                            intent.putExtra("Accuracy", ResponseString.getAccurcy());
                                            // Only the AEPS path adds the service type and the
                                            // ATstatus flag; otherwise NPHomePage gets the base
                                            // extras only.
                                            if (aepsStatus) {
                                                intent.putExtra("Sertype", "6");
                                                intent.putExtra("ATstatus", true);
                                            }
                                            intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                            intent.putExtra("Colour", "#f1757a");
                                            // Started with Constants.nps_result_code, not through
                                            // the launcher from onCreate, so this result goes to
                                            // onActivityResult.
                                            startActivityForResult(intent, Constants.nps_result_code);
                                        } else {
                                            toastValidationMessage(HomePage.this, "Empty Response", com.norvalia.R.drawable.error);
                                        }
                                        } else {
                                            // A non-zero STCODE shows the server's STMSG as an
                                            // error toast.
                                            toastValidationMessage(HomePage.this, objStatusData.getString("STMSG"), com.norvalia.R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(HomePage.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(HomePage.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero code means the server answered; its code, body and
                                // detail are logged. Code 0 means a local failure, such as a
                                // connection, parse or cancel error, and only the detail is
                                // logged. Both cases then close the dialog and show the common
                                // error.
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());

                                }
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(com.norvalia.R.string.common_error), com.norvalia.R.drawable.error);
                            }

                        });

            }
        } catch (Exception e) {
            // Failures while building or sending the request are only printed here; no message
            // reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * Stores the last known location in ResponseString. If there is none, it requests a single
     * update that is stored the same way, and asks for fine location.
     */
    private void getlocation() {
        // Does nothing unless both fine and coarse location are granted.
        if (ActivityCompat.checkSelfPermission(HomePage.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(HomePage.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
        ) {

            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            // Passing false for enabledOnly lets a disabled provider be picked, in which case the
            // last known location can be null and the single-fix path below is taken.
            String provider = locationManager.getBestProvider(criteria, false);

            Location loc = locationManager.getLastKnownLocation(provider);
            // A cached fix is stored as strings built from the doubles, for example 12.5 becomes
            // "12.5". With no cached fix, a single update is requested from the provider, and the
            // fine location permission is requested through the helper.
            if (loc != null) {
                ResponseString.setLongitude(loc.getLongitude() + "");
                ResponseString.setLattitude(loc.getLatitude() + "");
                ResponseString.setAccurcy(loc.getAccuracy() + "");
            } else {
                LocationPermissionActivity.requestSingleFix(locationManager, provider, fix -> {
                    ResponseString.setLongitude(fix.getLongitude() + "");
                    ResponseString.setLattitude(fix.getLatitude() + "");
                    ResponseString.setAccurcy(fix.getAccuracy() + "");
                });
                locationUtility = new EasyLocationUtility(HomePage.this);
                // Replaces the array set in onCreate with the fine location permission alone, so
                // onPermissionsGranted later compares against a length of 1.
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * Function to stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS(){
        // Removes this activity as a location listener only when the field has been assigned.
        if(locationManager != null){
            locationManager.removeUpdates(HomePage.this);
        }
    }

    public double getLatitude(){
        // Updates the cached latitude from location when it is set, and otherwise returns the
        // previous value unchanged.
        if(location != null){
            latitude = location.getLatitude();
        }
        // return latitude
        return latitude;
    }
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        // Works like getLatitude, but for longitude.
        if(location != null){
            longitude = location.getLongitude();
        }
        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/WIFI enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        // Returns the stored flag as it stands; this method does not check the providers itself.
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     * */
    public void showSettingsAlert(){
        // Uses the framework AlertDialog, not the AppCompat one used elsewhere in this class.
        // Settings opens the system location-source screen, and Cancel only closes the dialog.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(HomePage.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        latitude = location.getAltitude();
        latitude = location.getLatitude();
        // Only the latitude is written to ResponseString; the stored longitude and accuracy keep
        // their earlier values.
        ResponseString.setLattitude(String.valueOf(latitude));
    }

    /**
     * The interface's default implementation passes each location in the list to the
     * single-location onLocationChanged above.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    /**
     * The default implementation does nothing; this callback is deprecated in the platform.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    /**
     * Forwards to the activity's own handling of pointer-capture changes, which exists from API S.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
