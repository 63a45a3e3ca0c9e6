/*
 * Holds typed references to eighteen child views of one inflated layout, plus its RelativeLayout
 * root, so callers reach each widget through a field instead of repeated lookups. Both inflate
 * overloads lead to bind. bind looks up every required id under the root in a fixed order and
 * calls the private constructor only after all of them are found, so any instance has every field
 * set. A missing view ends the lookups at the first absent id and raises a NullPointerException
 * that names it. A root that is not a RelativeLayout fails the cast at the end of bind.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortarix.rtk.R;

public final class LayoutUbxTerminalBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonDeleteCommand;

  @NonNull
  public final Button buttonStartServerUBX;

  @NonNull
  public final Button buttonStopServerUbx;

  @NonNull
  public final Button buttonTcpSendCommand;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Chip chipInput;

  @NonNull
  public final Chip chipTcp;

  @NonNull
  public final TextInputLayout editInputUbx;

  @NonNull
  public final TextInputEditText editUbxCommand;

  @NonNull
  public final ScrollView layoutCommands;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutSender;

  /**
   * Typed as plain View, so bind accepts whatever widget class carries this id; only View methods
   * are reachable here without a cast.
   */
  @NonNull
  public final View layoutSeperator;

  @NonNull
  public final LinearLayout layoutTcpClient;

  @NonNull
  public final TextView textInfo;

  @NonNull
  public final TextView tvReadCommand;

  @NonNull
  public final TextView tvTCPServerAddress;

  @NonNull
  public final TextView tvUbxTerminalTcpStatus;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the constructor
   * stores the references as given and checks nothing itself.
   */
  private LayoutUbxTerminalBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonDeleteCommand, @NonNull Button buttonStartServerUBX,
      @NonNull Button buttonStopServerUbx, @NonNull Button buttonTcpSendCommand,
      @NonNull ChipGroup chipGroup, @NonNull Chip chipInput, @NonNull Chip chipTcp,
      @NonNull TextInputLayout editInputUbx, @NonNull TextInputEditText editUbxCommand,
      @NonNull ScrollView layoutCommands, @NonNull LinearLayout layoutInput,
      @NonNull LinearLayout layoutSender, @NonNull View layoutSeperator,
      @NonNull LinearLayout layoutTcpClient, @NonNull TextView textInfo,
      @NonNull TextView tvReadCommand, @NonNull TextView tvTCPServerAddress,
      @NonNull TextView tvUbxTerminalTcpStatus) {
    this.rootView = rootView;
    this.buttonDeleteCommand = buttonDeleteCommand;
    this.buttonStartServerUBX = buttonStartServerUBX;
    this.buttonStopServerUbx = buttonStopServerUbx;
    this.buttonTcpSendCommand = buttonTcpSendCommand;
    this.chipGroup = chipGroup;
    this.chipInput = chipInput;
    this.chipTcp = chipTcp;
    this.editInputUbx = editInputUbx;
    this.editUbxCommand = editUbxCommand;
    this.layoutCommands = layoutCommands;
    this.layoutInput = layoutInput;
    this.layoutSender = layoutSender;
    this.layoutSeperator = layoutSeperator;
    this.layoutTcpClient = layoutTcpClient;
    this.textInfo = textInfo;
    this.tvReadCommand = tvReadCommand;
    this.tvTCPServerAddress = tvTCPServerAddress;
    this.tvUbxTerminalTcpStatus = tvUbxTerminalTcpStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUbxTerminalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUbxTerminalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater build layout
    // parameters from it, and attaching separately below makes sure bind receives the layout's own
    // root rather than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.layout_ubx_terminal, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUbxTerminalBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it still names the view that was not
    // found, and the code after the block turns it into the error message.
    int id;
    // Labeled block used as a jump target: each failed lookup breaks out to the throw below, and
    // the block's last statement returns, so the throw runs only after a break.
    missingId: {
      id = R.id.buttonDeleteCommand;
      // findChildViewById searches the children of rootView for the id and yields null when none
      // matches. The result type comes from the local variable, so a view of another class under
      // this id throws ClassCastException here instead of giving null.
      ImageButton buttonDeleteCommand = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteCommand == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so only the first absent view is reported. For example,
      // with buttonDeleteCommand present and both buttonStartServerUBX and textInfo absent, id
      // holds R.id.buttonStartServerUBX at the break.
      id = R.id.buttonStartServerUBX;
      Button buttonStartServerUBX = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartServerUBX == null) {
        break missingId;
      }

      id = R.id.buttonStopServerUbx;
      Button buttonStopServerUbx = ViewBindings.findChildViewById(rootView, id);
      if (buttonStopServerUbx == null) {
        break missingId;
      }

      id = R.id.buttonTcpSendCommand;
      Button buttonTcpSendCommand = ViewBindings.findChildViewById(rootView, id);
      if (buttonTcpSendCommand == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipInput;
      Chip chipInput = ViewBindings.findChildViewById(rootView, id);
      if (chipInput == null) {
        break missingId;
      }

      id = R.id.chipTcp;
      Chip chipTcp = ViewBindings.findChildViewById(rootView, id);
      if (chipTcp == null) {
        break missingId;
      }

      id = R.id.editInputUbx;
      TextInputLayout editInputUbx = ViewBindings.findChildViewById(rootView, id);
      if (editInputUbx == null) {
        break missingId;
      }

      id = R.id.editUbxCommand;
      TextInputEditText editUbxCommand = ViewBindings.findChildViewById(rootView, id);
      if (editUbxCommand == null) {
        break missingId;
      }

      id = R.id.layoutCommands;
      ScrollView layoutCommands = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommands == null) {
        break missingId;
      }

      id = R.id.layoutInput;
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layoutSender;
      LinearLayout layoutSender = ViewBindings.findChildViewById(rootView, id);
      if (layoutSender == null) {
        break missingId;
      }

      id = R.id.layoutSeperator;
      View layoutSeperator = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeperator == null) {
        break missingId;
      }

      id = R.id.layoutTcpClient;
      LinearLayout layoutTcpClient = ViewBindings.findChildViewById(rootView, id);
      if (layoutTcpClient == null) {
        break missingId;
      }

      id = R.id.textInfo;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.tvReadCommand;
      TextView tvReadCommand = ViewBindings.findChildViewById(rootView, id);
      if (tvReadCommand == null) {
        break missingId;
      }

      id = R.id.tvTCPServerAddress;
      TextView tvTCPServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvTCPServerAddress == null) {
        break missingId;
      }

      id = R.id.tvUbxTerminalTcpStatus;
      TextView tvUbxTerminalTcpStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUbxTerminalTcpStatus == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new LayoutUbxTerminalBinding((RelativeLayout) rootView, buttonDeleteCommand,
          buttonStartServerUBX, buttonStopServerUbx, buttonTcpSendCommand, chipGroup, chipInput,
          chipTcp, editInputUbx, editUbxCommand, layoutCommands, layoutInput, layoutSender,
          layoutSeperator, layoutTcpClient, textInfo, tvReadCommand, tvTCPServerAddress,
          tvUbxTerminalTcpStatus);
    }
    // Produces a message such as "Missing required view with ID:
    // com.dortarix.rtk:id/textInfo", using the package:type/entry form that getResourceName
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view produces the same exception type, so the message is the only place that
    // tells which id failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
