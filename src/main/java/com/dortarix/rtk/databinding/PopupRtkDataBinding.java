/*
 * Binds a small layout rooted at a LinearLayout and exposes one image button and two text views
 * from it. Every inflation passes through bind. bind stops at the first missing id and throws a
 * NullPointerException carrying that id's resource name. Otherwise it hands the three views and
 * the root to the private constructor.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class PopupRtkDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCopyRtkData;

  @NonNull
  public final TextView confirmCopy;

  @NonNull
  public final TextView tvRtkData;

  private PopupRtkDataBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCopyRtkData, @NonNull TextView confirmCopy,
      @NonNull TextView tvRtkData) {
    this.rootView = rootView;
    this.buttonCopyRtkData = buttonCopyRtkData;
    this.confirmCopy = confirmCopy;
    this.tvRtkData = tvRtkData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRtkDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRtkDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets this layout's root; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_rtk_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRtkDataBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the return below, leaving id set to the view that was not found.
    missingId: {
      id = R.id.buttonCopyRtkData;
      ImageButton buttonCopyRtkData = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopyRtkData == null) {
        break missingId;
      }

      id = R.id.confirmCopy;
      TextView confirmCopy = ViewBindings.findChildViewById(rootView, id);
      if (confirmCopy == null) {
        break missingId;
      }

      id = R.id.tvRtkData;
      TextView tvRtkData = ViewBindings.findChildViewById(rootView, id);
      if (tvRtkData == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even when all
      // three views were found.
      return new PopupRtkDataBinding((LinearLayout) rootView, buttonCopyRtkData, confirmCopy,
          tvRtkData);
    }
    // The same exception type covers each of the three views, so only the message shows which one
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
