/*
 * Lists offline transaction report rows held in the static AsyncOfflineReport.trnreportArray, with
 * no filtering or refresh of its own.
 */
package com.talvetia;

import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.AdapterOfflineReport;

public class OSerReport extends BaseActivity {

    AdapterOfflineReport adapter;
    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if ( !( Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler ) ) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerReport.this));
        }

        useupdatetoolbar(getResources().getString(R.string.utility_service_report));

            lv = (ListView) findViewById(R.id.listTrnReport);
            // OSerRptInput starts this screen from the report request's callback on a success
            // code, and the adapter binds whatever the static array holds at that moment.
            adapter = new AdapterOfflineReport(OSerReport.this, R.layout.offline_report_row, AsyncOfflineReport.trnreportArray);
            lv.setAdapter(adapter);
    }
}
