/*
 * Gives typed access to every identified child view of the fragment_export layout, which has a
 * LinearLayout root. The inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each required view by id in a fixed order and throws as soon as one is missing. It
 * calls the private constructor only once every lookup has succeeded, so every public field of a
 * returned binding refers to a live view in that one inflated tree.
 */
package com.dortarix.rtk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortarix.rtk.R;

/**
 * Instances can only be obtained through bind, directly or via inflate, because the constructor is
 * private. The fields are final, so a binding stays tied to the hierarchy it was built from;
 * re-inflating the layout needs a new binding.
 */
public final class FragmentExportBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. bind casts the inflated root to LinearLayout,
     * so the layout's root element must be that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonAppFiles;

    @NonNull
    public final Button buttonCalcOptions;

    @NonNull
    public final Button buttonExitCalc;

    @NonNull
    public final Button buttonExitFileManager;

    @NonNull
    public final Button buttonLocEndPoint;

    @NonNull
    public final Button buttonLocStartPoint;

    @NonNull
    public final Button buttonSnapShot;

    @NonNull
    public final Button buttonTracking;

    @NonNull
    public final Button buttonTrackingStop;

    @NonNull
    public final CardView cardCalcDistance;

    @NonNull
    public final CardView cardCalcDistanceResult;

    @NonNull
    public final CardView cardExport;

    @NonNull
    public final CardView cardResult;

    @NonNull
    public final LinearLayout layoutCalc;

    /**
     * The only RelativeLayout among the bound views; the other containers are LinearLayout or
     * CardView.
     */
    @NonNull
    public final RelativeLayout layoutExport;

    @NonNull
    public final LinearLayout layoutFileManager;

    @NonNull
    public final LinearLayout layoutLocation;

    @NonNull
    public final TextView noFiles;

    /**
     * Declared as the androidx RecyclerView, so the layout element must use that class for the
     * typed lookup in bind to succeed.
     */
    @NonNull
    public final RecyclerView recyclerViewFiles;

    @NonNull
    public final Spinner spinnerPath;

    @NonNull
    public final TextView trackStatus;

    @NonNull
    public final TextView tvAltitudeTrack;

    @NonNull
    public final TextView tvAppFileManager;

    @NonNull
    public final TextView tvLatitudeCalc;

    @NonNull
    public final TextView tvLatitudeTrack;

    @NonNull
    public final TextView tvLocationDistance;

    @NonNull
    public final TextView tvLocationStart;

    @NonNull
    public final TextView tvLocationStop;

    @NonNull
    public final TextView tvLongitudeCalc;

    @NonNull
    public final TextView tvLongitudeTrack;

    @NonNull
    public final TextView tvPath;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final TextView tvResultTrack;

    /**
     * Arguments are assigned by position, and many share a type, such as the fourteen TextViews
     * and nine Buttons. Swapping two of them at a call site still compiles but wires a field to
     * the wrong view, so the order here must match the call in bind.
     */
    private FragmentExportBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAppFiles,
            @NonNull Button buttonCalcOptions, @NonNull Button buttonExitCalc,
            @NonNull Button buttonExitFileManager, @NonNull Button buttonLocEndPoint,
            @NonNull Button buttonLocStartPoint, @NonNull Button buttonSnapShot,
            @NonNull Button buttonTracking, @NonNull Button buttonTrackingStop,
            @NonNull CardView cardCalcDistance, @NonNull CardView cardCalcDistanceResult,
            @NonNull CardView cardExport, @NonNull CardView cardResult,
            @NonNull LinearLayout layoutCalc, @NonNull RelativeLayout layoutExport,
            @NonNull LinearLayout layoutFileManager, @NonNull LinearLayout layoutLocation,
            @NonNull TextView noFiles, @NonNull RecyclerView recyclerViewFiles,
            @NonNull Spinner spinnerPath, @NonNull TextView trackStatus,
            @NonNull TextView tvAltitudeTrack, @NonNull TextView tvAppFileManager,
            @NonNull TextView tvLatitudeCalc, @NonNull TextView tvLatitudeTrack,
            @NonNull TextView tvLocationDistance, @NonNull TextView tvLocationStart,
            @NonNull TextView tvLocationStop, @NonNull TextView tvLongitudeCalc,
            @NonNull TextView tvLongitudeTrack, @NonNull TextView tvPath, @NonNull TextView tvResult,
            @NonNull TextView tvResultTrack) {
        this.rootView = rootView;
        this.buttonAppFiles = buttonAppFiles;
        this.buttonCalcOptions = buttonCalcOptions;
        this.buttonExitCalc = buttonExitCalc;
        this.buttonExitFileManager = buttonExitFileManager;
        this.buttonLocEndPoint = buttonLocEndPoint;
        this.buttonLocStartPoint = buttonLocStartPoint;
        this.buttonSnapShot = buttonSnapShot;
        this.buttonTracking = buttonTracking;
        this.buttonTrackingStop = buttonTrackingStop;
        this.cardCalcDistance = cardCalcDistance;
        this.cardCalcDistanceResult = cardCalcDistanceResult;
        this.cardExport = cardExport;
        this.cardResult = cardResult;
        this.layoutCalc = layoutCalc;
        this.layoutExport = layoutExport;
        this.layoutFileManager = layoutFileManager;
        this.layoutLocation = layoutLocation;
        this.noFiles = noFiles;
        this.recyclerViewFiles = recyclerViewFiles;
        this.spinnerPath = spinnerPath;
        this.trackStatus = trackStatus;
        this.tvAltitudeTrack = tvAltitudeTrack;
        this.tvAppFileManager = tvAppFileManager;
        this.tvLatitudeCalc = tvLatitudeCalc;
        this.tvLatitudeTrack = tvLatitudeTrack;
        this.tvLocationDistance = tvLocationDistance;
        this.tvLocationStart = tvLocationStart;
        this.tvLocationStop = tvLocationStop;
        this.tvLongitudeCalc = tvLongitudeCalc;
        this.tvLongitudeTrack = tvLongitudeTrack;
        this.tvPath = tvPath;
        this.tvResult = tvResult;
        this.tvResultTrack = tvResultTrack;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot from View to LinearLayout, so callers can use
     * the root without a cast. This is usually the view a fragment returns from onCreateView.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, LayoutInflater creates no LayoutParams for the root element, so its
     * layout_width and layout_height attributes are not applied until the root is added to a
     * parent.
     */
    @NonNull
    public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, it supplies the LayoutParams for the root even if attachToParent is
     * false. If attachToParent is true, parent must be non-null, or the addView call throws a
     * NullPointerException.
     */
    @NonNull
    public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes LayoutInflater return the inflated root rather
        // than the parent. bind therefore always receives the LinearLayout and never the
        // container; attaching is done separately just below.
        View root = inflater.inflate(R.layout.fragment_export, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a hierarchy inflated elsewhere, for example by a fragment or an activity. It
     * succeeds only if every id below is found under rootView. The lookups run in declaration
     * order, and the first one missing ends the search.
     */
    @NonNull
    public static FragmentExportBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        // A labeled block: every failed lookup breaks out of it and skips the return, so the code
        // after the block runs only when some view is missing. At that point id still holds the id
        // that failed.
        missingId: {
            // Example: if buttonAppFiles is found but buttonCalcOptions is not, id holds
            // R.id.buttonCalcOptions when the break runs, and the exception names that id.
            id = R.id.buttonAppFiles;
            // findChildViewById is generic, so the result is cast to the local's type when
            // assigned. A view that has this id but a different class throws ClassCastException
            // here rather than returning null.
            Button buttonAppFiles = ViewBindings.findChildViewById(rootView, id);
            if (buttonAppFiles == null) {
                break missingId;
            }

            id = R.id.buttonCalcOptions;
            Button buttonCalcOptions = ViewBindings.findChildViewById(rootView, id);
            if (buttonCalcOptions == null) {
                break missingId;
            }

            id = R.id.buttonExitCalc;
            Button buttonExitCalc = ViewBindings.findChildViewById(rootView, id);
            if (buttonExitCalc == null) {
                break missingId;
            }

            id = R.id.buttonExitFileManager;
            Button buttonExitFileManager = ViewBindings.findChildViewById(rootView, id);
            if (buttonExitFileManager == null) {
                break missingId;
            }

            id = R.id.buttonLocEndPoint;
            Button buttonLocEndPoint = ViewBindings.findChildViewById(rootView, id);
            if (buttonLocEndPoint == null) {
                break missingId;
            }

            id = R.id.buttonLocStartPoint;
            Button buttonLocStartPoint = ViewBindings.findChildViewById(rootView, id);
            if (buttonLocStartPoint == null) {
                break missingId;
            }

            id = R.id.buttonSnapShot;
            Button buttonSnapShot = ViewBindings.findChildViewById(rootView, id);
            if (buttonSnapShot == null) {
                break missingId;
            }

            id = R.id.buttonTracking;
            Button buttonTracking = ViewBindings.findChildViewById(rootView, id);
            if (buttonTracking == null) {
                break missingId;
            }

            id = R.id.buttonTrackingStop;
            Button buttonTrackingStop = ViewBindings.findChildViewById(rootView, id);
            if (buttonTrackingStop == null) {
                break missingId;
            }

            // CardView lookups use the androidx class, so the layout must declare androidx
            // CardView elements for these casts to hold.
            id = R.id.cardCalcDistance;
            CardView cardCalcDistance = ViewBindings.findChildViewById(rootView, id);
            if (cardCalcDistance == null) {
                break missingId;
            }

            id = R.id.cardCalcDistanceResult;
            CardView cardCalcDistanceResult = ViewBindings.findChildViewById(rootView, id);
            if (cardCalcDistanceResult == null) {
                break missingId;
            }

            id = R.id.cardExport;
            CardView cardExport = ViewBindings.findChildViewById(rootView, id);
            if (cardExport == null) {
                break missingId;
            }

            id = R.id.cardResult;
            CardView cardResult = ViewBindings.findChildViewById(rootView, id);
            if (cardResult == null) {
                break missingId;
            }

            id = R.id.layoutCalc;
            LinearLayout layoutCalc = ViewBindings.findChildViewById(rootView, id);
            if (layoutCalc == null) {
                break missingId;
            }

            // Changing this element's type in the layout means updating this local, the field and
            // the constructor parameter together; otherwise the assignment here throws
            // ClassCastException.
            id = R.id.layoutExport;
            RelativeLayout layoutExport = ViewBindings.findChildViewById(rootView, id);
            if (layoutExport == null) {
                break missingId;
            }

            id = R.id.layoutFileManager;
            LinearLayout layoutFileManager = ViewBindings.findChildViewById(rootView, id);
            if (layoutFileManager == null) {
                break missingId;
            }

            id = R.id.layoutLocation;
            LinearLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
            if (layoutLocation == null) {
                break missingId;
            }

            // Bound like the other required views, so the layout must contain this TextView even
            // when it is hidden.
            id = R.id.noFiles;
            TextView noFiles = ViewBindings.findChildViewById(rootView, id);
            if (noFiles == null) {
                break missingId;
            }

            id = R.id.recyclerViewFiles;
            RecyclerView recyclerViewFiles = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFiles == null) {
                break missingId;
            }

            id = R.id.spinnerPath;
            Spinner spinnerPath = ViewBindings.findChildViewById(rootView, id);
            if (spinnerPath == null) {
                break missingId;
            }

            id = R.id.trackStatus;
            TextView trackStatus = ViewBindings.findChildViewById(rootView, id);
            if (trackStatus == null) {
                break missingId;
            }

            id = R.id.tvAltitudeTrack;
            TextView tvAltitudeTrack = ViewBindings.findChildViewById(rootView, id);
            if (tvAltitudeTrack == null) {
                break missingId;
            }

            id = R.id.tvAppFileManager;
            TextView tvAppFileManager = ViewBindings.findChildViewById(rootView, id);
            if (tvAppFileManager == null) {
                break missingId;
            }

            id = R.id.tvLatitudeCalc;
            TextView tvLatitudeCalc = ViewBindings.findChildViewById(rootView, id);
            if (tvLatitudeCalc == null) {
                break missingId;
            }

            id = R.id.tvLatitudeTrack;
            TextView tvLatitudeTrack = ViewBindings.findChildViewById(rootView, id);
            if (tvLatitudeTrack == null) {
                break missingId;
            }

            id = R.id.tvLocationDistance;
            TextView tvLocationDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvLocationDistance == null) {
                break missingId;
            }

            id = R.id.tvLocationStart;
            TextView tvLocationStart = ViewBindings.findChildViewById(rootView, id);
            if (tvLocationStart == null) {
                break missingId;
            }

            id = R.id.tvLocationStop;
            TextView tvLocationStop = ViewBindings.findChildViewById(rootView, id);
            if (tvLocationStop == null) {
                break missingId;
            }

            id = R.id.tvLongitudeCalc;
            TextView tvLongitudeCalc = ViewBindings.findChildViewById(rootView, id);
            if (tvLongitudeCalc == null) {
                break missingId;
            }

            id = R.id.tvLongitudeTrack;
            TextView tvLongitudeTrack = ViewBindings.findChildViewById(rootView, id);
            if (tvLongitudeTrack == null) {
                break missingId;
            }

            id = R.id.tvPath;
            TextView tvPath = ViewBindings.findChildViewById(rootView, id);
            if (tvPath == null) {
                break missingId;
            }

            id = R.id.tvResult;
            TextView tvResult = ViewBindings.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            // The last lookup. A new identified view needs a field, a constructor parameter, an
            // assignment, a lookup block here and an argument in the call below, all kept in the
            // same relative order.
            id = R.id.tvResultTrack;
            TextView tvResultTrack = ViewBindings.findChildViewById(rootView, id);
            if (tvResultTrack == null) {
                break missingId;
            }

            // Runs only after all lookups are non-null, which is what lets the constructor declare
            // every parameter @NonNull. The cast to LinearLayout comes last, so a wrong root type
            // surfaces as ClassCastException only after all children have been found.
            return new FragmentExportBinding((LinearLayout) rootView, buttonAppFiles, buttonCalcOptions,
                    buttonExitCalc, buttonExitFileManager, buttonLocEndPoint, buttonLocStartPoint,
                    buttonSnapShot, buttonTracking, buttonTrackingStop, cardCalcDistance,
                    cardCalcDistanceResult, cardExport, cardResult, layoutCalc, layoutExport,
                    layoutFileManager, layoutLocation, noFiles, recyclerViewFiles, spinnerPath,
                    trackStatus, tvAltitudeTrack, tvAppFileManager, tvLatitudeCalc, tvLatitudeTrack,
                    tvLocationDistance, tvLocationStart, tvLocationStop, tvLongitudeCalc,
                    tvLongitudeTrack, tvPath, tvResult, tvResultTrack);
        }
        // getResourceName returns the full name in package:type/entry form, for example
        // com.dortarix.rtk:id/tvResult. The message therefore points straight at the failing id
        // rather than at a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown so a missing required view fails at binding time, not
        // later when the null field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
