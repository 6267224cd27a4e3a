/*
 * Shows the scan-and-pay report in a RecyclerView whose adapter is built on the static
 * DMRUPIReportInput.scanArray. It therefore shows whatever that list holds when this screen opens.
 * Unlike the other screens, it extends BasePage, and it sets a linear layout manager and a default
 * item animator before attaching the adapter.
 */
package com.talvetia;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.talvetia.i4tUpi.ScanpayReportAdapter;

public class DMRUPIReport extends BasePage {

    RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report);
        useupdatetoolbar(getResources().getString(R.string.scanandpayreport));
        recyclerview=findViewById(R.id.recyclerview);

        recyclerview.setVisibility(View.VISIBLE);

        // The adapter is handed the shared static list, not data loaded by this screen.
        ScanpayReportAdapter mAdapter=new ScanpayReportAdapter(DMRUPIReportInput.scanArray,DMRUPIReport.this);

        // LinearLayoutManager built from just a context lays out vertically, so rows stack top to
        // bottom.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(DMRUPIReport.this);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

}
