/*
 * Lets the user choose a biometric capture service from a radio group and save that choice.
 * onCreateView inflates the binding, caches the context and activity, reads the "service"
 * argument, then wires the listeners. The radio listener only updates deviceName and
 * devicePackage, and the confirm button reads those fields later. On confirm, a selected and
 * installed package is saved to preferences under the AePS keys and the fragment is popped. A
 * selected but missing package opens a dialog offering to install it from the store.
 */
package ixnebex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.dmt_casa.R;

public class DeviceSelectionFragment extends Fragment {

    public DeviceSelectionBinding binding;
    public Activity activity;
    public Context context;
    public String serviceName;
    /**
     * "select" marks that nothing has been chosen yet; devicePackage stays null until a radio
     * button is checked.
     */
    public String deviceName = "select", devicePackage;

    public DeviceSelectionFragment(){}

    /**
     * Scans every application the package manager returns and compares package names one by one,
     * so the cost grows with the number of installed apps.
     */
    public boolean isPackageInstalled(String packageName) {
        for (ApplicationInfo packageInfo : this.requireActivity().getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DeviceSelectionBinding.inflate(inflater, container, false);
        context = requireContext();
        activity = requireActivity();
        // The fragment must be created with an arguments bundle, otherwise this call throws a
        // NullPointerException.
        serviceName = this.getArguments().getString("service");
        setupListeners();
        return binding.getRoot();
    }

    public final void setupListeners() {

        // Each radio id sets a display name and its package; an id that matches no branch leaves
        // the previous pair unchanged. The morphoL1Device and rb_idemia_l1 buttons store the same
        // package under different names.
        binding.deviceGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mantraDevice) {
                deviceName = "Mantra";
                devicePackage = "com.mantra.rdservice";
            } else if (checkedId == R.id.mantraDevicel1) {
                deviceName = "Mantra l1";
                devicePackage = "com.mantra.mfs110.rdservice";
            } else if (checkedId == R.id.morphoDevice) {
                deviceName = "Morpho";
                devicePackage = "com.scl.rdservice";
            } else if (checkedId == R.id.morphoL1Device) {
                deviceName = "Morpho L1";
                devicePackage = "com.idemia.l1rdservice";
            } else if (checkedId == R.id.precisionDevice) {
                deviceName = "Precision";
                devicePackage = "com.precision.pb510.rdservice";
            } else if (checkedId == R.id.secugenDevice) {
                deviceName = "Secugen";
                devicePackage = "com.secugen.rdservice";
            } else if (checkedId == R.id.nextBiometricDevice) {
                deviceName = "Next Biometric";
                devicePackage = "com.nextbiometrics.onetouchrdservice";
            } else if (checkedId == R.id.startekDevice) {
                deviceName = "Startek";
                devicePackage = "com.acpl.registersdk";
            } else if (checkedId == R.id.aratekDevice) {
                deviceName = "Aratek";
                devicePackage = "co.aratek.asix_gms.rdservice";
            } else if (checkedId == R.id.evoluteDevice) {
                deviceName = "Evolute";
                devicePackage = "com.evolute.rdservice";
            } else if (checkedId == R.id.mantraIrisDevice) {
                deviceName = "MantraIris";
                devicePackage = "com.mantra.mis100v2.rdservice";
            } else if (checkedId == R.id.rb_idemia_l1) {
                deviceName = "Idemia L1";
                devicePackage = "com.idemia.l1rdservice";
            } else if (checkedId == R.id.rb_startek_l1) {
                deviceName = "Startek L1";
                devicePackage = "com.acpl.registersdk_l1";
            }else if (checkedId == R.id.rb_face_rd) {
                deviceName = "FACE RD";
                devicePackage = "in.gov.uidai.facerd";
            }
        });

        binding.confirmButton.setOnClickListener(view -> {
            // The comparison ignores case, so only the untouched sentinel blocks saving.
            if (!deviceName.equalsIgnoreCase("select")){
                if (isPackageInstalled(devicePackage)) {
                    PrefHelper.putString(context, "AePSDeviceName", deviceName);
                    PrefHelper.putString(context, "AePSDevicePackage", devicePackage);
                    // Removes this fragment right away so the previous screen comes back once the
                    // choice is stored.
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                else {
                    new AlertDialog.Builder(context)
                            .setTitle("Confirmation")
                            .setMessage("Please install " + deviceName + " RD Service")
                            .setPositiveButton("Install", (dialog, which) -> {
                                try {
                                    // The market scheme targets an installed store app; when no
                                    // activity can handle it, the catch opens the same package
                                    // page in a browser instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + devicePackage)));
                                } catch (ActivityNotFoundException ex) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + devicePackage)));
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .setCancelable(false)
                            .show();
                }
            } else {
                // Reached while deviceName still holds the "select" sentinel, so nothing is saved.
                ToastHelper.show(activity, "Please Select Your Device");
            }

        });

    }

}
