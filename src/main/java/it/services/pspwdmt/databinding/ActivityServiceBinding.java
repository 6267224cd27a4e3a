/*
 * Binds the activity_service layout: a ConstraintLayout root holding a frame, a tab row, a title
 * bar and several TextView tabs and labels. inflate creates the view tree detached, adds it to the
 * parent only when attachToParent is true, then hands it to bind. bind looks up each of the nine
 * children by id in a fixed order. It returns a binding only if all nine are found; the first
 * missing one ends the search and is reported by its resource name.
 */
package it.services.pspwdmt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.services.pspwdmt.R;

public final class ActivityServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout serviceFrame;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final ConstraintLayout titleLy;

  @NonNull
  public final TextView tvAddBene;

  @NonNull
  public final TextView tvCashDeposit;

  @NonNull
  public final TextView tvGoBack;

  @NonNull
  public final TextView tvLoadPay;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTransfer;

  private ActivityServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout serviceFrame, @NonNull LinearLayout tabLayout,
      @NonNull ConstraintLayout titleLy, @NonNull TextView tvAddBene,
      @NonNull TextView tvCashDeposit, @NonNull TextView tvGoBack, @NonNull TextView tvLoadPay,
      @NonNull TextView tvTitle, @NonNull TextView tvTransfer) {
    this.rootView = rootView;
    this.serviceFrame = serviceFrame;
    this.tabLayout = tabLayout;
    this.titleLy = titleLy;
    this.tvAddBene = tvAddBene;
    this.tvCashDeposit = tvCashDeposit;
    this.tvGoBack = tvGoBack;
    this.tvLoadPay = tvLoadPay;
    this.tvTitle = tvTitle;
    this.tvTransfer = tvTransfer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout parameters are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView separately keeps a single path through bind; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id names exactly the missing
    // view. For example, a layout without tv_load_pay fails on the seventh lookup after the first
    // six succeed.
    missingId: {
      id = R.id.service_frame;
      // The search covers views below the root, not the root itself.
      FrameLayout serviceFrame = ViewBindings.findChildViewById(rootView, id);
      if (serviceFrame == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_ly;
      ConstraintLayout titleLy = ViewBindings.findChildViewById(rootView, id);
      if (titleLy == null) {
        break missingId;
      }

      id = R.id.tv_add_bene;
      TextView tvAddBene = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBene == null) {
        break missingId;
      }

      id = R.id.tv_cash_deposit;
      TextView tvCashDeposit = ViewBindings.findChildViewById(rootView, id);
      if (tvCashDeposit == null) {
        break missingId;
      }

      id = R.id.tv_go_back;
      TextView tvGoBack = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBack == null) {
        break missingId;
      }

      id = R.id.tv_load_pay;
      TextView tvLoadPay = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadPay == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_transfer;
      TextView tvTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvTransfer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the layout's top view to be
      // a ConstraintLayout.
      return new ActivityServiceBinding((ConstraintLayout) rootView, serviceFrame, tabLayout,
          titleLy, tvAddBene, tvCashDeposit, tvGoBack, tvLoadPay, tvTitle, tvTransfer);
    }
    // Turns the numeric id into its readable resource name so that the exception message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
