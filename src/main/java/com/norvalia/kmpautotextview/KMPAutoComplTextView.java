/*
 * Filters a list of strings for an auto-complete drop-down and reports the user's pick. setDatas
 * copies the list and installs a MatchAdapter over it. As the user types, the adapter's Filter
 * keeps each entry that contains the typed text, testing both in lower case under Locale.ROOT
 * through contains, and publishes the matches into the adapter. The click listener set in the
 * constructor maps a picked row back to its index in datas.
 */
package com.norvalia.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A working stand-in for the KMP auto-complete library's text view, written for this app: as the
 * user types, the popup lists every entry of setDatas() that contains the typed text anywhere
 * (case-insensitive, matched with Knuth-Morris-Pratt), and a picked entry is reported with its
 * index in the data.
 */
public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    /** Told which entry the user picked from the popup. */
    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence, int position);
    }

    private final List<String> datas = new ArrayList<>();
    private OnPopupItemClickListener popupItemClickListener;

    public KMPAutoComplTextView(Context context) {
        this(context, null);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Filtering starts as soon as one character is typed.
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupItemClickListener != null) {
                    // The row's string comes from the filtered list, so position is its place in
                    // the popup, not in datas; indexOf returns the first equal entry, so
                    // duplicates all report the first index.
                    String picked = (String) parent.getItemAtPosition(position);
                    popupItemClickListener.onPopupItemClick(picked, datas.indexOf(picked));
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        // Each call replaces the adapter; a null list leaves datas empty, so nothing ever matches.
        setAdapter(new MatchAdapter(getContext(), new ArrayList<>(this.datas)));
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        popupItemClickListener = listener;
    }

    /** True when pattern occurs in text (Knuth-Morris-Pratt search). */
    static boolean contains(String text, String pattern) {
        // An empty pattern counts as found, so an empty or null constraint keeps every entry.
        int m = pattern.length();
        if (m == 0) {
            return true;
        }
        // fail[i] is the length of the longest proper prefix of pattern[0..i] that is also its
        // suffix; for "abab" it is [0, 0, 1, 2].
        int[] fail = new int[m];
        for (int i = 1, k = 0; i < m; i++) {
            while (k > 0 && pattern.charAt(i) != pattern.charAt(k)) {
                k = fail[k - 1];
            }
            if (pattern.charAt(i) == pattern.charAt(k)) {
                k++;
            }
            fail[i] = k;
        }
        // On a mismatch k falls back through fail instead of moving i back, so the text is read
        // once; for "abab" in "aabab", k goes 1, back to 0 and up to 1 on the second 'a', then 2,
        // 3, 4, which equals m.
        for (int i = 0, k = 0; i < text.length(); i++) {
            while (k > 0 && text.charAt(i) != pattern.charAt(k)) {
                k = fail[k - 1];
            }
            if (text.charAt(i) == pattern.charAt(k)) {
                k++;
            }
            if (k == m) {
                return true;
            }
        }
        return false;
    }

    /** Lists the entries that contain the typed text. */
    private static final class MatchAdapter extends ArrayAdapter<String> {
        private final List<String> all;

        MatchAdapter(Context context, List<String> all) {
            // The adapter shows its own copy, which publishResults clears and refills; all stays
            // untouched as the source each filter run searches.
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(all));
            this.all = all;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> found = new ArrayList<>();
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (String entry : all) {
                        if (contains(entry.toLowerCase(Locale.ROOT), typed)) {
                            found.add(entry);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With auto-notify off, clear and addAll don't each refresh the popup; the
                    // single notifyDataSetChanged shows the new list once.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<String>) results.values);
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return (String) resultValue;
                }
            };
        }
    }
}
