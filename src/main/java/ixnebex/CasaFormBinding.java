/*
 * Holds direct references to the views of the casa_form layout: a ScrollView with customer
 * address, guardian and nominee inputs and a submit button. A form is obtained through inflate,
 * which inflates the layout and hands the root to bind, or through bind on a root that is already
 * inflated. bind looks up every view in a fixed order. It either builds the binding with all
 * fields set, or throws an exception naming the first id it could not find. After that the fields
 * never change, and getRoot gives the ScrollView to place on screen.
 */
package ixnebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dmt_casa.R;

public final class CasaFormBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every view field is public, final and non-null, because bind refuses to build the object if
   * any lookup fails.
   */
  @NonNull
  public final CheckBox aadhaarAddressCheckBox;

  @NonNull
  public final AppCompatEditText customerAddress1Input;

  @NonNull
  public final AppCompatEditText customerAddress2Input;

  @NonNull
  public final AppCompatEditText customerAddress3Input;

  @NonNull
  public final AppCompatEditText customerCityInput;

  @NonNull
  public final AppCompatEditText customerDistrictInput;

  @NonNull
  public final AppCompatEditText customerPinCodeInput;

  @NonNull
  public final AppCompatEditText customerStateInput;

  @NonNull
  public final AppCompatEditText guardianAddress1Input;

  @NonNull
  public final AppCompatEditText guardianAddress2Input;

  /**
   * A TextView rather than an edit field, so its text is read and written with getText and
   * setText; the same holds for nomineeDobInput.
   */
  @NonNull
  public final TextView guardianDobInput;

  /**
   * Typed as a LinearLayout, so callers can change its visibility or its children without a cast.
   */
  @NonNull
  public final LinearLayout guardianLayout;

  @NonNull
  public final AppCompatEditText guardianNameInput;

  /**
   * This binding sets no adapter or listener on either relation spinner.
   */
  @NonNull
  public final Spinner guardianRelationSpinner;

  @NonNull
  public final CheckBox guardianSameAddressCheckBox;

  @NonNull
  public final AppCompatEditText nomineeAddress1Input;

  @NonNull
  public final AppCompatEditText nomineeAddress2Input;

  @NonNull
  public final TextView nomineeDobInput;

  @NonNull
  public final AppCompatEditText nomineeNameInput;

  @NonNull
  public final Spinner nomineeRelationSpinner;

  @NonNull
  public final CheckBox nomineeSameAddressCheckBox;

  @NonNull
  public final Button submitButton;

  /**
   * Private: instances come only from bind, which has already checked each argument for null.
   */
  private CasaFormBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox aadhaarAddressCheckBox,
      @NonNull AppCompatEditText customerAddress1Input,
      @NonNull AppCompatEditText customerAddress2Input,
      @NonNull AppCompatEditText customerAddress3Input,
      @NonNull AppCompatEditText customerCityInput,
      @NonNull AppCompatEditText customerDistrictInput,
      @NonNull AppCompatEditText customerPinCodeInput,
      @NonNull AppCompatEditText customerStateInput,
      @NonNull AppCompatEditText guardianAddress1Input,
      @NonNull AppCompatEditText guardianAddress2Input,
      @NonNull TextView guardianDobInput,
      @NonNull LinearLayout guardianLayout,
      @NonNull AppCompatEditText guardianNameInput,
      @NonNull Spinner guardianRelationSpinner,
      @NonNull CheckBox guardianSameAddressCheckBox,
      @NonNull AppCompatEditText nomineeAddress1Input,
      @NonNull AppCompatEditText nomineeAddress2Input,
      @NonNull TextView nomineeDobInput,
      @NonNull AppCompatEditText nomineeNameInput,
      @NonNull Spinner nomineeRelationSpinner,
      @NonNull CheckBox nomineeSameAddressCheckBox,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.aadhaarAddressCheckBox = aadhaarAddressCheckBox;
    this.customerAddress1Input = customerAddress1Input;
    this.customerAddress2Input = customerAddress2Input;
    this.customerAddress3Input = customerAddress3Input;
    this.customerCityInput = customerCityInput;
    this.customerDistrictInput = customerDistrictInput;
    this.customerPinCodeInput = customerPinCodeInput;
    this.customerStateInput = customerStateInput;
    this.guardianAddress1Input = guardianAddress1Input;
    this.guardianAddress2Input = guardianAddress2Input;
    this.guardianDobInput = guardianDobInput;
    this.guardianLayout = guardianLayout;
    this.guardianNameInput = guardianNameInput;
    this.guardianRelationSpinner = guardianRelationSpinner;
    this.guardianSameAddressCheckBox = guardianSameAddressCheckBox;
    this.nomineeAddress1Input = nomineeAddress1Input;
    this.nomineeAddress2Input = nomineeAddress2Input;
    this.nomineeDobInput = nomineeDobInput;
    this.nomineeNameInput = nomineeNameInput;
    this.nomineeRelationSpinner = nomineeRelationSpinner;
    this.nomineeSameAddressCheckBox = nomineeSameAddressCheckBox;
    this.submitButton = submitButton;
  }

  /**
   * Returns the same ScrollView on every call; it is the view to pass to setContentView or return
   * from onCreateView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not applied until it is added to
   * a container.
   */
  @NonNull
  public static CasaFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CasaFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so that bind receives the layout's own root rather than the
    // parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.casa_form, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind surfaces here too, so a layout with a missing view fails as soon as it
    // is inflated.
    return bind(root);
  }

  /**
   * Works on a root inflated elsewhere. rootView must be the casa_form ScrollView, or the cast
   * below throws a ClassCastException.
   */
  @NonNull
  public static CasaFormBinding bind(@NonNull View rootView) {
    // The id of the lookup that failed, for the message below.
    int id;
    // A labelled block: each failed lookup breaks out with id still naming that view, while full
    // success returns from inside. The code after the block therefore runs only on failure.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one, counting
      // from here down, is reported.
      id = R.id.aadhaarAddressCheckBox;
      CheckBox aadhaarAddressCheckBox = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout had no aadhaarAddressCheckBox, the block exits here with id set to
      // its id, and no further lookup runs.
      if (aadhaarAddressCheckBox == null) {
        break missingId;
      }

      id = R.id.customerAddress1Input;
      AppCompatEditText customerAddress1Input = ViewBindings.findChildViewById(rootView, id);
      if (customerAddress1Input == null) {
        break missingId;
      }

      id = R.id.customerAddress2Input;
      AppCompatEditText customerAddress2Input = ViewBindings.findChildViewById(rootView, id);
      if (customerAddress2Input == null) {
        break missingId;
      }

      id = R.id.customerAddress3Input;
      AppCompatEditText customerAddress3Input = ViewBindings.findChildViewById(rootView, id);
      if (customerAddress3Input == null) {
        break missingId;
      }

      id = R.id.customerCityInput;
      AppCompatEditText customerCityInput = ViewBindings.findChildViewById(rootView, id);
      if (customerCityInput == null) {
        break missingId;
      }

      id = R.id.customerDistrictInput;
      AppCompatEditText customerDistrictInput = ViewBindings.findChildViewById(rootView, id);
      if (customerDistrictInput == null) {
        break missingId;
      }

      id = R.id.customerPinCodeInput;
      AppCompatEditText customerPinCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (customerPinCodeInput == null) {
        break missingId;
      }

      id = R.id.customerStateInput;
      AppCompatEditText customerStateInput = ViewBindings.findChildViewById(rootView, id);
      if (customerStateInput == null) {
        break missingId;
      }

      id = R.id.guardianAddress1Input;
      AppCompatEditText guardianAddress1Input = ViewBindings.findChildViewById(rootView, id);
      if (guardianAddress1Input == null) {
        break missingId;
      }

      id = R.id.guardianAddress2Input;
      AppCompatEditText guardianAddress2Input = ViewBindings.findChildViewById(rootView, id);
      if (guardianAddress2Input == null) {
        break missingId;
      }

      id = R.id.guardianDobInput;
      TextView guardianDobInput = ViewBindings.findChildViewById(rootView, id);
      if (guardianDobInput == null) {
        break missingId;
      }

      // A view of the wrong type under this id would fail with a ClassCastException on assignment,
      // not with the missing-view message.
      id = R.id.guardianLayout;
      LinearLayout guardianLayout = ViewBindings.findChildViewById(rootView, id);
      if (guardianLayout == null) {
        break missingId;
      }

      id = R.id.guardianNameInput;
      AppCompatEditText guardianNameInput = ViewBindings.findChildViewById(rootView, id);
      if (guardianNameInput == null) {
        break missingId;
      }

      id = R.id.guardianRelationSpinner;
      Spinner guardianRelationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (guardianRelationSpinner == null) {
        break missingId;
      }

      id = R.id.guardianSameAddressCheckBox;
      CheckBox guardianSameAddressCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (guardianSameAddressCheckBox == null) {
        break missingId;
      }

      id = R.id.nomineeAddress1Input;
      AppCompatEditText nomineeAddress1Input = ViewBindings.findChildViewById(rootView, id);
      if (nomineeAddress1Input == null) {
        break missingId;
      }

      id = R.id.nomineeAddress2Input;
      AppCompatEditText nomineeAddress2Input = ViewBindings.findChildViewById(rootView, id);
      if (nomineeAddress2Input == null) {
        break missingId;
      }

      id = R.id.nomineeDobInput;
      TextView nomineeDobInput = ViewBindings.findChildViewById(rootView, id);
      if (nomineeDobInput == null) {
        break missingId;
      }

      id = R.id.nomineeNameInput;
      AppCompatEditText nomineeNameInput = ViewBindings.findChildViewById(rootView, id);
      if (nomineeNameInput == null) {
        break missingId;
      }

      id = R.id.nomineeRelationSpinner;
      Spinner nomineeRelationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (nomineeRelationSpinner == null) {
        break missingId;
      }

      id = R.id.nomineeSameAddressCheckBox;
      CheckBox nomineeSameAddressCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (nomineeSameAddressCheckBox == null) {
        break missingId;
      }

      // Last lookup: once it succeeds, all twenty-two views are non-null.
      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Many neighbours share
      // the type AppCompatEditText, so a swap would still compile and bind the wrong views.
      return new CasaFormBinding((ScrollView) rootView, aadhaarAddressCheckBox, customerAddress1Input, customerAddress2Input, customerAddress3Input, customerCityInput, customerDistrictInput, customerPinCodeInput, customerStateInput, guardianAddress1Input, guardianAddress2Input, guardianDobInput, guardianLayout, guardianNameInput, guardianRelationSpinner, guardianSameAddressCheckBox, nomineeAddress1Input, nomineeAddress2Input, nomineeDobInput, nomineeNameInput, nomineeRelationSpinner, nomineeSameAddressCheckBox, submitButton);
    }
    // getResourceName gives the full package:id/name form, so the message names the id that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never returned half-filled: a missing view ends bind with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
