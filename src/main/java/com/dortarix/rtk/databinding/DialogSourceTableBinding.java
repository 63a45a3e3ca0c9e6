/*
 * Wraps the dialog_source_table layout, a LinearLayout holding a header, a close button, a card, a
 * progress bar, a recycler view, a search field and three text views. inflate creates the tree and
 * calls bind, which resolves nine ids in order. bind builds the binding only when every view is
 * found and otherwise throws NullPointerException naming the first absent id. Some ids and field
 * names, such as buttonClose, cardView and header, also appear in the favorites binding. Each
 * class resolves them in its own tree, so the two bindings never share views.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class DialogSourceTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ProgressBar progressLoadSource;

  @NonNull
  public final RecyclerView recyclerViewSourceTable;

  /**
   * The AppCompat SearchView, not the platform one. A view of another class under this id fails
   * with ClassCastException in bind.
   */
  @NonNull
  public final SearchView searchSource;

  @NonNull
  public final TextView tvNoSource;

  @NonNull
  public final TextView tvServer;

  @NonNull
  public final TextView tvServerFail;

  private DialogSourceTableBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull CardView cardView, @NonNull RelativeLayout header,
      @NonNull ProgressBar progressLoadSource, @NonNull RecyclerView recyclerViewSourceTable,
      @NonNull SearchView searchSource, @NonNull TextView tvNoSource, @NonNull TextView tvServer,
      @NonNull TextView tvServerFail) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.cardView = cardView;
    this.header = header;
    this.progressLoadSource = progressLoadSource;
    this.recyclerViewSourceTable = recyclerViewSourceTable;
    this.searchSource = searchSource;
    this.tvNoSource = tvNoSource;
    this.tvServer = tvServer;
    this.tvServerFail = tvServerFail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSourceTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSourceTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params while false defers attachment to the addView call below.
    // That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_source_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSourceTableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before every search, so after a break it identifies the missing view. For
    // example, with the first four present and recyclerViewSourceTable absent, id is
    // R.id.recyclerViewSourceTable and the last four lookups are skipped.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.progressLoadSource;
      ProgressBar progressLoadSource = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadSource == null) {
        break missingId;
      }

      id = R.id.recyclerViewSourceTable;
      RecyclerView recyclerViewSourceTable = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSourceTable == null) {
        break missingId;
      }

      id = R.id.searchSource;
      // findChildViewById returns its result as the declared type, so a mismatch between this type
      // and the layout's view shows up as ClassCastException here, not as a missing id.
      SearchView searchSource = ViewBindings.findChildViewById(rootView, id);
      if (searchSource == null) {
        break missingId;
      }

      id = R.id.tvNoSource;
      TextView tvNoSource = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSource == null) {
        break missingId;
      }

      id = R.id.tvServer;
      TextView tvServer = ViewBindings.findChildViewById(rootView, id);
      if (tvServer == null) {
        break missingId;
      }

      id = R.id.tvServerFail;
      TextView tvServerFail = ViewBindings.findChildViewById(rootView, id);
      if (tvServerFail == null) {
        break missingId;
      }

      return new DialogSourceTableBinding((LinearLayout) rootView, buttonClose, cardView, header,
          progressLoadSource, recyclerViewSourceTable, searchSource, tvNoSource, tvServer,
          tvServerFail);
    }
    // Reached only through a break. getResourceName renders the failing id in package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
