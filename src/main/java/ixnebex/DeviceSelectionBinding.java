/*
 * Binds the device_selection layout, whose root is a ScrollView, to its confirm button and device
 * radio group. Both inflate overloads build the tree and pass the root to bind. bind looks up each
 * child by id and either returns a binding holding both views or throws a NullPointerException
 * with the resource name of the first one not found.
 */
package ixnebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dmt_casa.R;

public final class DeviceSelectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RadioGroup deviceGroup;

  private DeviceSelectionBinding(@NonNull ScrollView rootView,
      @NonNull Button confirmButton,
      @NonNull RadioGroup deviceGroup) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.deviceGroup = deviceGroup;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params here. Attaching is done by addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.device_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSelectionBinding bind(@NonNull View rootView) {
    // The id of the lookup that failed, for the message below.
    int id;
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.deviceGroup;
      RadioGroup deviceGroup = ViewBindings.findChildViewById(rootView, id);
      if (deviceGroup == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null; the cast expects the layout's root to be
      // a ScrollView.
      return new DeviceSelectionBinding((ScrollView) rootView, confirmButton, deviceGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
