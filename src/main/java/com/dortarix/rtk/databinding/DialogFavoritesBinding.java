/*
 * Wraps the dialog_favorites layout, a LinearLayout root holding a header, three image buttons, a
 * card, a video view, a recycler view and two text views. inflate creates the tree and calls bind,
 * which resolves nine ids in a fixed order. bind constructs the binding only when all nine are
 * found, throwing NullPointerException naming the first absent one otherwise. getRoot returns the
 * root typed as LinearLayout.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

public final class DialogFavoritesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonDeleteAll;

  @NonNull
  public final ImageButton buttonHelpFavorite;

  @NonNull
  public final CardView cardView;

  /**
   * A VideoView that bind requires like every other field. A layout without it under this id
   * cannot be bound at all.
   */
  @NonNull
  public final VideoView clipFavorites;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RecyclerView recyclerViewFavorites;

  @NonNull
  public final TextView tvFavorite;

  @NonNull
  public final TextView tvNoFavorites;

  private DialogFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull ImageButton buttonDeleteAll,
      @NonNull ImageButton buttonHelpFavorite, @NonNull CardView cardView,
      @NonNull VideoView clipFavorites, @NonNull RelativeLayout header,
      @NonNull RecyclerView recyclerViewFavorites, @NonNull TextView tvFavorite,
      @NonNull TextView tvNoFavorites) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonDeleteAll = buttonDeleteAll;
    this.buttonHelpFavorite = buttonHelpFavorite;
    this.cardView = cardView;
    this.clipFavorites = clipFavorites;
    this.header = header;
    this.recyclerViewFavorites = recyclerViewFavorites;
    this.tvFavorite = tvFavorite;
    this.tvNoFavorites = tvNoFavorites;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attachment is done by hand
    // afterwards. A null parent is accepted only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFavoritesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so the exception always names the view that broke the
    // chain. For example, if only tvNoFavorites is absent, the eight earlier lookups pass and id
    // ends as R.id.tvNoFavorites.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonDeleteAll;
      ImageButton buttonDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteAll == null) {
        break missingId;
      }

      id = R.id.buttonHelpFavorite;
      ImageButton buttonHelpFavorite = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelpFavorite == null) {
        break missingId;
      }

      id = R.id.cardView;
      // The assigned type must match the view in the layout. findChildViewById returns its result
      // as the target type, so a view of an unrelated class under this id surfaces as
      // ClassCastException.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.clipFavorites;
      VideoView clipFavorites = ViewBindings.findChildViewById(rootView, id);
      if (clipFavorites == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recyclerViewFavorites;
      RecyclerView recyclerViewFavorites = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFavorites == null) {
        break missingId;
      }

      id = R.id.tvFavorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tvNoFavorites;
      TextView tvNoFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFavorites == null) {
        break missingId;
      }

      return new DialogFavoritesBinding((LinearLayout) rootView, buttonClose, buttonDeleteAll,
          buttonHelpFavorite, cardView, clipFavorites, header, recyclerViewFavorites, tvFavorite,
          tvNoFavorites);
    }
    // getResourceName maps the failing id to its package:type/entry name, which the message
    // appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
