/*
 * Shows a dialog titled "DMR Type" with three money transfer options. Tapping one closes the
 * dialog and starts the matching home activity. onCreateView inflates the layout and keeps the
 * ListView. onActivityCreated then fills it and registers this fragment as its click listener.
 */
package com.talvetia;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvetia.Beans.listview_data;
import com.talvetia.adapter.ListviewAdapter;

public class customdilogecommoption extends DialogFragment implements AdapterView.OnItemClickListener {
ListView dialog_ListView;
    listview_data[] list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        Create view for the custom dialog
        View view=inflater.inflate(R.layout.customdialoglayout,null,false);
        // The ListView is kept in a field so onActivityCreated can fill it after the view exists.
        dialog_ListView=(ListView)view.findViewById(R.id.dialoglist);
//Set a tittle for the dialog
        getDialog().setTitle("DMR Type");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Data for the listview
        list=new listview_data[]{

                new listview_data(R.drawable.ic_imps,"DMR 1 - 5000"),
                new listview_data(R.drawable.ic_imps,"DMR 5001 - 49000"),
                new listview_data(R.drawable.ic_imps,"DMR"),
        };
        // The adapter is built here because getActivity() is needed for its context.
        ListviewAdapter adapter=new ListviewAdapter(getActivity(),R.layout.listview_item_row,list);
        dialog_ListView.setAdapter(adapter);
//Item click listener
        dialog_ListView.setOnItemClickListener(this);


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The dialog is dismissed before the activity starts, so it does not stay open behind the
        // new screen.
        getDialog().dismiss();
        // Positions follow the array order in onActivityCreated: 0 opens NPPMoneyTransferHome, 1
        // opens RDTMoneyTransferHome and 2 opens EBDMTHomePage.
        if(position ==0) {
            startActivity(new Intent(getActivity(), NPPMoneyTransferHome.class));

        }
        else if(position ==1) {
            startActivity(new Intent(getActivity(), RDTMoneyTransferHome.class));
        }else if(position ==2) {
            startActivity(new Intent(getActivity(), EBDMTHomePage.class));
        }
    }
}
