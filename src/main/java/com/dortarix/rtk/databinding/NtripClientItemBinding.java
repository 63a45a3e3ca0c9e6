/*
 * Binds one list-item layout whose root is a CardView and gives typed access to its two buttons
 * and three text views. The inflate overloads hand the inflated root to bind. bind looks up each
 * child id in order and throws a NullPointerException naming the first one that is absent. The
 * root is cast to CardView twice, once for the cardViewItem field and once for the private root,
 * so both fields and getRoot() refer to the same view object.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortarix.rtk.R;

public final class NtripClientItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton buttonFavoriteDelete;

  @NonNull
  public final MaterialButton buttonFavoriteSelect;

  @NonNull
  public final CardView cardViewItem;

  @NonNull
  public final TextView txtAddressItem;

  @NonNull
  public final TextView txtMountPointItem;

  @NonNull
  public final TextView txtUsernameItem;

  /**
   * Private and reached only from bind, which passes the same root view as both rootView and
   * cardViewItem.
   */
  private NtripClientItemBinding(@NonNull CardView rootView,
      @NonNull ImageButton buttonFavoriteDelete, @NonNull MaterialButton buttonFavoriteSelect,
      @NonNull CardView cardViewItem, @NonNull TextView txtAddressItem,
      @NonNull TextView txtMountPointItem, @NonNull TextView txtUsernameItem) {
    this.rootView = rootView;
    this.buttonFavoriteDelete = buttonFavoriteDelete;
    this.buttonFavoriteSelect = buttonFavoriteSelect;
    this.cardViewItem = cardViewItem;
    this.txtAddressItem = txtAddressItem;
    this.txtMountPointItem = txtMountPointItem;
    this.txtUsernameItem = txtUsernameItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NtripClientItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NtripClientItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout parameters from it,
    // while the binding still wraps the item root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.ntrip_client_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NtripClientItemBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here to the throw below, with id still set to the view that was not
    // found.
    missingId: {
      id = R.id.buttonFavoriteDelete;
      ImageButton buttonFavoriteDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavoriteDelete == null) {
        break missingId;
      }

      id = R.id.buttonFavoriteSelect;
      MaterialButton buttonFavoriteSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavoriteSelect == null) {
        break missingId;
      }

      // No lookup happens here because the card is the root itself, so it can never be missing and
      // id keeps its previous value. A root that is not a CardView throws ClassCastException at
      // this cast, before the text views are searched.
      CardView cardViewItem = (CardView) rootView;

      id = R.id.txtAddressItem;
      TextView txtAddressItem = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressItem == null) {
        break missingId;
      }

      id = R.id.txtMountPointItem;
      TextView txtMountPointItem = ViewBindings.findChildViewById(rootView, id);
      if (txtMountPointItem == null) {
        break missingId;
      }

      id = R.id.txtUsernameItem;
      TextView txtUsernameItem = ViewBindings.findChildViewById(rootView, id);
      if (txtUsernameItem == null) {
        break missingId;
      }

      return new NtripClientItemBinding((CardView) rootView, buttonFavoriteDelete,
          buttonFavoriteSelect, cardViewItem, txtAddressItem, txtMountPointItem, txtUsernameItem);
    }
    // id here is the first absent view among the five ids that are searched; the card itself never
    // reaches this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
