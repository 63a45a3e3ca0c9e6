/*
 * Wraps the dialog_configure layout, a ConstraintLayout with a progress bar and a text view, in
 * typed fields. inflate builds the view tree and passes it to bind, which fetches both children by
 * id. bind returns a binding only when both are found and otherwise throws NullPointerException
 * naming the absent id.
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

public final class DialogConfigureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarConfigure;

  @NonNull
  public final TextView textConfigure;

  private DialogConfigureBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching by hand below gives the root the parent's layout params.
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfigureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and stop at the first gap. If both views are absent, only
    // progressBarConfigure is named in the exception.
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

      return new DialogConfigureBinding((ConstraintLayout) rootView, progressBarConfigure,
          textConfigure);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
