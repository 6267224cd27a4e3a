/*
 * Shows the operators of one utility service type as a list. The tab index passed to newInstance
 * is mapped to a numeric service type in onCreate, and onCreateView reads the matching rows of the
 * local OperatorList table into OperatorListGeSe objects. A non-empty result is shown through
 * AdapterUtilityServices, and getServicesUtility then requests icons for operators whose image
 * file is missing. An empty result shows the not-found text instead. Tapping an operator opens
 * OSerDynamicDetail with its name and id.
 */
package com.norvalia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.norvalia.AdapterLib.AdapterUtilityServices;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

public class UBFragment extends Fragment {
    TextView txtServiceNotFound;
    /**
     * Used as the request tag for image downloads and as the prefix of the error toast.
     */
    final String TAG = "686";
    BasePage baseP;
    /**
     * The index travels in the arguments bundle, so the system can recreate the fragment for the
     * same page.
     */
    public static UBFragment newInstance(int page) {
        UBFragment fragment = new UBFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, page);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_POSITION = "position";
    private int service_type;
    ArrayList<OperatorListGeSe> oprArray;
    AdapterUtilityServices adapterUtility;
    File extBaseDir;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set by newInstance. Positions 0 to 5 match the six pager tabs; for
        // example, position 2 gives service type 12, and any other position gives 0.
        int position = getArguments().getInt(ARG_POSITION);
        switch(position)
        {
            case 0:
                service_type = 14;
                break;
            case 1:
                service_type = 17;
                break;
            case 2:
                service_type = 12;
                break;
            case 3:
                service_type = 11;
                break;
            case 4:
                service_type = 18;
                break;
            case 5:
                service_type = 19;
                break;
            default:
                service_type = 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.utilityservices_fragment, container, false);

        baseP = new BasePage();

        ListView listView = (ListView) rootView.findViewById(R.id.utilityservice_list);
        txtServiceNotFound = (TextView) rootView.findViewById(R.id.service_not_found);

        // Runs on every view creation, so returning to a page reloads its list from the database.
        oprArray = getUtilityServices(getActivity(), service_type);

        if (oprArray.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            txtServiceNotFound.setVisibility(View.GONE);

            adapterUtility = new AdapterUtilityServices(getActivity(), R.layout.row_layout, oprArray);
            listView.setAdapter(adapterUtility);
            adapterUtility.notifyDataSetChanged();
            // Called only after adapterUtility is assigned, because getServicesUtility notifies
            // that adapter after each download request.
            getServicesUtility();
        }else {
            txtServiceNotFound.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Reads from oprArray, the same list given to the adapter, so the clicked position
                // maps to the row shown.
                OperatorListGeSe res = oprArray.get(position);
                if (res != null) {
                    Intent int_pg = new Intent(getActivity(), OSerDynamicDetail.class);
                    int_pg.putExtra("sernm", res.getServiceName());
                    int_pg.putExtra("serid", res.getServiceId());
                    startActivityForResult(int_pg, 5002);
                }
            }
        });

        return rootView;
    }

    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, int service_type) {
        Cursor rs;
        DatabaseHelper dh = new DatabaseHelper(context);
        // Selects OperatorList rows whose ServiceType equals the number passed as a string, for
        // example "14" for the first tab.
        rs = dh.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "ServiceType", "" + service_type);

        ArrayList<OperatorListGeSe> arrayOfOperator = new ArrayList<OperatorListGeSe>();

        // A null or empty cursor yields an empty list, which onCreateView treats as service not
        // found.
        if (rs != null && rs.getCount() > 0) {
            rs.moveToFirst();

            do {
                String ID = rs.getString(rs.getColumnIndex("ServiceID"));
                String SEVICE_NAME = rs.getString(rs.getColumnIndex("ServiceName"));
                String SMS_CODE = rs.getString(rs.getColumnIndex("SMSCode"));

                OperatorListGeSe NewsDT = new OperatorListGeSe();
                NewsDT.setServiceId(ID);
                NewsDT.setServiceName(SEVICE_NAME);
                NewsDT.setSMSCode(SMS_CODE);
                NewsDT.setServicemode(rs.getString(rs.getColumnIndex("ServiceMode")));
                NewsDT.setUBFlag(rs.getInt(rs.getColumnIndex("UBServices")));
                arrayOfOperator.add(NewsDT);

            } while (rs.moveToNext());
        }

        // The cursor is closed whether or not it had rows.
        if (rs != null) {
            rs.close();
        }

        return arrayOfOperator;
    }

    public void getServicesUtility() {

        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Without both storage permissions, this only requests them with code 1 and returns;
        // downloads happen only on a later call once permission is held.
        if (!BasePage.hasPermissions(getActivity(), permission)) {
            ActivityCompat.requestPermissions(getActivity(), permission, 1);
        } else {
            if (oprArray != null && oprArray.size() > 0) {

                extBaseDir = baseP.GetExternalStorage();

                for (int i = 0; i < oprArray.size(); i++) {
                    File store_img_folder = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + oprArray.get(i).getServiceId() + ".jpg");
                    // Only operators lacking the cached file are requested, and only while the
                    // device reports an internet connection.
                    if (!store_img_folder.exists()) {
                        try {
                            if (BasePage.isInternetConnected(getActivity())) {
                                baseP.requestForImageDownload(getActivity(), oprArray.get(i).getServiceId(), "0", TAG);
                                // Notifying the adapter makes the list rebind, and a row shows the
                                // file once it exists at the checked path.
                                adapterUtility.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The toast carries the tag prefix, so this failure is told apart from
                            // other error toasts.
                            BasePage.toastValidationMessage(getActivity(), TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }
        }
    }
}
