/*
 * Holds typed references to the views of the fragment_satellite layout, so callers read fields
 * instead of searching the tree. Both inflate methods build the tree from
 * R.layout.fragment_satellite and pass its root to bind, the only code that calls the private
 * constructor. bind resolves thirty-nine ids under the root in a fixed order. The first id that
 * yields null stops it with a NullPointerException naming that id; only when all are found is the
 * root cast to LinearLayout and the binding built. Every field is final and set once, so a binding
 * stays tied to the tree it was made from.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.dortarix.rtk.R;
import com.dortarix.rtk.skyplot.SkyPlotView;

public final class FragmentSatelliteBinding implements ViewBinding {
  /**
   * The view handed to bind, narrowed to LinearLayout. It is the one field not found by id, and it
   * is private, reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are separate fields that bind finds by id like any other view; nothing in this
   * class ties them to toggleSatView.
   */
  @NonNull
  public final MaterialButton buttonSatList;

  @NonNull
  public final MaterialButton buttonSkyPlot;

  /**
   * Check boxes exist for four systems: GPS, GLONASS, GALILEO and BEIDOU. SBAS has a list, a
   * RecyclerView, a Switch and two text views like the others, but no check box.
   */
  @NonNull
  public final CheckBox checkBoxBEIDOU;

  @NonNull
  public final CheckBox checkBoxGALILEO;

  @NonNull
  public final CheckBox checkBoxGLONASS;

  @NonNull
  public final CheckBox checkBoxGPS;

  /**
   * Typed as ScrollView, unlike the LinearLayout layoutSkyPlot. bind assigns its generic lookup
   * result to this type, so a view of another class under the id throws ClassCastException there
   * instead of the missing-view error.
   */
  @NonNull
  public final ScrollView layoutSatDetails;

  @NonNull
  public final LinearLayout layoutSkyPlot;

  /**
   * Each of the five systems has a matching set of views: a list layout, a RecyclerView, a Switch,
   * a tvSats text view and a txtCollecting text view. bind finds each one by its own id and does
   * not check where they sit relative to each other.
   */
  @NonNull
  public final LinearLayout listBEIDOU;

  @NonNull
  public final LinearLayout listGALILEO;

  @NonNull
  public final LinearLayout listGLONASS;

  @NonNull
  public final LinearLayout listGPS;

  @NonNull
  public final LinearLayout listSBAS;

  @NonNull
  public final RecyclerView recyclerViewSatsBEIDOU;

  @NonNull
  public final RecyclerView recyclerViewSatsGALILEO;

  @NonNull
  public final RecyclerView recyclerViewSatsGLONASS;

  @NonNull
  public final RecyclerView recyclerViewSatsGPS;

  @NonNull
  public final RecyclerView recyclerViewSatsSBAS;

  /**
   * Declared with the project's SkyPlotView class; the layout must put that class, or a subclass,
   * under this id, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SkyPlotView skyPlot;

  @NonNull
  public final Switch switchBEIDOU;

  @NonNull
  public final Switch switchGALILEO;

  @NonNull
  public final Switch switchGLONASS;

  @NonNull
  public final Switch switchGPS;

  @NonNull
  public final Switch switchSBAS;

  @NonNull
  public final MaterialButtonToggleGroup toggleSatView;

  /**
   * Field names match the R.id names they come from, case included, which is why tvSatsBeidou sits
   * beside tvSatsGPS and tvSatsSBAS.
   */
  @NonNull
  public final TextView tvSatsBeidou;

  @NonNull
  public final TextView tvSatsGPS;

  @NonNull
  public final TextView tvSatsGalileo;

  @NonNull
  public final TextView tvSatsGlonass;

  @NonNull
  public final TextView tvSatsSBAS;

  @NonNull
  public final TextView tvStatusLocation;

  @NonNull
  public final TextView txtCollectingBEIDOU;

  @NonNull
  public final TextView txtCollectingGALILEO;

  @NonNull
  public final TextView txtCollectingGLONASS;

  @NonNull
  public final TextView txtCollectingGPS;

  @NonNull
  public final TextView txtCollectingSBAS;

  @NonNull
  public final TextView txtIds;

  @NonNull
  public final TextView txtSatsInUse;

  @NonNull
  public final TextView txtSatsInView;

  private FragmentSatelliteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSatList, @NonNull MaterialButton buttonSkyPlot,
      @NonNull CheckBox checkBoxBEIDOU, @NonNull CheckBox checkBoxGALILEO,
      @NonNull CheckBox checkBoxGLONASS, @NonNull CheckBox checkBoxGPS,
      @NonNull ScrollView layoutSatDetails, @NonNull LinearLayout layoutSkyPlot,
      @NonNull LinearLayout listBEIDOU, @NonNull LinearLayout listGALILEO,
      @NonNull LinearLayout listGLONASS, @NonNull LinearLayout listGPS, @NonNull LinearLayout listSBAS,
      @NonNull RecyclerView recyclerViewSatsBEIDOU, @NonNull RecyclerView recyclerViewSatsGALILEO,
      @NonNull RecyclerView recyclerViewSatsGLONASS, @NonNull RecyclerView recyclerViewSatsGPS,
      @NonNull RecyclerView recyclerViewSatsSBAS, @NonNull SkyPlotView skyPlot,
      @NonNull Switch switchBEIDOU, @NonNull Switch switchGALILEO, @NonNull Switch switchGLONASS,
      @NonNull Switch switchGPS, @NonNull Switch switchSBAS,
      @NonNull MaterialButtonToggleGroup toggleSatView, @NonNull TextView tvSatsBeidou,
      @NonNull TextView tvSatsGPS, @NonNull TextView tvSatsGalileo, @NonNull TextView tvSatsGlonass,
      @NonNull TextView tvSatsSBAS, @NonNull TextView tvStatusLocation,
      @NonNull TextView txtCollectingBEIDOU, @NonNull TextView txtCollectingGALILEO,
      @NonNull TextView txtCollectingGLONASS, @NonNull TextView txtCollectingGPS,
      @NonNull TextView txtCollectingSBAS, @NonNull TextView txtIds, @NonNull TextView txtSatsInUse,
      @NonNull TextView txtSatsInView) {
    this.rootView = rootView;
    this.buttonSatList = buttonSatList;
    this.buttonSkyPlot = buttonSkyPlot;
    this.checkBoxBEIDOU = checkBoxBEIDOU;
    this.checkBoxGALILEO = checkBoxGALILEO;
    this.checkBoxGLONASS = checkBoxGLONASS;
    this.checkBoxGPS = checkBoxGPS;
    this.layoutSatDetails = layoutSatDetails;
    this.layoutSkyPlot = layoutSkyPlot;
    this.listBEIDOU = listBEIDOU;
    this.listGALILEO = listGALILEO;
    this.listGLONASS = listGLONASS;
    this.listGPS = listGPS;
    this.listSBAS = listSBAS;
    this.recyclerViewSatsBEIDOU = recyclerViewSatsBEIDOU;
    this.recyclerViewSatsGALILEO = recyclerViewSatsGALILEO;
    this.recyclerViewSatsGLONASS = recyclerViewSatsGLONASS;
    this.recyclerViewSatsGPS = recyclerViewSatsGPS;
    this.recyclerViewSatsSBAS = recyclerViewSatsSBAS;
    this.skyPlot = skyPlot;
    this.switchBEIDOU = switchBEIDOU;
    this.switchGALILEO = switchGALILEO;
    this.switchGLONASS = switchGLONASS;
    this.switchGPS = switchGPS;
    this.switchSBAS = switchSBAS;
    this.toggleSatView = toggleSatView;
    this.tvSatsBeidou = tvSatsBeidou;
    this.tvSatsGPS = tvSatsGPS;
    this.tvSatsGalileo = tvSatsGalileo;
    this.tvSatsGlonass = tvSatsGlonass;
    this.tvSatsSBAS = tvSatsSBAS;
    this.tvStatusLocation = tvStatusLocation;
    this.txtCollectingBEIDOU = txtCollectingBEIDOU;
    this.txtCollectingGALILEO = txtCollectingGALILEO;
    this.txtCollectingGLONASS = txtCollectingGLONASS;
    this.txtCollectingGPS = txtCollectingGPS;
    this.txtCollectingSBAS = txtCollectingSBAS;
    this.txtIds = txtIds;
    this.txtSatsInUse = txtSatsInUse;
    this.txtSatsInView = txtSatsInView;
  }

  /**
   * Required by ViewBinding; returning LinearLayout rather than View gives callers the concrete
   * type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the inflated root gets no layout
   * params from a container and is attached nowhere, so the caller must add getRoot() to a view
   * tree itself.
   */
  @NonNull
  public static FragmentSatelliteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; attaching is a separate step.
   * attachToParent true needs a non-null parent, because parent.addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentSatelliteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View as the layout's own root. With true, LayoutInflater
    // would return the parent instead, and bind would search from the parent and cast it to
    // LinearLayout.
    View root = inflater.inflate(R.layout.fragment_satellite, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so bind sees the same subtree whether or not it is
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as rootView is the fragment_satellite root.
   * Each lookup finds a view under rootView by id, and the generic result is cast to the local's
   * type at assignment, so a wrong class throws ClassCastException rather than
   * NullPointerException. rootView must itself be a LinearLayout, which only the cast in the
   * return checks.
   */
  @NonNull
  public static FragmentSatelliteBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id for the error.
    int id;
    // Any break skips the return at the end of this block, so the code after the block runs only
    // on failure.
    missingId: {
      // Order decides which error is reported: if both buttonSatList and skyPlot are missing, the
      // message names buttonSatList, because the first null ends the search.
      id = R.id.buttonSatList;
      MaterialButton buttonSatList = ViewBindings.findChildViewById(rootView, id);
      if (buttonSatList == null) {
        break missingId;
      }

      id = R.id.buttonSkyPlot;
      MaterialButton buttonSkyPlot = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkyPlot == null) {
        break missingId;
      }

      id = R.id.checkBoxBEIDOU;
      CheckBox checkBoxBEIDOU = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxBEIDOU == null) {
        break missingId;
      }

      id = R.id.checkBoxGALILEO;
      CheckBox checkBoxGALILEO = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGALILEO == null) {
        break missingId;
      }

      id = R.id.checkBoxGLONASS;
      CheckBox checkBoxGLONASS = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGLONASS == null) {
        break missingId;
      }

      id = R.id.checkBoxGPS;
      CheckBox checkBoxGPS = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGPS == null) {
        break missingId;
      }

      id = R.id.layoutSatDetails;
      ScrollView layoutSatDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutSatDetails == null) {
        break missingId;
      }

      id = R.id.layoutSkyPlot;
      LinearLayout layoutSkyPlot = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkyPlot == null) {
        break missingId;
      }

      id = R.id.listBEIDOU;
      LinearLayout listBEIDOU = ViewBindings.findChildViewById(rootView, id);
      if (listBEIDOU == null) {
        break missingId;
      }

      id = R.id.listGALILEO;
      LinearLayout listGALILEO = ViewBindings.findChildViewById(rootView, id);
      if (listGALILEO == null) {
        break missingId;
      }

      id = R.id.listGLONASS;
      LinearLayout listGLONASS = ViewBindings.findChildViewById(rootView, id);
      if (listGLONASS == null) {
        break missingId;
      }

      id = R.id.listGPS;
      LinearLayout listGPS = ViewBindings.findChildViewById(rootView, id);
      if (listGPS == null) {
        break missingId;
      }

      id = R.id.listSBAS;
      LinearLayout listSBAS = ViewBindings.findChildViewById(rootView, id);
      if (listSBAS == null) {
        break missingId;
      }

      id = R.id.recyclerViewSatsBEIDOU;
      RecyclerView recyclerViewSatsBEIDOU = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSatsBEIDOU == null) {
        break missingId;
      }

      id = R.id.recyclerViewSatsGALILEO;
      RecyclerView recyclerViewSatsGALILEO = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSatsGALILEO == null) {
        break missingId;
      }

      id = R.id.recyclerViewSatsGLONASS;
      RecyclerView recyclerViewSatsGLONASS = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSatsGLONASS == null) {
        break missingId;
      }

      id = R.id.recyclerViewSatsGPS;
      RecyclerView recyclerViewSatsGPS = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSatsGPS == null) {
        break missingId;
      }

      id = R.id.recyclerViewSatsSBAS;
      RecyclerView recyclerViewSatsSBAS = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSatsSBAS == null) {
        break missingId;
      }

      // Found through the same generic call as the platform widgets; its type is fixed by the
      // local declaration.
      id = R.id.skyPlot;
      SkyPlotView skyPlot = ViewBindings.findChildViewById(rootView, id);
      if (skyPlot == null) {
        break missingId;
      }

      id = R.id.switchBEIDOU;
      Switch switchBEIDOU = ViewBindings.findChildViewById(rootView, id);
      if (switchBEIDOU == null) {
        break missingId;
      }

      id = R.id.switchGALILEO;
      Switch switchGALILEO = ViewBindings.findChildViewById(rootView, id);
      if (switchGALILEO == null) {
        break missingId;
      }

      id = R.id.switchGLONASS;
      Switch switchGLONASS = ViewBindings.findChildViewById(rootView, id);
      if (switchGLONASS == null) {
        break missingId;
      }

      id = R.id.switchGPS;
      Switch switchGPS = ViewBindings.findChildViewById(rootView, id);
      if (switchGPS == null) {
        break missingId;
      }

      id = R.id.switchSBAS;
      Switch switchSBAS = ViewBindings.findChildViewById(rootView, id);
      if (switchSBAS == null) {
        break missingId;
      }

      // Bound as a MaterialButtonToggleGroup; if the layout puts a plain view group under this id,
      // this assignment throws ClassCastException.
      id = R.id.toggleSatView;
      MaterialButtonToggleGroup toggleSatView = ViewBindings.findChildViewById(rootView, id);
      if (toggleSatView == null) {
        break missingId;
      }

      id = R.id.tvSatsBeidou;
      TextView tvSatsBeidou = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsBeidou == null) {
        break missingId;
      }

      id = R.id.tvSatsGPS;
      TextView tvSatsGPS = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsGPS == null) {
        break missingId;
      }

      id = R.id.tvSatsGalileo;
      TextView tvSatsGalileo = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsGalileo == null) {
        break missingId;
      }

      id = R.id.tvSatsGlonass;
      TextView tvSatsGlonass = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsGlonass == null) {
        break missingId;
      }

      id = R.id.tvSatsSBAS;
      TextView tvSatsSBAS = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsSBAS == null) {
        break missingId;
      }

      id = R.id.tvStatusLocation;
      TextView tvStatusLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusLocation == null) {
        break missingId;
      }

      id = R.id.txtCollectingBEIDOU;
      TextView txtCollectingBEIDOU = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectingBEIDOU == null) {
        break missingId;
      }

      id = R.id.txtCollectingGALILEO;
      TextView txtCollectingGALILEO = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectingGALILEO == null) {
        break missingId;
      }

      id = R.id.txtCollectingGLONASS;
      TextView txtCollectingGLONASS = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectingGLONASS == null) {
        break missingId;
      }

      id = R.id.txtCollectingGPS;
      TextView txtCollectingGPS = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectingGPS == null) {
        break missingId;
      }

      id = R.id.txtCollectingSBAS;
      TextView txtCollectingSBAS = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectingSBAS == null) {
        break missingId;
      }

      id = R.id.txtIds;
      TextView txtIds = ViewBindings.findChildViewById(rootView, id);
      if (txtIds == null) {
        break missingId;
      }

      id = R.id.txtSatsInUse;
      TextView txtSatsInUse = ViewBindings.findChildViewById(rootView, id);
      if (txtSatsInUse == null) {
        break missingId;
      }

      // Last lookup: getting past this check means all thirty-nine ids resolved.
      id = R.id.txtSatsInView;
      TextView txtSatsInView = ViewBindings.findChildViewById(rootView, id);
      if (txtSatsInView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose outermost view is not a LinearLayout
      // fails here only after every child lookup has passed.
      return new FragmentSatelliteBinding((LinearLayout) rootView, buttonSatList, buttonSkyPlot,
          checkBoxBEIDOU, checkBoxGALILEO, checkBoxGLONASS, checkBoxGPS, layoutSatDetails,
          layoutSkyPlot, listBEIDOU, listGALILEO, listGLONASS, listGPS, listSBAS,
          recyclerViewSatsBEIDOU, recyclerViewSatsGALILEO, recyclerViewSatsGLONASS,
          recyclerViewSatsGPS, recyclerViewSatsSBAS, skyPlot, switchBEIDOU, switchGALILEO,
          switchGLONASS, switchGPS, switchSBAS, toggleSatView, tvSatsBeidou, tvSatsGPS,
          tvSatsGalileo, tvSatsGlonass, tvSatsSBAS, tvStatusLocation, txtCollectingBEIDOU,
          txtCollectingGALILEO, txtCollectingGLONASS, txtCollectingGPS, txtCollectingSBAS, txtIds,
          txtSatsInUse, txtSatsInView);
    }
    // getResourceName gives the full name, e.g. "com.dortarix.rtk:id/skyPlot". This is easier
    // to trace than the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, even if later ones would also fail, since the search
    // stopped there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
