package com.solritra.psfinosuvidhaa.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.psfinosuvidhaa.R;

/**
 * The menu cards of the money-transfer home pagers: each card an icon and a title.
 */
public class Utils {

    private Utils() {
    }

    /** Shows the card's icon and title in a page inflated from R.layout.item. */
    public static void setupItem(View view, LibraryObject libraryObject) {
        ((TextView) view.findViewById(R.id.txt_item)).setText(libraryObject.getTitle());
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.getRes());
    }

    public static class LibraryObject {

        private final int res;
        private final String title;

        public LibraryObject(int res, String title) {
            this.res = res;
            this.title = title;
        }

        public int getRes() {
            return res;
        }

        public String getTitle() {
            return title;
        }
    }
}
