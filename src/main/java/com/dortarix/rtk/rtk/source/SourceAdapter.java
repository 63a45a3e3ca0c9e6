/*
 * Feeds a list of Source objects into a RecyclerView. Each item gets one inflated
 * source_table_items row, and its four Source values are copied into that row's text views. The
 * list can be swapped for a filtered one, which redraws everything. A tap on a row's card is
 * passed to an optional AdapterView.OnItemClickListener along with the row position, and the
 * caller then fetches the chosen Source through getSourceAt.
 */
package com.dortarix.rtk.rtk.source;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.R;

import java.util.ArrayList;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.ViewHolder> {
    /**
     * Sent as the id argument of onItemClick so a listener can recognise a row selection; no other
     * action value is ever sent.
     */
    public final static int ACTION_SELECT = 0;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayList<Source> sourceList;
    /**
     * Replaces the list reference rather than its contents, then redraws every row, so positions
     * passed to getSourceAt afterwards refer to the new list.
     */
    public void setFilteredSource(ArrayList<Source> filteredSource) {
        sourceList = filteredSource;
        notifyDataSetChanged();
    }

    public SourceAdapter(ArrayList<Source> sourceList) {
        this.sourceList = sourceList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.source_table_items, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String mIdentifier = sourceList.get(position).getIdentifier();
        String mMountPoint = sourceList.get(position).getMountPoint();
        String mCountry = sourceList.get(position).getCountry();
        String mLatLng = sourceList.get(position).getLatLng();

        holder.txtIdentifier.setText(mIdentifier);
        holder.txtMountPoint.setText(mMountPoint);
        holder.txtCountry.setText(mCountry);
        holder.txtLatLng.setText(mLatLng);
        // The listener is read when the tap happens, so one set after binding still gets the
        // event; the parent argument is always null.
        holder.cardViewItemSource.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // position is the value captured when this row was bound, which is the index into
                // the list that was current at that time.
                onItemClickListener.onItemClick(null, view, position, ACTION_SELECT);
            }
        });
    }

    public Source getSourceAt(int position) {
        return sourceList.get(position);
    }

    @Override
    public int getItemCount() {
        return sourceList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtIdentifier;
        private final TextView txtMountPoint;
        private final TextView txtCountry;
        private final TextView txtLatLng;
        private final CardView cardViewItemSource;

        public ViewHolder(final View view) {
            super(view);
            txtIdentifier = view.findViewById(R.id.txtIdentifier);
            txtMountPoint = view.findViewById(R.id.txtMountPoint);
            txtCountry = view.findViewById(R.id.txtCountry);
            txtLatLng = view.findViewById(R.id.txtLatLng);
            cardViewItemSource = view.findViewById(R.id.cardViewItemSource);
        }
    }
}
