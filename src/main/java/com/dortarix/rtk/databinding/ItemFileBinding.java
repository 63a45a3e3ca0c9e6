/*
 * Binds the item_file layout. The inflate methods build the tree and pass its root to bind, which
 * looks up file_icon, file_name and fileOptions under the root in that order and throws a
 * NullPointerException naming the first one absent. Unlike the other views, layoutItemFile is not
 * looked up at all; it is the root itself, cast to RelativeLayout.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageButton fileOptions;

  /**
   * Same object as rootView, so getRoot() and this field return one instance.
   */
  @NonNull
  public final RelativeLayout layoutItemFile;

  private ItemFileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView fileIcon,
      @NonNull TextView fileName, @NonNull ImageButton fileOptions,
      @NonNull RelativeLayout layoutItemFile) {
    this.rootView = rootView;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
    this.fileOptions = fileOptions;
    this.layoutItemFile = layoutItemFile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the item's own root as the returned view. parent, when given, only lends layout
    // params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id for the error.
    int id;
    missingId: {
      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileOptions;
      ImageButton fileOptions = ViewBindings.findChildViewById(rootView, id);
      if (fileOptions == null) {
        break missingId;
      }

      // No id lookup here: the root is reused, so the layout's outermost view must be a
      // RelativeLayout or this cast throws ClassCastException.
      RelativeLayout layoutItemFile = (RelativeLayout) rootView;

      // The same root object is passed twice, once as rootView and once as layoutItemFile.
      return new ItemFileBinding((RelativeLayout) rootView, fileIcon, fileName, fileOptions,
          layoutItemFile);
    }
    // The first missing id stops binding. For example, a missing icon reports
    // "com.dortarix.rtk:id/file_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
