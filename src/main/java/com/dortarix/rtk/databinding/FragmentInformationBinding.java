/*
 * Holds typed references to the views of the fragment_information layout, so callers reach each
 * widget through a field instead of repeated lookups. A caller either inflates the layout through
 * one of the inflate methods or hands an already inflated root to bind. Both paths end in bind,
 * which looks up every required child by its R.id. It stops at the first one not found and throws;
 * otherwise it passes every view to the private constructor. The object keeps no state beyond
 * those final references.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

/**
 * Every field is final and set once in the constructor, and bind rejects any null lookup, so every
 * public view field is non-null once an instance exists.
 */
@SuppressWarnings("all")
public final class FragmentInformationBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; the same object is also stored in
     * infoLayout.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageButton buttonRTKData;

    @NonNull
    public final ImageView imageFix;

    @NonNull
    public final ImageView imageNoFix;

    @NonNull
    public final ImageView imageRTKStatusFail;

    @NonNull
    public final ImageView imageRTKStatusOK;

    /**
     * Not found by a child lookup: bind assigns the root view itself here, so this field and
     * getRoot() return the same ScrollView.
     */
    @NonNull
    public final ScrollView infoLayout;

    @NonNull
    public final LinearLayout layoutInternalOutput;

    @NonNull
    public final LinearLayout layoutLocation;

    @NonNull
    public final LinearLayout layoutMockOutput;

    @NonNull
    public final TextView tvAltitude;

    @NonNull
    public final TextView tvDiffDelay;

    @NonNull
    public final TextView tvHDOP;

    @NonNull
    public final TextView tvHRMS;

    @NonNull
    public final TextView tvInfoMock;

    @NonNull
    public final TextView tvInfoTCP;

    @NonNull
    public final TextView tvLatitude;

    @NonNull
    public final TextView tvLongitude;

    @NonNull
    public final TextView tvMSL;

    @NonNull
    public final TextView tvNoDataReceiving;

    @NonNull
    public final TextView tvPDOP;

    @NonNull
    public final TextView tvRMS;

    @NonNull
    public final TextView tvRtkData;

    @NonNull
    public final TextView tvSatellitesInView;

    @NonNull
    public final TextView tvStatusLocation;

    @NonNull
    public final TextView tvStatusSource;

    @NonNull
    public final TextView tvUndulation;

    @NonNull
    public final TextView tvVDOP;

    @NonNull
    public final TextView tvVRMS;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     * Many parameters share a type, so a swapped argument in bind's call would still compile but
     * would wire the wrong view to a field.
     */
    private FragmentInformationBinding(@NonNull ScrollView rootView, @NonNull ImageButton buttonRTKData,
            @NonNull ImageView imageFix, @NonNull ImageView imageNoFix, @NonNull ImageView imageRTKStatusFail,
            @NonNull ImageView imageRTKStatusOK, @NonNull ScrollView infoLayout,
            @NonNull LinearLayout layoutInternalOutput, @NonNull LinearLayout layoutLocation,
            @NonNull LinearLayout layoutMockOutput, @NonNull TextView tvAltitude, @NonNull TextView tvDiffDelay,
            @NonNull TextView tvHDOP, @NonNull TextView tvHRMS, @NonNull TextView tvInfoMock,
            @NonNull TextView tvInfoTCP, @NonNull TextView tvLatitude, @NonNull TextView tvLongitude,
            @NonNull TextView tvMSL, @NonNull TextView tvNoDataReceiving, @NonNull TextView tvPDOP,
            @NonNull TextView tvRMS, @NonNull TextView tvRtkData, @NonNull TextView tvSatellitesInView,
            @NonNull TextView tvStatusLocation, @NonNull TextView tvStatusSource, @NonNull TextView tvUndulation,
            @NonNull TextView tvVDOP, @NonNull TextView tvVRMS) {
        this.rootView = rootView;
        this.buttonRTKData = buttonRTKData;
        this.imageFix = imageFix;
        this.imageNoFix = imageNoFix;
        this.imageRTKStatusFail = imageRTKStatusFail;
        this.imageRTKStatusOK = imageRTKStatusOK;
        this.infoLayout = infoLayout;
        this.layoutInternalOutput = layoutInternalOutput;
        this.layoutLocation = layoutLocation;
        this.layoutMockOutput = layoutMockOutput;
        this.tvAltitude = tvAltitude;
        this.tvDiffDelay = tvDiffDelay;
        this.tvHDOP = tvHDOP;
        this.tvHRMS = tvHRMS;
        this.tvInfoMock = tvInfoMock;
        this.tvInfoTCP = tvInfoTCP;
        this.tvLatitude = tvLatitude;
        this.tvLongitude = tvLongitude;
        this.tvMSL = tvMSL;
        this.tvNoDataReceiving = tvNoDataReceiving;
        this.tvPDOP = tvPDOP;
        this.tvRMS = tvRMS;
        this.tvRtkData = tvRtkData;
        this.tvSatellitesInView = tvSatellitesInView;
        this.tvStatusLocation = tvStatusLocation;
        this.tvStatusSource = tvStatusSource;
        this.tvUndulation = tvUndulation;
        this.tvVDOP = tvVDOP;
        this.tvVRMS = tvVRMS;
    }

    /**
     * Narrows the ViewBinding return type to ScrollView, so callers need no cast to use the root.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the returned root is detached and the caller must attach
     * it itself.
     */
    @NonNull
    public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and adds the root afterwards, so bind receives the
     * layout root rather than parent. Handing parent to the inflater still lets it build layout
     * parameters for that container. When attachToParent is true, parent must be non-null because
     * addView is called on it.
     */
    @NonNull
    public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order and the first missing ID ends the search. Only that one ID is
     * named in the exception, even when several views are absent.
     */
    @NonNull
    public static FragmentInformationBinding bind(@NonNull View rootView) {
        // Written before every lookup so that, after a break, it still holds the ID that could not
        // be found.
        int id;
        // Labelled block used as a single exit: any failed lookup breaks out to the error path
        // below, while full success returns from inside the block.
        missingId: {
            id = R.id.buttonRTKData;
            // The generic lookup's result is cast to the declared local type here, so a view with
            // this ID but a different class fails with ClassCastException instead of being null.
            ImageButton buttonRTKData = ViewBindings.findChildViewById(rootView, id);
            if (buttonRTKData == null) {
                break missingId;
            }

            id = R.id.imageFix;
            ImageView imageFix = ViewBindings.findChildViewById(rootView, id);
            if (imageFix == null) {
                break missingId;
            }

            id = R.id.imageNoFix;
            ImageView imageNoFix = ViewBindings.findChildViewById(rootView, id);
            if (imageNoFix == null) {
                break missingId;
            }

            id = R.id.imageRTKStatusFail;
            ImageView imageRTKStatusFail = ViewBindings.findChildViewById(rootView, id);
            if (imageRTKStatusFail == null) {
                break missingId;
            }

            id = R.id.imageRTKStatusOK;
            ImageView imageRTKStatusOK = ViewBindings.findChildViewById(rootView, id);
            if (imageRTKStatusOK == null) {
                break missingId;
            }

            // The root must itself be a ScrollView, or this cast throws ClassCastException before
            // the remaining lookups run.
            ScrollView infoLayout = (ScrollView) rootView;

            id = R.id.layoutInternalOutput;
            LinearLayout layoutInternalOutput = ViewBindings.findChildViewById(rootView, id);
            if (layoutInternalOutput == null) {
                break missingId;
            }

            id = R.id.layoutLocation;
            LinearLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
            if (layoutLocation == null) {
                break missingId;
            }

            id = R.id.layoutMockOutput;
            LinearLayout layoutMockOutput = ViewBindings.findChildViewById(rootView, id);
            if (layoutMockOutput == null) {
                break missingId;
            }

            id = R.id.tvAltitude;
            TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
            if (tvAltitude == null) {
                break missingId;
            }

            id = R.id.tvDiffDelay;
            TextView tvDiffDelay = ViewBindings.findChildViewById(rootView, id);
            if (tvDiffDelay == null) {
                break missingId;
            }

            id = R.id.tvHDOP;
            TextView tvHDOP = ViewBindings.findChildViewById(rootView, id);
            if (tvHDOP == null) {
                break missingId;
            }

            id = R.id.tvHRMS;
            TextView tvHRMS = ViewBindings.findChildViewById(rootView, id);
            if (tvHRMS == null) {
                break missingId;
            }

            id = R.id.tvInfoMock;
            TextView tvInfoMock = ViewBindings.findChildViewById(rootView, id);
            if (tvInfoMock == null) {
                break missingId;
            }

            id = R.id.tvInfoTCP;
            TextView tvInfoTCP = ViewBindings.findChildViewById(rootView, id);
            if (tvInfoTCP == null) {
                break missingId;
            }

            id = R.id.tvLatitude;
            TextView tvLatitude = ViewBindings.findChildViewById(rootView, id);
            if (tvLatitude == null) {
                break missingId;
            }

            id = R.id.tvLongitude;
            TextView tvLongitude = ViewBindings.findChildViewById(rootView, id);
            if (tvLongitude == null) {
                break missingId;
            }

            id = R.id.tvMSL;
            TextView tvMSL = ViewBindings.findChildViewById(rootView, id);
            if (tvMSL == null) {
                break missingId;
            }

            id = R.id.tvNoDataReceiving;
            TextView tvNoDataReceiving = ViewBindings.findChildViewById(rootView, id);
            if (tvNoDataReceiving == null) {
                break missingId;
            }

            id = R.id.tvPDOP;
            TextView tvPDOP = ViewBindings.findChildViewById(rootView, id);
            if (tvPDOP == null) {
                break missingId;
            }

            id = R.id.tvRMS;
            TextView tvRMS = ViewBindings.findChildViewById(rootView, id);
            if (tvRMS == null) {
                break missingId;
            }

            id = R.id.tvRtkData;
            TextView tvRtkData = ViewBindings.findChildViewById(rootView, id);
            if (tvRtkData == null) {
                break missingId;
            }

            id = R.id.tvSatellitesInView;
            TextView tvSatellitesInView = ViewBindings.findChildViewById(rootView, id);
            if (tvSatellitesInView == null) {
                break missingId;
            }

            id = R.id.tvStatusLocation;
            TextView tvStatusLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusLocation == null) {
                break missingId;
            }

            id = R.id.tvStatusSource;
            TextView tvStatusSource = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusSource == null) {
                break missingId;
            }

            id = R.id.tvUndulation;
            TextView tvUndulation = ViewBindings.findChildViewById(rootView, id);
            if (tvUndulation == null) {
                break missingId;
            }

            id = R.id.tvVDOP;
            TextView tvVDOP = ViewBindings.findChildViewById(rootView, id);
            if (tvVDOP == null) {
                break missingId;
            }

            id = R.id.tvVRMS;
            TextView tvVRMS = ViewBindings.findChildViewById(rootView, id);
            if (tvVRMS == null) {
                break missingId;
            }

            // Reached only when all 27 lookups returned a view; the arguments follow the
            // constructor's parameter order exactly.
            return new FragmentInformationBinding((ScrollView) rootView, buttonRTKData, imageFix, imageNoFix,
                    imageRTKStatusFail, imageRTKStatusOK, infoLayout, layoutInternalOutput, layoutLocation,
                    layoutMockOutput, tvAltitude, tvDiffDelay, tvHDOP, tvHRMS, tvInfoMock, tvInfoTCP, tvLatitude,
                    tvLongitude, tvMSL, tvNoDataReceiving, tvPDOP, tvRMS, tvRtkData, tvSatellitesInView,
                    tvStatusLocation, tvStatusSource, tvUndulation, tvVDOP, tvVRMS);
        }
        // Turns the numeric ID into its full resource name for a readable message. For example, if
        // only tvVRMS is absent, every earlier check passes and the message ends with id/tvVRMS.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
