/*
 * Binds the kyc_fragment layout, a ScrollView root, to its aadhaarInput field, device image, error
 * text, submit button and terms checkbox. inflate produces the view tree and forwards the root to
 * bind. bind finds each of the five views below the root by id and builds the binding only if all
 * are present. The first absent view stops the search and raises a NullPointerException carrying
 * its resource name, so holders of a binding never see null fields.
 */
package ixnebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dmt_casa.R;

public final class KycFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText aadhaarInput;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final CheckBox termsCheckBox;

  private KycFragmentBinding(@NonNull ScrollView rootView,
      @NonNull EditText aadhaarInput,
      @NonNull ImageView deviceImage,
      @NonNull TextView errorView,
      @NonNull Button submitButton,
      @NonNull CheckBox termsCheckBox) {
    this.rootView = rootView;
    this.aadhaarInput = aadhaarInput;
    this.deviceImage = deviceImage;
    this.errorView = errorView;
    this.submitButton = submitButton;
    this.termsCheckBox = termsCheckBox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static KycFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root; attachToParent then
    // adds it to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.kyc_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KycFragmentBinding bind(@NonNull View rootView) {
    // The id of the lookup that failed, for the message below.
    int id;
    // Lookups run aadhaarInput, deviceImage, errorView, submitButton, termsCheckBox; id is set
    // before each, so a break leaves it naming the failing view.
    missingId: {
      id = R.id.aadhaarInput;
      EditText aadhaarInput = ViewBindings.findChildViewById(rootView, id);
      if (aadhaarInput == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.errorView;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.termsCheckBox;
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      return new KycFragmentBinding((ScrollView) rootView, aadhaarInput, deviceImage, errorView, submitButton, termsCheckBox);
    }
    // Reached only through a break; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
