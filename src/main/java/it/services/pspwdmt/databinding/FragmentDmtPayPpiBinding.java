/*
 * Binds the views of the fragment_dmt_pay_ppi layout, whose root is a FrameLayout. inflate builds
 * the tree and hands its root to bind. bind finds ten required children by id: two EditText fields
 * and eight TextView fields, including the one under btn_submit. Any absent id makes bind throw,
 * so each field of a returned binding refers to a view in the root's tree.
 */
package it.services.pspwdmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.services.pspwdmt.R;

public final class FragmentDmtPayPpiBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top view must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * btn_submit is bound as a plain TextView, so the view under that id in this layout may be any
   * TextView subclass.
   */
  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etOtp;

  @NonNull
  public final TextView tvAccountNo;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBeneName;

  @NonNull
  public final TextView tvIfsc;

  @NonNull
  public final TextView tvRemitterName;

  @NonNull
  public final TextView tvRemitterPhone;

  @NonNull
  public final TextView tvResendOtp;

  /**
   * Private; only bind calls it, after all ten lookups return non-null.
   */
  private FragmentDmtPayPpiBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSubmit,
      @NonNull EditText etAmount, @NonNull EditText etOtp, @NonNull TextView tvAccountNo,
      @NonNull TextView tvBankName, @NonNull TextView tvBeneName, @NonNull TextView tvIfsc,
      @NonNull TextView tvRemitterName, @NonNull TextView tvRemitterPhone,
      @NonNull TextView tvResendOtp) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAmount = etAmount;
    this.etOtp = etOtp;
    this.tvAccountNo = tvAccountNo;
    this.tvBankName = tvBankName;
    this.tvBeneName = tvBeneName;
    this.tvIfsc = tvIfsc;
    this.tvRemitterName = tvRemitterName;
    this.tvRemitterPhone = tvRemitterPhone;
    this.tvResendOtp = tvResendOtp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static FragmentDmtPayPpiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDmtPayPpiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root, which bind needs. If
    // attaching is asked for, addView below does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dmt_pay_ppi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDmtPayPpiBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_amount;
      // et_amount is also an id in fragment_cash_deposit_ppi; bind here finds only the view inside
      // the given root.
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_otp;
      EditText etOtp = ViewBindings.findChildViewById(rootView, id);
      if (etOtp == null) {
        break missingId;
      }

      id = R.id.tv_account_no;
      TextView tvAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNo == null) {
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

      id = R.id.tv_remitter_name;
      TextView tvRemitterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRemitterName == null) {
        break missingId;
      }

      id = R.id.tv_remitter_phone;
      TextView tvRemitterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvRemitterPhone == null) {
        break missingId;
      }

      id = R.id.tv_resend_otp;
      TextView tvResendOtp = ViewBindings.findChildViewById(rootView, id);
      if (tvResendOtp == null) {
        break missingId;
      }

      return new FragmentDmtPayPpiBinding((FrameLayout) rootView, btnSubmit, etAmount, etOtp,
          tvAccountNo, tvBankName, tvBeneName, tvIfsc, tvRemitterName, tvRemitterPhone,
          tvResendOtp);
    }
    // For a root lacking tv_ifsc, six lookups succeed first and id stays at R.id.tv_ifsc. The
    // exception message then carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
