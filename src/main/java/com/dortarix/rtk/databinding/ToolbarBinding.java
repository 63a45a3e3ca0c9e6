/*
 * Binds the views of the toolbar layout to typed fields so that callers can reach each child
 * without repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up ten children by id under the root and builds the binding only when all of them are
 * found. Otherwise it throws, naming the first id in its lookup order that was absent.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortarix.rtk.R;

/**
 * Holds the root and its ten required children; instances come only from bind, since the
 * constructor is private.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonConfigure;

  @NonNull
  public final MaterialButton buttonLocationPermission;

  @NonNull
  public final ImageButton buttonMenuConfig;

  @NonNull
  public final LinearLayout layoutConfig;

  @NonNull
  public final ImageButton menuHelp;

  @NonNull
  public final TextView menuInternalGPS;

  @NonNull
  public final ToggleButton menuModule;

  @NonNull
  public final TextView menuUsbDevice;

  @NonNull
  public final TextView tvConfigMenu;

  @NonNull
  public final TextView tvInternalGPS;

  private ToolbarBinding(@NonNull LinearLayout rootView, @NonNull Button buttonConfigure,
      @NonNull MaterialButton buttonLocationPermission, @NonNull ImageButton buttonMenuConfig,
      @NonNull LinearLayout layoutConfig, @NonNull ImageButton menuHelp,
      @NonNull TextView menuInternalGPS, @NonNull ToggleButton menuModule,
      @NonNull TextView menuUsbDevice, @NonNull TextView tvConfigMenu,
      @NonNull TextView tvInternalGPS) {
    this.rootView = rootView;
    this.buttonConfigure = buttonConfigure;
    this.buttonLocationPermission = buttonLocationPermission;
    this.buttonMenuConfig = buttonMenuConfig;
    this.layoutConfig = layoutConfig;
    this.menuHelp = menuHelp;
    this.menuInternalGPS = menuInternalGPS;
    this.menuModule = menuModule;
    this.menuUsbDevice = menuUsbDevice;
    this.tvConfigMenu = tvConfigMenu;
    this.tvInternalGPS = tvInternalGPS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to anything and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps root as the toolbar
    // view itself rather than the parent; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break from any check jumps past the return to the throw below, so when several views are
    // absent, the earliest id in this order is the one reported.
    missingId: {
      id = R.id.buttonConfigure;
      Button buttonConfigure = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfigure == null) {
        break missingId;
      }

      id = R.id.buttonLocationPermission;
      MaterialButton buttonLocationPermission = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocationPermission == null) {
        break missingId;
      }

      id = R.id.buttonMenuConfig;
      ImageButton buttonMenuConfig = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenuConfig == null) {
        break missingId;
      }

      id = R.id.layoutConfig;
      LinearLayout layoutConfig = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfig == null) {
        break missingId;
      }

      id = R.id.menu_help;
      ImageButton menuHelp = ViewBindings.findChildViewById(rootView, id);
      if (menuHelp == null) {
        break missingId;
      }

      id = R.id.menu_internalGPS;
      TextView menuInternalGPS = ViewBindings.findChildViewById(rootView, id);
      if (menuInternalGPS == null) {
        break missingId;
      }

      id = R.id.menu_module;
      ToggleButton menuModule = ViewBindings.findChildViewById(rootView, id);
      if (menuModule == null) {
        break missingId;
      }

      id = R.id.menu_usbDevice;
      TextView menuUsbDevice = ViewBindings.findChildViewById(rootView, id);
      if (menuUsbDevice == null) {
        break missingId;
      }

      id = R.id.tvConfigMenu;
      TextView tvConfigMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigMenu == null) {
        break missingId;
      }

      id = R.id.tvInternalGPS;
      TextView tvInternalGPS = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalGPS == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, otherwise this cast throws ClassCastException
      // instead of the missing-view exception.
      return new ToolbarBinding((LinearLayout) rootView, buttonConfigure,
          buttonLocationPermission, buttonMenuConfig, layoutConfig, menuHelp, menuInternalGPS,
          menuModule, menuUsbDevice, tvConfigMenu, tvInternalGPS);
    }
    // getResourceName turns the recorded int id into its full resource name for the message, of
    // the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
