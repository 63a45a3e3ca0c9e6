/*
 * Wraps the dialog_usb layout, a ConstraintLayout with a progress bar and a text view, in typed
 * fields. inflate builds the tree from R.layout.dialog_usb and passes it to bind. bind looks up
 * both views by id and returns the binding only if both exist, otherwise throwing
 * NullPointerException. The field names and ids match the configure dialog's binding, but each
 * class inflates its own layout.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class DialogUsbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarConfigure;

  @NonNull
  public final TextView textConfigure;

  private DialogUsbBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarConfigure, @NonNull TextView textConfigure) {
    this.rootView = rootView;
    this.progressBarConfigure = progressBarConfigure;
    this.textConfigure = textConfigure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUsbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false gives the view the parent's layout params.
    // attaching follows only when asked, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_usb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUsbBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search stops at the first gap. If progressBarConfigure is missing, id stays
    // R.id.progressBarConfigure and textConfigure is not checked.
    missingId: {
      id = R.id.progressBarConfigure;
      ProgressBar progressBarConfigure = ViewBindings.findChildViewById(rootView, id);
      if (progressBarConfigure == null) {
        break missingId;
      }

      id = R.id.textConfigure;
      TextView textConfigure = ViewBindings.findChildViewById(rootView, id);
      if (textConfigure == null) {
        break missingId;
      }

      return new DialogUsbBinding((ConstraintLayout) rootView, progressBarConfigure,
          textConfigure);
    }
    // getResourceName converts the numeric id into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
