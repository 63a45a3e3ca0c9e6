/*
 * Wraps the dialog_info layout, a LinearLayout with three text views, in typed fields. inflate
 * builds the tree from R.layout.dialog_info and passes it to bind. bind looks up the three text
 * views in order and returns a binding only when all are present, otherwise throwing
 * NullPointerException with the resource name of the first missing id.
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

public final class DialogInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textInfoMessage;

  @NonNull
  public final TextView textViewLinkApp;

  @NonNull
  public final TextView textViewLinkKB;

  private DialogInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView textInfoMessage,
      @NonNull TextView textViewLinkApp, @NonNull TextView textViewLinkKB) {
    this.rootView = rootView;
    this.textInfoMessage = textInfoMessage;
    this.textViewLinkApp = textViewLinkApp;
    this.textViewLinkKB = textViewLinkKB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params here, and the attach decision is applied below.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first missing view. For example, if textViewLinkApp is absent, id stays
    // R.id.textViewLinkApp and textViewLinkKB is never searched for.
    missingId: {
      id = R.id.textInfoMessage;
      TextView textInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (textInfoMessage == null) {
        break missingId;
      }

      id = R.id.textViewLinkApp;
      TextView textViewLinkApp = ViewBindings.findChildViewById(rootView, id);
      if (textViewLinkApp == null) {
        break missingId;
      }

      id = R.id.textViewLinkKB;
      TextView textViewLinkKB = ViewBindings.findChildViewById(rootView, id);
      if (textViewLinkKB == null) {
        break missingId;
      }

      return new DialogInfoBinding((LinearLayout) rootView, textInfoMessage, textViewLinkApp,
          textViewLinkKB);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
