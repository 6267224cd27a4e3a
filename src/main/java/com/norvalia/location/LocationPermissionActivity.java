package com.norvalia.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.BeansLib.ResponseString;

import java.util.function.Consumer;

/**
 * Base of the app's screens: asks for the location permission and keeps the last known position
 * in ResponseString (the login and the payment requests send it), and routes the back key.
 */
public class LocationPermissionActivity extends AppCompatActivity {

    public static final int LOCATION_REQUEST_CODE = 100;

    /**
     * With the permission granted, stores the last known position; without it, asks for it.
     */
    public void checkPermissionAndStartLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setAccurcy(location.getAccuracy() + "");
                return;
            }
        }
    }

    /**
     * For a screen with no last known fix: asks the provider for one update and hands it to onFix.
     */
    public static void requestSingleFix(LocationManager manager, String provider, Consumer<Location> onFix) {
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onFix.accept(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            checkPermissionAndStartLocation();
        }
    }

    /**
     * Hands the back key of the activity to onBack while enabled is true.
     */
    public void initBackPress(Activity activity, Runnable onBack, boolean enabled) {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(enabled) {
            @Override
            public void handleOnBackPressed() {
                onBack.run();
            }
        });
    }
}
