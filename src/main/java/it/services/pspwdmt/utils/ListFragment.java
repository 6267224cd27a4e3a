/*
 * Shows a searchable list of CommonPPIListModel items read from the fragment arguments and passes
 * a tapped item to a listener held in a static field. onCreateView reads the arguments, builds the
 * RecyclerView adapter and attaches a text watcher that refilters on every keystroke. Filtering by
 * bank name happens only when fragmentName is AddBeneFragment, ignoring case.
 */
package it.services.pspwdmt.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.services.pspwdmt.adapter.ListAdapter;
import it.services.pspwdmt.databinding.FragmentListPpiBinding;
import it.services.pspwdmt.interfaces.AllClickPPIInterface;
import it.services.pspwdmt.models.CommonPPIListModel;

import java.util.ArrayList;
import java.util.Iterator;

public class ListFragment extends Fragment {
    /**
     * Static, so one listener is shared by all instances; it must be set before any item is
     * tapped, otherwise the click throws.
     */
    static AllClickPPIInterface allClickInterface;
    FragmentListPpiBinding binding;
    ArrayList<CommonPPIListModel> commonList;
    String fragmentName;
    ListAdapter listAdapter;

    public static void setAllClickInterface(AllClickPPIInterface allClickInterface1) {
        allClickInterface = allClickInterface1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentListPpiBinding.inflate(inflater, container, false);

        // The arguments must hold "fragmentName" and a serializable "list" that is an ArrayList of
        // CommonPPIListModel; the cast is unchecked.
        fragmentName = getArguments().getString("fragmentName");
        commonList = (ArrayList<CommonPPIListModel>) getArguments().getSerializable("list");
        hideKeyboard();
        binding.recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listAdapter = new ListAdapter(commonList, fragmentName, requireContext());
        listAdapter.setClickInterface(new AllClickPPIInterface() {
            @Override
            public void allClick(Object item, String fName) {
                // The fName from the adapter is dropped and an empty string is passed on instead.
                allClickInterface.allClick(item, "");
                // Pops the top back-stack entry, which closes this list only when it was added
                // with a back-stack entry.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        binding.recycler.setAdapter(listAdapter);

        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on each change, so typing or deleting a character rebuilds the shown
                // list from the full list.
                ListFragment.this.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return binding.getRoot();
    }

    private void filter(String text) {
        // Built anew from commonList each time, so the full list is never changed and clearing the
        // text restores it.
        ArrayList<CommonPPIListModel> filteredList = new ArrayList<>();
        Iterator<CommonPPIListModel> it = commonList.iterator();
        while (it.hasNext()) {
            CommonPPIListModel item = it.next();
            // Case-insensitive substring match: "sb" matches "SBI Bank" because "sbi bank"
            // contains "sb", and empty text matches every item.
            if (fragmentName.equalsIgnoreCase("AddBeneFragment") && item.getBankName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // For any other fragmentName the list never changes.
        if (!fragmentName.equalsIgnoreCase("AddBeneFragment")) {
            return;
        }
        // Each call hands the adapter a fresh filtered list.
        listAdapter.filterList(filteredList);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null and the exception is swallowed,
            // so the keyboard is simply left as it is.
            imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}
