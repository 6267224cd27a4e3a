/*
 * Shows a three-column grid of operators for one service type, chosen by the label passed in the
 * "TAG" intent extra. onCreate maps that label to a service id and an image-name prefix. It then
 * asks the inherited OperatorList call for the operators of that service. In the callback it
 * either shows the empty-state text or hands the list to OprGridAdapter. Both the prefix and the
 * raw label travel into the adapter, which uses them to name images and to choose the screen
 * opened on a tap.
 */
package com.talvetia.adapter;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.talvetia.BaseActivity;
import com.talvetia.R;

import java.io.File;
import java.util.ArrayList;

public class OperatorGrid extends BaseActivity {

    private RecyclerView recyclerView;
    private OprGridAdapter mAdapter;
    String oprType;
    private ArrayList<OperatorListGeSe> OprList;
    private File extBaseDir;
    RelativeLayout relMain;
    TextView non;
    private String ServiceType = "", prefixData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        getSupportActionBar();

        // The storage permission request is asynchronous, and onCreate does not wait for the
        // user's answer before fetching the list.
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (!hasPermissions(OperatorGrid.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(OperatorGrid.this, PERMISSIONS, 1);
        }

        non = (TextView) findViewById(R.id.none);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The extra holds a display label, not an id. Each branch below compares it
        // case-insensitively with a label string resource, so it has to match the text of one of
        // those resources to select a service.
        oprType = getIntent().getStringExtra("TAG");

        // Pick service id and image prefix from the requested operator type
        if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.lbl_prepaid))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_prepaid));
            ServiceType = getResources().getString(com.norvalia.R.string.prepaidserviceid);
            prefixData = "pr";
        } else if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.lbl_postpaid))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_postpaid));
            ServiceType = getResources().getString(com.norvalia.R.string.postpaidserviceid);
            prefixData = "po";
        } else if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.electrical_city))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.electrical_city));
            ServiceType = getResources().getString(R.string.electricityserviceid);
            prefixData = "ele";
        } else if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.lbl_gas))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_gas));
            ServiceType = getResources().getString(R.string.gasserviceid);
            prefixData = "gas";
        } else if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.lbl_fastag))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_fastag));
            ServiceType = getResources().getString(R.string.fasttagid);
            prefixData = "fasttag";
        } else if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.lbl_loan))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_loan));
            ServiceType = getResources().getString(R.string.loansid);
            prefixData = "loan";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_paymentwallet))) {
            useupdatetoolbar(getResources().getString(R.string.lbl_paymentwallet));
            ServiceType = getResources().getString(R.string.lbl_paymentwallet);
            prefixData = "paymentwallet";
        } else if (oprType.equalsIgnoreCase(getResources().getString(com.norvalia.R.string.lbl_dth))) {
            useupdatetoolbar(getResources().getString(com.norvalia.R.string.lbl_dth));
            ServiceType = getResources().getString(com.norvalia.R.string.dthserviceid);
            prefixData = "d";
        }

        // If no branch matched, ServiceType and prefixData keep their empty initial values, the
        // toolbar is left unchanged, and the fetch runs with them.
        OperatorList(OperatorGrid.this, ServiceType, prefixData, "OperatorGrid", new BasePage.onDataFetched() {
            @Override
            public void onFetched(ArrayList<OperatorListGeSe> data) {
                // An empty result hides the grid and shows the none text, so no adapter is
                // attached in that case.
                if (data.isEmpty()) {
                    non.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    non.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // prefixData goes in as the adapter's tag and oprType as its operator type.
                    // The adapter's click handling needs both: for example, the prepaid screen
                    // opens only for tag "pr" together with the type "prepaid".
                    mAdapter = new OprGridAdapter(OperatorGrid.this, R.layout.gridview_operator_row, data, prefixData, oprType);
                    recyclerView.setHasFixedSize(false);
                    // Three columns means that ten operators show as rows of 3, 3, 3 and 1.
                    GridLayoutManager LayoutManager = new GridLayoutManager(OperatorGrid.this, 3);
                    recyclerView.setLayoutManager(LayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                }
            }
        });
    }
}
