/*
 * Binds one beneficiary row of the bene_ppi_item layout. It exposes the amount field, the delete
 * icon, the pay container and the text views that BeneAdapterPayWorld fills and listens on.
 * inflate builds the row detached, and bind checks eleven child ids in declaration order,
 * returning a binding that keeps each view in a final field. A missing child aborts with a
 * NullPointerException naming that id. The layout must therefore keep all eleven ids and a
 * LinearLayout root.
 */
package it.services.pspwdmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.services.pspwdmt.R;

public final class BenePpiItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * BeneAdapterPayWorld shows this field only in load-and-pay mode and passes its trimmed text as
   * the pay amount.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView imgDeleteBene;

  @NonNull
  public final LinearLayout payview;

  @NonNull
  public final TextView tvAccountNo;

  @NonNull
  public final TextView tvActivateBene;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBeneName;

  @NonNull
  public final TextView tvIfsc;

  @NonNull
  public final TextView tvPay;

  /**
   * Shown by the adapter only when the record's verified flag is "1"; it alternates with
   * tvVerifyBene below.
   */
  @NonNull
  public final TextView tvVerified;

  /**
   * Shown when the record is not verified; a tap here starts verification through the adapter's
   * callback.
   */
  @NonNull
  public final TextView tvVerifyBene;

  private BenePpiItemBinding(@NonNull LinearLayout rootView, @NonNull EditText etAmount,
      @NonNull ImageView imgDeleteBene, @NonNull LinearLayout payview,
      @NonNull TextView tvAccountNo, @NonNull TextView tvActivateBene, @NonNull TextView tvBankName,
      @NonNull TextView tvBeneName, @NonNull TextView tvIfsc, @NonNull TextView tvPay,
      @NonNull TextView tvVerified, @NonNull TextView tvVerifyBene) {
    this.rootView = rootView;
    this.etAmount = etAmount;
    this.imgDeleteBene = imgDeleteBene;
    this.payview = payview;
    this.tvAccountNo = tvAccountNo;
    this.tvActivateBene = tvActivateBene;
    this.tvBankName = tvBankName;
    this.tvBeneName = tvBeneName;
    this.tvIfsc = tvIfsc;
    this.tvPay = tvPay;
    this.tvVerified = tvVerified;
    this.tvVerifyBene = tvVerifyBene;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BenePpiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row is inflated detached and must be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BenePpiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself. RecyclerView callers pass false and let the list
    // add it, while passing true adds it here through addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.bene_ppi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BenePpiItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so the failure path reports only the first missing id,
    // and ids after it are not checked.
    missingId: {
      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.img_delete_bene;
      ImageView imgDeleteBene = ViewBindings.findChildViewById(rootView, id);
      if (imgDeleteBene == null) {
        break missingId;
      }

      id = R.id.payview;
      LinearLayout payview = ViewBindings.findChildViewById(rootView, id);
      if (payview == null) {
        break missingId;
      }

      id = R.id.tv_account_no;
      TextView tvAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNo == null) {
        break missingId;
      }

      id = R.id.tv_activate_bene;
      TextView tvActivateBene = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateBene == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_bene_name;
      TextView tvBeneName = ViewBindings.findChildViewById(rootView, id);
      if (tvBeneName == null) {
        break missingId;
      }

      id = R.id.tv_ifsc;
      TextView tvIfsc = ViewBindings.findChildViewById(rootView, id);
      if (tvIfsc == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_verified;
      TextView tvVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvVerified == null) {
        break missingId;
      }

      id = R.id.tv_verify_bene;
      TextView tvVerifyBene = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyBene == null) {
        break missingId;
      }

      // All eleven lookups passed; the cast requires bene_ppi_item's top view to be a
      // LinearLayout.
      return new BenePpiItemBinding((LinearLayout) rootView, etAmount, imgDeleteBene, payview,
          tvAccountNo, tvActivateBene, tvBankName, tvBeneName, tvIfsc, tvPay, tvVerified,
          tvVerifyBene);
    }
    // Throws rather than returning a partial binding, with the failing id resolved to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
