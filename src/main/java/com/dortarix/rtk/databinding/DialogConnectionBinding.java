/*
 * Wraps the dialog_connection layout in fifteen typed view fields plus its root. inflate builds
 * the tree from R.layout.dialog_connection and passes it to bind, which checks fourteen ids one by
 * one. bind takes the root itself for connectionDialog and constructs the binding only when every
 * lookup succeeds. The first absent view ends the search with a NullPointerException naming its
 * id. Callers can also call bind directly on a tree they inflated themselves, as long as its root
 * is a RelativeLayout.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortarix.rtk.R;

public final class DialogConnectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonAddFavorite;

  @NonNull
  public final ImageButton buttonConnBack;

  /**
   * Not searched for: bind assigns the root view here, so this field can never be the cause of a
   * missing-view failure.
   */
  @NonNull
  public final RelativeLayout connectionDialog;

  /**
   * The Host and AUTH groups each have an image view, a progress bar and a status text. Each is a
   * separate required field, so a layout lacking any one of the six cannot be bound.
   */
  @NonNull
  public final ImageView imageViewConnSuccessAUTH;

  @NonNull
  public final ImageView imageViewConnSuccessHost;

  /**
   * info and layoutAuth are container layouts inside the root, found by id like the other
   * children.
   */
  @NonNull
  public final LinearLayout info;

  @NonNull
  public final LinearLayout layoutAuth;

  @NonNull
  public final ProgressBar progressBarConnAUTH;

  @NonNull
  public final ProgressBar progressBarConnHost;

  @NonNull
  public final TextView tvConnHost;

  @NonNull
  public final TextView tvConnMP;

  @NonNull
  public final TextView tvConnPort;

  @NonNull
  public final TextView tvConnStatusAUTH;

  @NonNull
  public final TextView tvConnStatusHost;

  @NonNull
  public final TextView tvConnUsername;

  private DialogConnectionBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonAddFavorite, @NonNull ImageButton buttonConnBack,
      @NonNull RelativeLayout connectionDialog, @NonNull ImageView imageViewConnSuccessAUTH,
      @NonNull ImageView imageViewConnSuccessHost, @NonNull LinearLayout info,
      @NonNull LinearLayout layoutAuth, @NonNull ProgressBar progressBarConnAUTH,
      @NonNull ProgressBar progressBarConnHost, @NonNull TextView tvConnHost,
      @NonNull TextView tvConnMP, @NonNull TextView tvConnPort,
      @NonNull TextView tvConnStatusAUTH, @NonNull TextView tvConnStatusHost,
      @NonNull TextView tvConnUsername) {
    this.rootView = rootView;
    this.buttonAddFavorite = buttonAddFavorite;
    this.buttonConnBack = buttonConnBack;
    this.connectionDialog = connectionDialog;
    this.imageViewConnSuccessAUTH = imageViewConnSuccessAUTH;
    this.imageViewConnSuccessHost = imageViewConnSuccessHost;
    this.info = info;
    this.layoutAuth = layoutAuth;
    this.progressBarConnAUTH = progressBarConnAUTH;
    this.progressBarConnHost = progressBarConnHost;
    this.tvConnHost = tvConnHost;
    this.tvConnMP = tvConnMP;
    this.tvConnPort = tvConnPort;
    this.tvConnStatusAUTH = tvConnStatusAUTH;
    this.tvConnStatusHost = tvConnStatusHost;
    this.tvConnUsername = tvConnUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false applies the parent's layout params without attaching.
    // The manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id in id before searching, so a break leaves id naming the first
    // missing view. For example, with both buttons present but imageViewConnSuccessAUTH absent,
    // the exception names imageViewConnSuccessAUTH and no later ids are checked.
    missingId: {
      id = R.id.buttonAddFavorite;
      MaterialButton buttonAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddFavorite == null) {
        break missingId;
      }

      id = R.id.buttonConnBack;
      ImageButton buttonConnBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnBack == null) {
        break missingId;
      }

      // Taken from the root because findChildViewById searches only below the root and would not
      // return the root itself. The cast runs after the two button lookups. So a missing
      // buttonAddFavorite is reported as NullPointerException first, while a root that is not a
      // RelativeLayout fails here with ClassCastException before later ids are checked.
      RelativeLayout connectionDialog = (RelativeLayout) rootView;

      id = R.id.imageViewConnSuccessAUTH;
      ImageView imageViewConnSuccessAUTH = ViewBindings.findChildViewById(rootView, id);
      if (imageViewConnSuccessAUTH == null) {
        break missingId;
      }

      id = R.id.imageViewConnSuccessHost;
      ImageView imageViewConnSuccessHost = ViewBindings.findChildViewById(rootView, id);
      if (imageViewConnSuccessHost == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.layoutAuth;
      LinearLayout layoutAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuth == null) {
        break missingId;
      }

      id = R.id.progressBarConnAUTH;
      ProgressBar progressBarConnAUTH = ViewBindings.findChildViewById(rootView, id);
      if (progressBarConnAUTH == null) {
        break missingId;
      }

      id = R.id.progressBarConnHost;
      ProgressBar progressBarConnHost = ViewBindings.findChildViewById(rootView, id);
      if (progressBarConnHost == null) {
        break missingId;
      }

      id = R.id.tvConnHost;
      TextView tvConnHost = ViewBindings.findChildViewById(rootView, id);
      if (tvConnHost == null) {
        break missingId;
      }

      id = R.id.tvConnMP;
      TextView tvConnMP = ViewBindings.findChildViewById(rootView, id);
      if (tvConnMP == null) {
        break missingId;
      }

      id = R.id.tvConnPort;
      TextView tvConnPort = ViewBindings.findChildViewById(rootView, id);
      if (tvConnPort == null) {
        break missingId;
      }

      id = R.id.tvConnStatusAUTH;
      TextView tvConnStatusAUTH = ViewBindings.findChildViewById(rootView, id);
      if (tvConnStatusAUTH == null) {
        break missingId;
      }

      id = R.id.tvConnStatusHost;
      TextView tvConnStatusHost = ViewBindings.findChildViewById(rootView, id);
      if (tvConnStatusHost == null) {
        break missingId;
      }

      id = R.id.tvConnUsername;
      TextView tvConnUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvConnUsername == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as connectionDialog, so both fields
      // refer to the same view.
      return new DialogConnectionBinding((RelativeLayout) rootView, buttonAddFavorite, buttonConnBack,
          connectionDialog, imageViewConnSuccessAUTH, imageViewConnSuccessHost, info, layoutAuth,
          progressBarConnAUTH, progressBarConnHost, tvConnHost, tvConnMP, tvConnPort,
          tvConnStatusAUTH, tvConnStatusHost, tvConnUsername);
    }
    // Reached only through a break, so id is never the id of a view that was found.
    // getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
