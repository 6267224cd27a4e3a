/*
 * A member-type picker dialog for the Enquiry screen that shows only listContent3. Tapping a row
 * writes a numeric code into the static Enquiry.mtypeNo and the label into Enquiry.txtMtype, then
 * dismisses the dialog. Because it writes through static fields, Enquiry.txtMtype must already be
 * set when a row is tapped.
 */
package com.talvetia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomDialogEnquiryActivity extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;
    String[] listContent4 = {"Master Distributor", "Super Distributor", "Distributor", "Retailer", "End User"};
    String[] listContent3 = {"Super Distributor", "Distributor", "Retailer", "End User"};
    String[] listContent2 = {"Distributor", "Retailer"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView=rootView.findViewById(R.id.dialoglist);
        getDialog().setTitle("Memebr Type");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // listContent3 is the list shown, so the row position below indexes into it.
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, listContent3);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Maps label to code: Super Distributor 1, Distributor 2, Retailer 3, End User 4. Each of
        // the four shown labels matches a case, so every tap sets mtypeNo.
        switch (listContent3[position]) {
            case "Super Distributor":
                Enquiry.mtypeNo = "1";
                break;
            case "Distributor":
                Enquiry.mtypeNo = "2";
                break;
            case "Retailer":
                Enquiry.mtypeNo = "3";
                break;
            case "End User":
                Enquiry.mtypeNo = "4";
                break;
        }

        // The chosen label is shown on the Enquiry screen.
        Enquiry.txtMtype.setText(listContent3[position]);

        getDialog().dismiss();
    }
}
