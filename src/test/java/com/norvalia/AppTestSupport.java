package com.norvalia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.Manifest;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;
import android.location.Location;
import android.location.LocationManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.norvalia.BeansLib.CommonSettingGeSe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test help: the app's settings as the login screen makes them, and waiting for a server reply. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * What LoginActivity sets before any call; and Picasso's and Firebase's initialisers, which
     * their libraries' manifests would add (Firebase's once: its apps outlive a test). External
     * storage is mounted, as on a device, with the public folders (Pictures) under its root. The
     * root is one folder for every test, as FileProvider keeps the roots it has read once.
     */
    public static void appSettings() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.nio.file.Path storage = java.nio.file.Paths.get("target", "external-storage").toAbsolutePath();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.talvetia.firebaseinitprovider");
        }
        CommonSettingGeSe.setDatabaseVersion(24);
        CommonSettingGeSe.setDatabaseName("easyplus");
        CommonSettingGeSe.setAppName("Retail Services");
        CommonSettingGeSe.setURL("https://www.rechargeservice.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("1.56");
    }

    /** Logs in through LoginLib as the login screen does; returns the STCODE the callback got. */
    public static String login(String user, String password) {
        String[] reply = new String[1];
        String request = sRequestClass.getLoginRequest(user, password, "Pixel", "14", "1.56", 0, "72.5", "23.0");
        new LoginLib(Robolectric.setupActivity(android.app.Activity.class))
                .callData("121", "DoLogin", user, password, request, stcode -> reply[0] = stcode);
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Location granted, and the device knows where it is. */
    public static void located() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(23.02);
            location.setLongitude(72.57);
            location.setAccuracy(10);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /**
     * The intent of a tab of a TabActivity: Robolectric's TabHost keeps the tabs but does not run
     * their activities, so a test starts the tab's activity itself, as the TabHost would.
     */
    public static Intent openTab(Class<? extends TabActivity> tabs, String tag) {
        TabActivity activity = Robolectric.buildActivity(tabs).setup().get();
        TabHost host = activity.findViewById(android.R.id.tabhost);
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getSpecByTag(tag));
        return spec.getContentAsIntent();
    }

    /** The next screen the activity starts (waiting for it), past the system's permission requests. */
    public static Intent nextScreen(android.app.Activity activity) {
        Intent[] screen = new Intent[1];
        await(() -> {
            for (Intent i; screen[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                screen[0] = i.getComponent() != null ? i : null;
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    /** Runs the main looper until done holds, for at most 15 seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("no reply from the stand-in server");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
