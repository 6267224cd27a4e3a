/*
 * Shows a list of report screens chosen by the member's level and opens the screen of the tapped
 * entry. Two parallel arrays are built, the icons with labels for ListviewAdapter and the activity
 * classes to open, and the click position indexes both. Members at or above Constants.rtlevel get
 * eight entries, all others five.
 */
package com.talvetia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.Constants;
import com.talvetia.Beans.listview_data;
import com.talvetia.adapter.ListviewAdapter;
import com.talvetia.i4tUpi.ScanQRPayReportInput;

/**
 * The reports tile's list: each entry opens a report screen. A retailer gets the reports of
 * his own transactions and wallets, a distributor those of his members' top-ups and ledgers.
 */
public class ReportList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvalia.R.layout.reportlist);
        useupdatetoolbar(getResources().getString(R.string.txt_reports));
        final listview_data[] reports;
        final Class<?>[] screens;
        // A membertype equal to or above rtlevel takes this branch, with the transaction, utility,
        // PPI and UPI reports; lower levels get the member ledger and the top-up list instead.
        if (Constants.membertype >= Constants.rtlevel) {
            reports = new listview_data[]{
                    new listview_data(R.drawable.trnreport, getString(R.string.trnreport)),
                    new listview_data(R.drawable.myledger, getString(R.string.lbl_myledger)),
                    new listview_data(R.drawable.report, getString(R.string.lbl_memberdiscledger)),
                    new listview_data(R.drawable.topuprecive, getString(R.string.topuprcv)),
                    new listview_data(R.drawable.reportsorange, getString(R.string.utility_service_report)),
                    new listview_data(R.drawable.report, getString(R.string.ppi_report)),
                    new listview_data(R.drawable.report, getString(com.norvalia.R.string.i4t_upi_report)),
                    new listview_data(R.drawable.report, getString(R.string.scanandpayreport)),
            };
            // Entry n of screens must be the screen for label n in reports; adding an entry to one
            // array without the other shifts every later tap to the wrong screen, and a longer
            // reports array would index past the end of screens.
            screens = new Class<?>[]{TransactionReportInput.class, MyLedger.class, MemberDiscLedgerReportInput.class,
                    TopupReceiveList.class, OSerRptInput.class, PPIReport.class, ScanQRPayReportInput.class,
                    DMRUPIReportInput.class};
        } else {
            reports = new listview_data[]{
                    new listview_data(R.drawable.myledger, getString(R.string.lbl_myledger)),
                    new listview_data(R.drawable.report, getString(R.string.lbl_memberledger)),
                    new listview_data(R.drawable.report, getString(R.string.lbl_memberdiscledger)),
                    new listview_data(R.drawable.topup_orange, getString(com.norvalia.R.string.topuplist)),
                    new listview_data(R.drawable.topuprecive, getString(R.string.topuprcv)),
            };
            screens = new Class<?>[]{MyLedger.class, MemberLedger.class, MemberDiscLedgerReportInput.class,
                    TopupList.class, TopupReceiveList.class};
        }
        ListView list = findViewById(com.norvalia.R.id.list_report);
        // ListviewAdapter shows the entries in array order, so the clicked position is the index
        // into screens, and every screen opened here gets the same SPTP extra.
        list.setAdapter(new ListviewAdapter(this, R.layout.listview_item_row, reports));
        // The scan-and-pay report asks for the UPI service's SPTP, as its home tile gives it.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(ReportList.this, screens[position]).putExtra("SPTP", "7")));
    }
}
