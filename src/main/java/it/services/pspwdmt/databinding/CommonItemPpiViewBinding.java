/*
 * Binds the common_item_ppi_view layout, the same layout ListAdapter inflates, and exposes a
 * details container and three text views. bind checks details_layout, tv_account_no, tv_data and
 * tv_name in that order and throws a NullPointerException naming the first missing id. Otherwise
 * it wraps the four views with the LinearLayout root. ListAdapter finds these views with
 * findViewById in its own holder rather than through this binding.
 */
package it.services.pspwdmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.services.pspwdmt.R;

public final class CommonItemPpiViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView tvAccountNo;

  /**
   * The view that ListAdapter fills with the bank name when bound for "AddBeneFragment".
   */
  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvName;

  private CommonItemPpiViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout detailsLayout, @NonNull TextView tvAccountNo, @NonNull TextView tvData,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.detailsLayout = detailsLayout;
    this.tvAccountNo = tvAccountNo;
    this.tvData = tvData;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonItemPpiViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonItemPpiViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is added to the parent only through addView below, and only when attachToParent is
    // true; the parent must then be non-null.
    View root = inflater.inflate(R.layout.common_item_ppi_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonItemPpiViewBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps to the error path with id still holding that lookup's id.
    missingId: {
      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.tv_account_no;
      TextView tvAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNo == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast requires the layout's top view to be a
      // LinearLayout.
      return new CommonItemPpiViewBinding((LinearLayout) rootView, detailsLayout, tvAccountNo,
          tvData, tvName);
    }
    // Resolves the failed id to its resource name so that the exception identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
