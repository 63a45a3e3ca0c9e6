/*
 * Binds the four text views of one item_satellite row under its LinearLayout root. inflate builds
 * the row, attaching it to a parent after inflation only when asked, then hands the root to bind.
 * bind resolves textSatAzimuth, textSatElevation, textSatId and textSatcNo in that order. The
 * first lookup to yield null ends binding with a NullPointerException naming that id.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class ItemSatelliteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textSatAzimuth;

  @NonNull
  public final TextView textSatElevation;

  @NonNull
  public final TextView textSatId;

  @NonNull
  public final TextView textSatcNo;

  /**
   * Private and called only from bind, after all four views are checked non-null.
   */
  private ItemSatelliteBinding(@NonNull LinearLayout rootView, @NonNull TextView textSatAzimuth,
      @NonNull TextView textSatElevation, @NonNull TextView textSatId,
      @NonNull TextView textSatcNo) {
    this.rootView = rootView;
    this.textSatAzimuth = textSatAzimuth;
    this.textSatElevation = textSatElevation;
    this.textSatId = textSatId;
    this.textSatcNo = textSatcNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSatelliteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the returned root has no parent and no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSatelliteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if any, only lends layout params; attachment is the separate step below, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_satellite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSatelliteBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id for the error.
    int id;
    missingId: {
      // If several views are missing, only the first in this order is named; for example, a row
      // lacking both textSatAzimuth and textSatcNo reports textSatAzimuth.
      id = R.id.textSatAzimuth;
      TextView textSatAzimuth = ViewBindings.findChildViewById(rootView, id);
      if (textSatAzimuth == null) {
        break missingId;
      }

      id = R.id.textSatElevation;
      TextView textSatElevation = ViewBindings.findChildViewById(rootView, id);
      if (textSatElevation == null) {
        break missingId;
      }

      id = R.id.textSatId;
      TextView textSatId = ViewBindings.findChildViewById(rootView, id);
      if (textSatId == null) {
        break missingId;
      }

      id = R.id.textSatcNo;
      TextView textSatcNo = ViewBindings.findChildViewById(rootView, id);
      if (textSatcNo == null) {
        break missingId;
      }

      // The root cast comes last, so a root that isn't a LinearLayout throws ClassCastException
      // only after all four lookups succeed.
      return new ItemSatelliteBinding((LinearLayout) rootView, textSatAzimuth, textSatElevation,
          textSatId, textSatcNo);
    }
    // A missing id is reported by its resource name, e.g. "com.dortarix.rtk:id/textSatId". No
    // partial binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
