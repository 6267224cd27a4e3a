/*
 * Fills a grid from two parallel arrays, with one label and one image resource id per cell,
 * inflating mt_gridview_row for each new cell.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetia.R;

public class MTGridViewAdapter extends BaseAdapter {
    /**
     * Both fields are reassigned on every getView call, so they only point at the views of the row
     * bound last.
     */
    TextView textView;
    ImageView imageView;
    private Context mContext;
    private final String[] labels;
    /**
     * Read at the same position as labels, so it must be at least as long; a shorter array throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private final int[] Imageids;

    //Constructor to initialize values
    public MTGridViewAdapter(Context context, String[] labels, int[] Imageids) {
        this.mContext = context;
        this.Imageids = Imageids;
        this.labels = labels;
    }

    @Override
    public int getCount() {

        // Number of times getView method call depends upon labels.length
        return labels.length;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = new View(mContext);
            convertView = inflater.inflate(R.layout.mt_gridview_row, null);
        }
        // The views are looked up on every call, recycled row or not, because no holder is stored
        // in the tag.
        textView = (TextView) convertView.findViewById(R.id.gridview_text);
        imageView = (ImageView) convertView.findViewById(R.id.gridview_image);

        textView.setText(labels[position]);
        imageView.setImageResource(Imageids[position]);

        return convertView;
    }

}
