/*
 * Binds a list-item layout rooted at a ConstraintLayout that contains a CardView and four text
 * views. The card is a child found by id, not the root, so it can be missing and is checked like
 * the text views. bind either returns a complete binding or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class SourceTableItemsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout, so callers add or measure the whole
   * item without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewItemSource;

  @NonNull
  public final TextView txtCountry;

  @NonNull
  public final TextView txtIdentifier;

  @NonNull
  public final TextView txtLatLng;

  @NonNull
  public final TextView txtMountPoint;

  private SourceTableItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewItemSource, @NonNull TextView txtCountry,
      @NonNull TextView txtIdentifier, @NonNull TextView txtLatLng,
      @NonNull TextView txtMountPoint) {
    this.rootView = rootView;
    this.cardViewItemSource = cardViewItemSource;
    this.txtCountry = txtCountry;
    this.txtIdentifier = txtIdentifier;
    this.txtLatLng = txtLatLng;
    this.txtMountPoint = txtMountPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SourceTableItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SourceTableItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters from the
    // container; the parent is joined only when attachToParent is true, and then it must be
    // non-null.
    View root = inflater.inflate(R.layout.source_table_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SourceTableItemsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card is checked first, so a layout missing the card and any of the text views reports
      // the card's id.
      id = R.id.cardViewItemSource;
      CardView cardViewItemSource = ViewBindings.findChildViewById(rootView, id);
      if (cardViewItemSource == null) {
        break missingId;
      }

      id = R.id.txtCountry;
      TextView txtCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtCountry == null) {
        break missingId;
      }

      id = R.id.txtIdentifier;
      TextView txtIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentifier == null) {
        break missingId;
      }

      id = R.id.txtLatLng;
      TextView txtLatLng = ViewBindings.findChildViewById(rootView, id);
      if (txtLatLng == null) {
        break missingId;
      }

      id = R.id.txtMountPoint;
      TextView txtMountPoint = ViewBindings.findChildViewById(rootView, id);
      if (txtMountPoint == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; otherwise ClassCastException is thrown after
      // all five lookups have succeeded.
      return new SourceTableItemsBinding((ConstraintLayout) rootView, cardViewItemSource, txtCountry,
          txtIdentifier, txtLatLng, txtMountPoint);
    }
    // id holds the first id among the five whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
