/*
 * Binds operator items to grid cells made of a title and an image, and opens the matching recharge
 * or bill screen when a cell is tapped. Each bind resolves the image in three steps: first a
 * drawable bundled with the app, then a cached JPEG under the external storage folder named after
 * the app, and finally a placeholder plus a download request. The tag given by OperatorGrid drives
 * both the image names and, together with the operator type, the target activity on click.
 * tempfile and edited_oprid are fields overwritten by every bind, so they hold only the values of
 * the latest bound item.
 */
package com.talvetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.OSerDynamicDetail;
import com.norvalia.R;
import com.talvetia.BaseActivity;
import com.talvetia.DTH;
import com.talvetia.Postpaid;
import com.talvetia.Prepaid;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class OprGridAdapter extends RecyclerView.Adapter<OprGridAdapter.MViewHolder> {
    /**
     * Held by reference, not copied. The item count and every lookup read this list, so changes
     * made to it elsewhere show only after a notify call.
     */
    ArrayList<OperatorListGeSe> data = null;
    private ArrayList<OperatorListGeSe> filteredoper = new ArrayList<OperatorListGeSe>();
    Context context;
    int layoutResourceId;
    /**
     * Set on each click from the tapped item, not on bind.
     */
    String ServiceID;
    private String TAG, Operatortype;
    File tempfile;
    private File extBaseDir;
    BaseActivity ba;
    String edited_oprid;

    public OprGridAdapter(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String tag, String operatortype) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.TAG = tag;
        this.Operatortype = operatortype;

        // This BaseActivity instance is used only for its storage directory and for requesting
        // image downloads; it is not the activity showing the grid.
        ba = new BaseActivity();

        extBaseDir = ba.GetExternalStorage();
    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows inflate from the layout id given to the constructor and are attached to parent only
        // for layout params.
        View row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        MViewHolder holder = new MViewHolder(row);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MViewHolder holder, final int position) {
        // position is used directly for the bind. The click listener below re-reads the item
        // through getAdapterPosition, so it follows moves made after this bind.
        final OperatorListGeSe item = data.get(position);
        holder.txtTitle.setText(item.getServiceName());

        // A recycled holder may carry state from a previous item, so the image is made visible and
        // the divider hidden on every bind.
        holder.imageItem.setVisibility(View.VISIBLE);
        holder.viewline.setVisibility(View.GONE);

        // Only prepaid, postpaid and DTH name their images by tag plus operator id. For example,
        // prepaid operator 12 uses the drawable pr12 and the file <appName>/pr12.jpg.
        if (TAG.equalsIgnoreCase("pr") || TAG.equalsIgnoreCase("po") || TAG.equalsIgnoreCase("d")) {
            tempfile = new File(extBaseDir.getAbsoluteFile() + "/"
                    + CommonSettingGeSe.getAppName() + "/" + TAG + item.getOprID() + ".jpg");
            // DTH drawable names put "th" after the prefix. Operator 5 looks for the drawable
            // dth5, while the cached file and its download stay d5.jpg.
            if (TAG.equalsIgnoreCase("d")) {
                edited_oprid = TAG + "th" + item.getOprID();
            } else {
                edited_oprid = TAG + item.getOprID();
            }

        } else {
            // Other services name the cached file by service id, as <serviceId>.jpg, and use "0"
            // as the drawable name.
            tempfile = new File(extBaseDir.getAbsoluteFile() + "/"
                    + CommonSettingGeSe.getAppName() + "/" + item.getServiceId() + ".jpg");
            edited_oprid = "0";
        }

        // Bundled drawable first, then a cached download, else placeholder and request the image
        int imageid = context.getResources().getIdentifier(edited_oprid, "drawable", context.getPackageName());

        // getIdentifier gives 0 when no drawable has that name, which sends the bind on to the
        // cached file or the download.
        if (imageid != 0) {
            // Bundled drawables are scaled to fit inside 80 by 80 pixels, keeping their aspect
            // ratio.
            Picasso.get().load(imageid).resize(80, 80).centerInside()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else {
            if (tempfile.exists()) {
                // decodeFile returns null for an unreadable file. In that case the ImageView
                // shows the placeholder.
                Picasso.get().cancelRequest(holder.imageItem);
                // Cancelling first stops an earlier Picasso load for this recycled holder from
                // finishing later and replacing the bitmap set here.
                Bitmap bitmap = BitmapFactory.decodeFile(tempfile.getAbsolutePath());
                if (bitmap != null) {
                    holder.imageItem.setImageBitmap(bitmap);
                } else {
                    holder.imageItem.setImageResource(R.drawable.imagenotavailable);
                }
            } else {
                try {
                    // The placeholder is loaded through Picasso so that it replaces whatever a
                    // recycled holder showed before.
                    Picasso.get().load(R.drawable.imagenotavailable).resize(80, 80).centerInside()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.imageItem);
                    // For pr and po the name passed equals the cached file's stem, e.g. pr12. For
                    // other tags it is the "0" set above, while their lookup file is named by
                    // service id. Any exception here is printed and the bind continues.
                    ba.requestForImageDownload(context, item.getServiceId(), TAG.equalsIgnoreCase("d") ? TAG + item.getOprID() : edited_oprid, "960");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A new listener is set on every bind, replacing the one left from the item this holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five values are read from the list at the holder's current position at click
                // time, not from item.
                String oprid = data.get(holder.getAdapterPosition()).getOprID();
                ServiceID = data.get(holder.getAdapterPosition()).getServiceId();
                String oprCode = data.get(holder.getAdapterPosition()).getSMSCode();
                String serName = data.get(holder.getAdapterPosition()).getServiceName();
                String planLink = data.get(holder.getAdapterPosition()).getPlansLink();

                // Prepaid and postpaid open only when both the tag and the operator type match. A
                // "pr" tag with another type falls through the else chain to DTH.
                if (TAG.equalsIgnoreCase("pr") && Operatortype.equalsIgnoreCase("prepaid")) {
                    Intent p = new Intent(context, Prepaid.class);
                    p.putExtra("oprid", oprid);
                    p.putExtra("serid", ServiceID);
                    p.putExtra("oprCode", oprCode);
                    p.putExtra("serName", serName);
                    p.putExtra("planLink", planLink);
                    // imageid is the bundled drawable id resolved at bind, or 0 when the image
                    // came from a file or the placeholder.
                    p.putExtra("image", imageid);
                    p.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(p);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (TAG.equalsIgnoreCase("po") && Operatortype.equalsIgnoreCase("postpaid")) {
                    Intent p = new Intent(context, Postpaid.class);
                    p.putExtra("oprid", oprid);
                    p.putExtra("serid", ServiceID);
                    p.putExtra("serName", serName);
                    p.putExtra("oprCode", oprCode);
                    p.putExtra("planLink", planLink);
                    p.putExtra("image", imageid);
                    p.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(p);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    // Electricity, gas, FASTag and loan share one detail screen and are told apart
                    // by the "pre" extra, which holds the localized label. These intents use
                    // lowercase keys such as sernm and opcode and carry no operator id.
                    if (TAG.equalsIgnoreCase("ele")) {
                        Intent intent = new Intent(context, OSerDynamicDetail.class);
                        intent.putExtra("pre", context.getResources().getString(R.string.electrical_city));
                        intent.putExtra("serid", ServiceID);
                        intent.putExtra("sernm", serName);
                        intent.putExtra("planlink", planLink);
                        intent.putExtra("opcode", oprCode);
                        intent.putExtra("position", holder.getAdapterPosition());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else if (TAG.equalsIgnoreCase("gas")) {
                        Intent intent = new Intent(context, OSerDynamicDetail.class);
                        intent.putExtra("pre", context.getResources().getString(R.string.lbl_gas));
                        intent.putExtra("serid", ServiceID);
                        intent.putExtra("sernm", serName);
                        intent.putExtra("planlink", planLink);
                        intent.putExtra("opcode", oprCode);
                        intent.putExtra("position", holder.getAdapterPosition());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else if (TAG.equalsIgnoreCase("fasttag")) {
                        Intent intent = new Intent(context, OSerDynamicDetail.class);
                        intent.putExtra("pre", context.getResources().getString(R.string.lbl_fastag));
                        intent.putExtra("serid", ServiceID);
                        intent.putExtra("sernm", serName);
                        intent.putExtra("planlink", planLink);
                        intent.putExtra("opcode", oprCode);
                        intent.putExtra("position", holder.getAdapterPosition());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else if (TAG.equalsIgnoreCase("loan")) {
                        Intent intent = new Intent(context, OSerDynamicDetail.class);
                        intent.putExtra("pre", context.getResources().getString(R.string.lbl_loan));
                        intent.putExtra("serid", ServiceID);
                        intent.putExtra("sernm", serName);
                        intent.putExtra("planlink", planLink);
                        intent.putExtra("opcode", oprCode);
                        intent.putExtra("position", holder.getAdapterPosition());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else {
                        // Every tag not matched above ends here, including "d" and
                        // "paymentwallet".
                        Intent p = new Intent(context, DTH.class);
                        p.putExtra("image", imageid);
                        p.putExtra("oprid", oprid);
                        p.putExtra("serid", ServiceID);
                        p.putExtra("oprCode", oprCode);
                        p.putExtra("serName", serName);
                        p.putExtra("planLink", planLink);
                        p.putExtra("position", holder.getAdapterPosition());
                        context.startActivity(p);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids are taken from com.talvetia.R because this file imports com.norvalia.R.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageItem;
        View viewline;

        MViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(com.talvetia.R.id.item_text);
            imageItem = (ImageView) itemView.findViewById(com.talvetia.R.id.item_image);
            // viewline is looked up as a plain View, so any kind of view with that id works; the
            // bind only toggles its visibility.
            viewline = itemView.findViewById(com.talvetia.R.id.view);
        }
    }
}
