/*
 * Binds a popup layout rooted at a ScrollView and exposes the six text views inside it. bind looks
 * up the ids in declaration order and returns a binding only when all six are found; otherwise it
 * throws a NullPointerException with the first absent id's resource name. Both inflate overloads
 * end in bind, so the same checks apply to a view built here and to one passed in from elsewhere.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class PopupMpDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView txtCountryD;

  @NonNull
  public final TextView txtHostD;

  @NonNull
  public final TextView txtIdentifierD;

  @NonNull
  public final TextView txtLatLngD;

  @NonNull
  public final TextView txtMountPointD;

  @NonNull
  public final TextView txtUsernameD;

  /**
   * Private, so a binding exists only after bind has found all six text views.
   */
  private PopupMpDetailsBinding(@NonNull ScrollView rootView, @NonNull TextView txtCountryD,
      @NonNull TextView txtHostD, @NonNull TextView txtIdentifierD, @NonNull TextView txtLatLngD,
      @NonNull TextView txtMountPointD, @NonNull TextView txtUsernameD) {
    this.rootView = rootView;
    this.txtCountryD = txtCountryD;
    this.txtHostD = txtHostD;
    this.txtIdentifierD = txtIdentifierD;
    this.txtLatLngD = txtLatLngD;
    this.txtMountPointD = txtMountPointD;
    this.txtUsernameD = txtUsernameD;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMpDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMpDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the value returned is its own ScrollView root,
    // which is what bind casts. Attaching, when asked for, happens afterwards and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_mp_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMpDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this block to the throw, with id naming that view.
    missingId: {
      // Order matters for the error. For example, a layout lacking both txtCountryD and txtHostD
      // reports only txtCountryD, because the lookups stop at the first miss.
      id = R.id.txtCountryD;
      TextView txtCountryD = ViewBindings.findChildViewById(rootView, id);
      if (txtCountryD == null) {
        break missingId;
      }

      id = R.id.txtHostD;
      TextView txtHostD = ViewBindings.findChildViewById(rootView, id);
      if (txtHostD == null) {
        break missingId;
      }

      id = R.id.txtIdentifierD;
      TextView txtIdentifierD = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentifierD == null) {
        break missingId;
      }

      id = R.id.txtLatLngD;
      TextView txtLatLngD = ViewBindings.findChildViewById(rootView, id);
      if (txtLatLngD == null) {
        break missingId;
      }

      id = R.id.txtMountPointD;
      TextView txtMountPointD = ViewBindings.findChildViewById(rootView, id);
      if (txtMountPointD == null) {
        break missingId;
      }

      id = R.id.txtUsernameD;
      TextView txtUsernameD = ViewBindings.findChildViewById(rootView, id);
      if (txtUsernameD == null) {
        break missingId;
      }

      // A root that is not a ScrollView throws ClassCastException here even after all six lookups
      // succeed.
      return new PopupMpDetailsBinding((ScrollView) rootView, txtCountryD, txtHostD, txtIdentifierD,
          txtLatLngD, txtMountPointD, txtUsernameD);
    }
    // Builds the message from the resource name of the last id tried, which is the one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
