/*
 * Binds the fragment_mobile_ppi_verify layout under a LinearLayout root. inflate creates the
 * views, and bind finds four required children by id: an EditText, an ImageView, a LinearLayout
 * and a TextView. A binding is returned only when all four exist; otherwise bind throws naming the
 * first absent id.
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

public final class FragmentMobilePpiVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final ImageView imgNext;

  /**
   * A LinearLayout inside the root, separate from the root held in rootView.
   */
  @NonNull
  public final LinearLayout mobileContainer;

  @NonNull
  public final TextView tvSubHeading;

  private FragmentMobilePpiVerifyBinding(@NonNull LinearLayout rootView, @NonNull EditText etMobile,
      @NonNull ImageView imgNext, @NonNull LinearLayout mobileContainer,
      @NonNull TextView tvSubHeading) {
    this.rootView = rootView;
    this.etMobile = etMobile;
    this.imgNext = imgNext;
    this.mobileContainer = mobileContainer;
    this.tvSubHeading = tvSubHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMobilePpiVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMobilePpiVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root. A true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_mobile_ppi_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the descendants of rootView are searched, not rootView itself. If rootView is not a
   * ViewGroup, every lookup finds nothing and bind throws for et_mobile.
   */
  @NonNull
  public static FragmentMobilePpiVerifyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.et_mobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.mobile_container;
      LinearLayout mobileContainer = ViewBindings.findChildViewById(rootView, id);
      if (mobileContainer == null) {
        break missingId;
      }

      id = R.id.tv_sub_heading;
      TextView tvSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeading == null) {
        break missingId;
      }

      return new FragmentMobilePpiVerifyBinding((LinearLayout) rootView, etMobile, imgNext,
          mobileContainer, tvSubHeading);
    }
    // If img_next is missing, the et_mobile lookup passes, id is left at R.id.img_next and the
    // message names it; mobile_container and tv_sub_heading are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
