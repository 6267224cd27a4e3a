package ixnebex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.dmt_casa.HostCasaActivity;
import com.example.dmt_casa.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shown when the bank has sent the customer's application back: the customer's name and what is
 * to be corrected (revision_form: each item's field and remarks). Revising starts the opening again
 * from the master data with the same encdata.
 */
public class RevisionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_revision, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_name)).setText(args.getString("customer_name"));
        StringBuilder remarks = new StringBuilder();
        try {
            JSONArray revisionForm = new JSONArray(args.getString("revision_form"));
            for (int i = 0; i < revisionForm.length(); i++) {
                JSONObject item = revisionForm.getJSONObject(i);
                if (remarks.length() > 0) {
                    remarks.append('\n');
                }
                remarks.append(item.optString("field")).append(": ").append(item.optString("remarks"));
            }
        } catch (Exception e) {
            Log.d("REVISION_FORM", "onCreateView: " + e.getLocalizedMessage());
        }
        ((TextView) view.findViewById(R.id.tv_remarks)).setText(remarks.toString());
        view.findViewById(R.id.tv_proceed).setOnClickListener(v ->
                HostCasaActivity.launchMasterData((HostCasaActivity) requireActivity(), args));
        return view;
    }
}
