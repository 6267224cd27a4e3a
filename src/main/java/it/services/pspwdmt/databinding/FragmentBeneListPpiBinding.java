/*
 * Binds the views of the fragment_bene_list_ppi layout, whose root is a FrameLayout. inflate
 * creates the tree and passes its root to bind. bind finds seven required children by id,
 * including a RecyclerView and a FloatingActionButton, and throws if any is absent. The returned
 * object only holds these references and changes nothing in them.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.services.pspwdmt.R;

public final class FragmentBeneListPpiBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so this binding fits only a layout whose top view is a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView beneRecycler;

  /**
   * Unlike the same-named field in FragmentAddBenePpiBinding, the view under btn_add_bene here is
   * a FloatingActionButton. Each binding must be used with its own layout, or the cast on lookup
   * fails.
   */
  @NonNull
  public final FloatingActionButton btnAddBene;

  @NonNull
  public final LinearLayout remitterDetailLayout;

  @NonNull
  public final TextView textBeneficiary;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvRemitterName;

  private FragmentBeneListPpiBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView beneRecycler, @NonNull FloatingActionButton btnAddBene,
      @NonNull LinearLayout remitterDetailLayout, @NonNull TextView textBeneficiary,
      @NonNull TextView tvBalance, @NonNull TextView tvLimit, @NonNull TextView tvRemitterName) {
    this.rootView = rootView;
    this.beneRecycler = beneRecycler;
    this.btnAddBene = btnAddBene;
    this.remitterDetailLayout = remitterDetailLayout;
    this.textBeneficiary = textBeneficiary;
    this.tvBalance = tvBalance;
    this.tvLimit = tvLimit;
    this.tvRemitterName = tvRemitterName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeneListPpiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBeneListPpiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the call returns the inflated root itself. Attaching, if asked
    // for, follows as a separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bene_list_ppi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first absent id; a binding is built only
   * after all seven are found.
   */
  @NonNull
  public static FragmentBeneListPpiBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.bene_recycler;
      RecyclerView beneRecycler = ViewBindings.findChildViewById(rootView, id);
      if (beneRecycler == null) {
        break missingId;
      }

      id = R.id.btn_add_bene;
      FloatingActionButton btnAddBene = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBene == null) {
        break missingId;
      }

      id = R.id.remitter_detail_layout;
      LinearLayout remitterDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (remitterDetailLayout == null) {
        break missingId;
      }

      id = R.id.text_beneficiary;
      TextView textBeneficiary = ViewBindings.findChildViewById(rootView, id);
      if (textBeneficiary == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_limit;
      TextView tvLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLimit == null) {
        break missingId;
      }

      id = R.id.tv_remitter_name;
      TextView tvRemitterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRemitterName == null) {
        break missingId;
      }

      return new FragmentBeneListPpiBinding((FrameLayout) rootView, beneRecycler, btnAddBene,
          remitterDetailLayout, textBeneficiary, tvBalance, tvLimit, tvRemitterName);
    }
    // If remitter_detail_layout is absent, for example, the two lookups before it succeed and id
    // is left at R.id.remitter_detail_layout. The message then names that id, and the four later
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
