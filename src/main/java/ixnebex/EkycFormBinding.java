/*
 * Binds the ekyc_form layout, a ScrollView root, to its submit button, consent checkbox, nine text
 * fields and five spinners. inflate builds the tree and forwards its root to bind, which searches
 * for all sixteen views by id in a fixed order. It stores them, with the root, in final public
 * fields. A binding exists only when every lookup succeeded; otherwise bind throws a
 * NullPointerException naming the first id it could not find, and later ids are not searched.
 * Callers read and fill the form through these fields, while getRoot returns the view to show.
 */
package ixnebex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dmt_casa.R;

public final class EkycFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox cbConsent;

  @NonNull
  public final EditText etDob;

  @NonNull
  public final EditText etFatherName;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etGender;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etMiddleName;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etMotherName;

  @NonNull
  public final EditText etNationality;

  @NonNull
  public final Spinner spinnerAnnualIncome;

  @NonNull
  public final Spinner spinnerEducation;

  @NonNull
  public final Spinner spinnerMaritalStatus;

  @NonNull
  public final Spinner spinnerOccupation;

  @NonNull
  public final Spinner spinnerReligion;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the parameter order matches the single call below.
   */
  private EkycFormBinding(@NonNull ScrollView rootView,
      @NonNull Button btnSubmit,
      @NonNull CheckBox cbConsent,
      @NonNull EditText etDob,
      @NonNull EditText etFatherName,
      @NonNull EditText etFirstName,
      @NonNull EditText etGender,
      @NonNull EditText etLastName,
      @NonNull EditText etMiddleName,
      @NonNull EditText etMobile,
      @NonNull EditText etMotherName,
      @NonNull EditText etNationality,
      @NonNull Spinner spinnerAnnualIncome,
      @NonNull Spinner spinnerEducation,
      @NonNull Spinner spinnerMaritalStatus,
      @NonNull Spinner spinnerOccupation,
      @NonNull Spinner spinnerReligion) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cbConsent = cbConsent;
    this.etDob = etDob;
    this.etFatherName = etFatherName;
    this.etFirstName = etFirstName;
    this.etGender = etGender;
    this.etLastName = etLastName;
    this.etMiddleName = etMiddleName;
    this.etMobile = etMobile;
    this.etMotherName = etMotherName;
    this.etNationality = etNationality;
    this.spinnerAnnualIncome = spinnerAnnualIncome;
    this.spinnerEducation = spinnerEducation;
    this.spinnerMaritalStatus = spinnerMaritalStatus;
    this.spinnerOccupation = spinnerOccupation;
    this.spinnerReligion = spinnerReligion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EkycFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent the root gets no layout params from a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EkycFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is asked for, so inflate returns the layout's
    // own root rather than the parent; that root is what bind needs. The manual addView afterwards
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.ekyc_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EkycFormBinding bind(@NonNull View rootView) {
    // The id of the lookup that failed, for the message below.
    int id;
    // The labeled block gives every failed lookup one exit: a null result breaks to the code after
    // the block, where id still holds the missing view's id. Example: if etMobile is absent, the
    // first eight lookups succeed, id becomes R.id.etMobile, the break skips the remaining seven,
    // and the message names etMobile's resource.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cbConsent;
      CheckBox cbConsent = ViewBindings.findChildViewById(rootView, id);
      if (cbConsent == null) {
        break missingId;
      }

      id = R.id.etDob;
      EditText etDob = ViewBindings.findChildViewById(rootView, id);
      if (etDob == null) {
        break missingId;
      }

      id = R.id.etFatherName;
      EditText etFatherName = ViewBindings.findChildViewById(rootView, id);
      if (etFatherName == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etGender;
      EditText etGender = ViewBindings.findChildViewById(rootView, id);
      if (etGender == null) {
        break missingId;
      }

      id = R.id.etLastName;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etMiddleName;
      EditText etMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (etMiddleName == null) {
        break missingId;
      }

      id = R.id.etMobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.etMotherName;
      EditText etMotherName = ViewBindings.findChildViewById(rootView, id);
      if (etMotherName == null) {
        break missingId;
      }

      id = R.id.etNationality;
      EditText etNationality = ViewBindings.findChildViewById(rootView, id);
      if (etNationality == null) {
        break missingId;
      }

      // The spinners are looked up after all text fields, so a missing spinner is reported only
      // when every earlier view exists.
      id = R.id.spinnerAnnualIncome;
      Spinner spinnerAnnualIncome = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAnnualIncome == null) {
        break missingId;
      }

      id = R.id.spinnerEducation;
      Spinner spinnerEducation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEducation == null) {
        break missingId;
      }

      id = R.id.spinnerMaritalStatus;
      Spinner spinnerMaritalStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMaritalStatus == null) {
        break missingId;
      }

      id = R.id.spinnerOccupation;
      Spinner spinnerOccupation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOccupation == null) {
        break missingId;
      }

      id = R.id.spinnerReligion;
      Spinner spinnerReligion = ViewBindings.findChildViewById(rootView, id);
      if (spinnerReligion == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned non-null; the cast assumes the root view
      // is a ScrollView and throws ClassCastException otherwise.
      return new EkycFormBinding((ScrollView) rootView, btnSubmit, cbConsent, etDob, etFatherName, etFirstName, etGender, etLastName, etMiddleName, etMobile, etMotherName, etNationality, spinnerAnnualIncome, spinnerEducation, spinnerMaritalStatus, spinnerOccupation, spinnerReligion);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
