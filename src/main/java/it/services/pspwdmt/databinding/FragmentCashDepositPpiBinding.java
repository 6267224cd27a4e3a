/*
 * Binds the views of the fragment_cash_deposit_ppi layout, whose root is a ScrollView. inflate
 * builds the tree and passes its root to bind. bind looks up seven required children by id and
 * wraps them in a binding, or throws naming the first one it cannot find. The binding only hands
 * out these references and changes nothing in them.
 */
package it.services.pspwdmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.services.pspwdmt.R;

public final class FragmentCashDepositPpiBinding implements ViewBinding {
  /**
   * bind casts its argument to ScrollView, so the layout's top view must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDeposit;

  @NonNull
  public final RecyclerView chargesRecycler;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final TextView tvConvenienceFee;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvGst;

  @NonNull
  public final TextView tvPayableAmount;

  private FragmentCashDepositPpiBinding(@NonNull ScrollView rootView, @NonNull Button btnDeposit,
      @NonNull RecyclerView chargesRecycler, @NonNull EditText etAmount,
      @NonNull TextView tvConvenienceFee, @NonNull TextView tvError, @NonNull TextView tvGst,
      @NonNull TextView tvPayableAmount) {
    this.rootView = rootView;
    this.btnDeposit = btnDeposit;
    this.chargesRecycler = chargesRecycler;
    this.etAmount = etAmount;
    this.tvConvenienceFee = tvConvenienceFee;
    this.tvError = tvError;
    this.tvGst = tvGst;
    this.tvPayableAmount = tvPayableAmount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container supplies layout parameters for the root.
   */
  @NonNull
  public static FragmentCashDepositPpiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCashDepositPpiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root rather than the parent. Attaching
    // is done by hand below, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_cash_deposit_ppi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child must be a descendant of rootView. Lookups run in field order, and the binding is
   * built only after all seven succeed.
   */
  @NonNull
  public static FragmentCashDepositPpiBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_deposit;
      // The assignment casts the found view, so a view under btn_deposit that is not a Button
      // fails with ClassCastException.
      Button btnDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeposit == null) {
        break missingId;
      }

      id = R.id.charges_recycler;
      RecyclerView chargesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chargesRecycler == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.tv_convenience_fee;
      TextView tvConvenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (tvConvenienceFee == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_gst;
      TextView tvGst = ViewBindings.findChildViewById(rootView, id);
      if (tvGst == null) {
        break missingId;
      }

      id = R.id.tv_payable_amount;
      TextView tvPayableAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayableAmount == null) {
        break missingId;
      }

      return new FragmentCashDepositPpiBinding((ScrollView) rootView, btnDeposit, chargesRecycler,
          etAmount, tvConvenienceFee, tvError, tvGst, tvPayableAmount);
    }
    // If tv_gst is the first absent id, the five lookups before it pass and the message names
    // tv_gst; tv_payable_amount is then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
