/*
 * Displays scan-and-pay report rows in a vertical list, reading them from the static
 * ScanQRPayReportInput.scanArray, which must be filled before this activity is created.
 */
package com.talvetia.i4tUpi;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetia.BaseActivity;
import com.talvetia.R;

public class ScanQRPayReport extends BaseActivity {

    RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqrpayreport);
        recyclerview=findViewById(R.id.recyclerview);
        recyclerview.setVisibility(View.VISIBLE);
        // The adapter gets the list as it stands at creation; nothing in this activity reloads it
        // afterwards.
        ScanpayReportAdapter scanpayReportAdapter=new ScanpayReportAdapter(ScanQRPayReportInput.scanArray,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(scanpayReportAdapter);
    }
}
