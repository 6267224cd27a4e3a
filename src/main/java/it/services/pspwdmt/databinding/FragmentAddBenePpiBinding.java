/*
 * Binds the views of the fragment_add_bene_ppi layout. inflate builds the view tree from that
 * layout and hands its root to bind. bind looks up seventeen required children by id and stores
 * them in public final fields: six TextView, six EditText, four RadioButton and one LinearLayout.
 * Callers either inflate new views or call bind on a root they already hold, then read the fields
 * instead of searching by id. A missing child makes bind throw, so a returned binding always has
 * every field set.
 */
package it.services.pspwdmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.services.pspwdmt.R;

public final class FragmentAddBenePpiBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the root it is given to
   * LinearLayout, so the layout's top view must be a LinearLayout or bind fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountTypeLy;

  @NonNull
  public final TextView btnAddBene;

  @NonNull
  public final TextView btnAddBeneOtp;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnVerifyBene;

  @NonNull
  public final EditText etAccountNo;

  @NonNull
  public final EditText etBankName;

  @NonNull
  public final EditText etBeneName;

  @NonNull
  public final EditText etConfirmAccountNo;

  @NonNull
  public final EditText etIfsc;

  @NonNull
  public final EditText etOtp;

  @NonNull
  public final TextView ifscCodeText;

  @NonNull
  public final RadioButton rbCurrent;

  @NonNull
  public final RadioButton rbImps;

  @NonNull
  public final RadioButton rbNeft;

  @NonNull
  public final RadioButton rbSaving;

  @NonNull
  public final TextView tvOtp;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after all
   * seventeen lookups have returned non-null views.
   */
  private FragmentAddBenePpiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountTypeLy, @NonNull TextView btnAddBene,
      @NonNull TextView btnAddBeneOtp, @NonNull TextView btnCancel, @NonNull TextView btnVerifyBene,
      @NonNull EditText etAccountNo, @NonNull EditText etBankName, @NonNull EditText etBeneName,
      @NonNull EditText etConfirmAccountNo, @NonNull EditText etIfsc, @NonNull EditText etOtp,
      @NonNull TextView ifscCodeText, @NonNull RadioButton rbCurrent, @NonNull RadioButton rbImps,
      @NonNull RadioButton rbNeft, @NonNull RadioButton rbSaving, @NonNull TextView tvOtp) {
    this.rootView = rootView;
    this.accountTypeLy = accountTypeLy;
    this.btnAddBene = btnAddBene;
    this.btnAddBeneOtp = btnAddBeneOtp;
    this.btnCancel = btnCancel;
    this.btnVerifyBene = btnVerifyBene;
    this.etAccountNo = etAccountNo;
    this.etBankName = etBankName;
    this.etBeneName = etBeneName;
    this.etConfirmAccountNo = etConfirmAccountNo;
    this.etIfsc = etIfsc;
    this.etOtp = etOtp;
    this.ifscCodeText = ifscCodeText;
    this.rbCurrent = rbCurrent;
    this.rbImps = rbImps;
    this.rbNeft = rbNeft;
    this.rbSaving = rbSaving;
    this.tvOtp = tvOtp;
  }

  /**
   * Returns the same root view that was passed to bind; every child field belongs to this tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so no container supplies layout
   * parameters for the root.
   */
  @NonNull
  public static FragmentAddBenePpiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddBenePpiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent only supplies
    // layout parameters here, and attaching is done separately below, so the inflated root, not
    // the parent, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_add_bene_ppi, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the descendants of rootView for each required id in field order. It returns a binding
   * only if all are found; otherwise it throws for the first missing id without checking the rest.
   */
  @NonNull
  public static FragmentAddBenePpiBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.account_type_ly;
      // The found view is cast to the declared type on assignment, so a view under this id of
      // another class fails with ClassCastException rather than a missing-view error.
      LinearLayout accountTypeLy = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeLy == null) {
        break missingId;
      }

      id = R.id.btn_add_bene;
      TextView btnAddBene = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBene == null) {
        break missingId;
      }

      id = R.id.btn_add_bene_otp;
      TextView btnAddBeneOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBeneOtp == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_verify_bene;
      TextView btnVerifyBene = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyBene == null) {
        break missingId;
      }

      id = R.id.et_account_no;
      EditText etAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (etAccountNo == null) {
        break missingId;
      }

      id = R.id.et_bank_name;
      EditText etBankName = ViewBindings.findChildViewById(rootView, id);
      if (etBankName == null) {
        break missingId;
      }

      id = R.id.et_bene_name;
      EditText etBeneName = ViewBindings.findChildViewById(rootView, id);
      if (etBeneName == null) {
        break missingId;
      }

      id = R.id.et_confirm_account_no;
      EditText etConfirmAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmAccountNo == null) {
        break missingId;
      }

      id = R.id.et_ifsc;
      EditText etIfsc = ViewBindings.findChildViewById(rootView, id);
      if (etIfsc == null) {
        break missingId;
      }

      id = R.id.et_otp;
      EditText etOtp = ViewBindings.findChildViewById(rootView, id);
      if (etOtp == null) {
        break missingId;
      }

      id = R.id.ifscCodeText;
      TextView ifscCodeText = ViewBindings.findChildViewById(rootView, id);
      if (ifscCodeText == null) {
        break missingId;
      }

      id = R.id.rb_current;
      RadioButton rbCurrent = ViewBindings.findChildViewById(rootView, id);
      if (rbCurrent == null) {
        break missingId;
      }

      id = R.id.rb_imps;
      RadioButton rbImps = ViewBindings.findChildViewById(rootView, id);
      if (rbImps == null) {
        break missingId;
      }

      id = R.id.rb_neft;
      RadioButton rbNeft = ViewBindings.findChildViewById(rootView, id);
      if (rbNeft == null) {
        break missingId;
      }

      id = R.id.rb_saving;
      RadioButton rbSaving = ViewBindings.findChildViewById(rootView, id);
      if (rbSaving == null) {
        break missingId;
      }

      id = R.id.tv_otp;
      TextView tvOtp = ViewBindings.findChildViewById(rootView, id);
      if (tvOtp == null) {
        break missingId;
      }

      // All seventeen children are known non-null here, which the constructor's NonNull parameters
      // rely on.
      return new FragmentAddBenePpiBinding((LinearLayout) rootView, accountTypeLy, btnAddBene,
          btnAddBeneOtp, btnCancel, btnVerifyBene, etAccountNo, etBankName, etBeneName,
          etConfirmAccountNo, etIfsc, etOtp, ifscCodeText, rbCurrent, rbImps, rbNeft, rbSaving,
          tvOtp);
    }
    // id still holds the last id tried. If the etOtp lookup is the first to fail, the message
    // names et_otp, even when tv_otp after it is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
