/*
 * Binds a list of SatelliteInfo entries to RecyclerView rows, one row per satellite, showing its
 * id, noise value, elevation and azimuth as text.
 */
package com.dortarix.rtk.lists.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.R;

import java.util.ArrayList;
import java.util.List;

import net.sf.marineapi.nmea.util.SatelliteInfo;

public class SatellitesAdapter extends RecyclerView.Adapter<SatellitesAdapter.SatelliteViewHolder> {

    private ArrayList<SatelliteInfo> satelliteList;

    public SatellitesAdapter(List<SatelliteInfo> satelliteList) {
        // The cast requires the caller to pass an ArrayList and throws ClassCastException
        // otherwise. The same list object is kept, so changes the caller makes appear after the
        // adapter is notified.
        this.satelliteList = (ArrayList<SatelliteInfo>) satelliteList;
    }

    @Override
    public SatelliteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_satellite, viewGroup, false);
        return new SatelliteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SatelliteViewHolder viewHolder, int i) {
        // Each row reads its entry by position. Elevation and azimuth are floats, so a value of 45
        // shows as "45.0".
        String satelliteId = satelliteList.get(i).getId();
        int noise = satelliteList.get(i).getNoise();
        float elevation = satelliteList.get(i).getElevation();
        float azimuth = satelliteList.get(i).getAzimuth();

        viewHolder.textSatId.setText(satelliteId);
        // The textSatcNo view receives the value from getNoise().
        viewHolder.textSatcNo.setText(String.valueOf(noise));
        viewHolder.textSatElevation.setText(String.valueOf(elevation));
        viewHolder.textSatAzimuth.setText(String.valueOf(azimuth));


    }

    @Override
    public int getItemCount() {
        return satelliteList.size();
    }

    /**
     * Looks up the four TextViews once when a row is created, so that binding only sets their
     * text.
     */
    public static class SatelliteViewHolder extends RecyclerView.ViewHolder {

        public TextView textSatId;
        public TextView textSatcNo;
        public TextView textSatElevation;
        public TextView textSatAzimuth;

        public SatelliteViewHolder(View itemView) {
            super(itemView);

            textSatId = itemView.findViewById(R.id.textSatId);
            textSatcNo = itemView.findViewById(R.id.textSatcNo);
            textSatElevation = itemView.findViewById(R.id.textSatElevation);
            textSatAzimuth = itemView.findViewById(R.id.textSatAzimuth);
        }
    }
}
