/*
 * Binds one row of the charges_ppi_item layout and exposes the amount and charge text views that
 * ChargesAdapter fills. inflate creates the row, adds it to the parent only when asked, and passes
 * it to bind. bind requires both tv_amount and tv_charges and throws a NullPointerException naming
 * the first one that is missing.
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

public final class ChargesPpiItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the amount slab text, set as given by the adapter.
   */
  @NonNull
  public final TextView tvAmount;

  /**
   * Holds the charge, which the adapter prefixes with the rupee sign and a space.
   */
  @NonNull
  public final TextView tvCharges;

  private ChargesPpiItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
      @NonNull TextView tvCharges) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvCharges = tvCharges;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargesPpiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargesPpiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the attach decision rests only on attachToParent; a true value
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.charges_ppi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargesPpiItemBinding bind(@NonNull View rootView) {
    int id;
    // tv_amount is checked first, so a layout missing both views reports tv_amount.
    missingId: {
      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_charges;
      TextView tvCharges = ViewBindings.findChildViewById(rootView, id);
      if (tvCharges == null) {
        break missingId;
      }

      // Both views were found; the cast requires the row's top view to be a LinearLayout.
      return new ChargesPpiItemBinding((LinearLayout) rootView, tvAmount, tvCharges);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
