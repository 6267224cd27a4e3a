/*
 * Binds the casafragment layout to typed fields. inflate builds the view tree and hands its root
 * to bind, which finds the device image, proceed button and terms checkbox by id and keeps them
 * with the root. A caller that already has the inflated view can call bind directly. Any absent
 * view ends binding with a NullPointerException naming that id, so a built instance always holds
 * all three views.
 */
package ixnebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dmt_casa.R;

public final class CasafragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final Button proceedButton;

  @NonNull
  public final CheckBox termsCheckbox;

  private CasafragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceImage,
      @NonNull Button proceedButton,
      @NonNull CheckBox termsCheckbox) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.proceedButton = proceedButton;
    this.termsCheckbox = termsCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CasafragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CasafragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params and the layout's
    // own root is returned for bind. Attaching happens by hand below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.casafragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CasafragmentBinding bind(@NonNull View rootView) {
    // The id of the lookup that failed, for the message below.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view, checked in the order image, button, checkbox.
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.proceedButton;
      Button proceedButton = ViewBindings.findChildViewById(rootView, id);
      if (proceedButton == null) {
        break missingId;
      }

      id = R.id.termsCheckbox;
      CheckBox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      return new CasafragmentBinding((LinearLayout) rootView, deviceImage, proceedButton, termsCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
