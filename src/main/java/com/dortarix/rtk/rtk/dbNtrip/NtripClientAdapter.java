/*
 * Binds a list of stored NtripClient rows to cards that show address:port, mount point and
 * username. setNtripClients swaps the whole list and rebinds every row. getClientAt lets the menu
 * listener map a reported position back to its client. Both buttons of a card go through one
 * OnItemClickListener, and its id argument tells select from delete.
 */
package com.dortarix.rtk.rtk.dbNtrip;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.databinding.NtripClientItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per stored client. The select button reports id 0 and the delete button id 1 to the
 * menu listener, with the row's position; the AdapterView argument is null.
 */
public class NtripClientAdapter extends RecyclerView.Adapter<NtripClientAdapter.NtripClientHolder> {

    /**
     * The list is used as given, not copied, and is replaced as a whole by setNtripClients.
     */
    private List<NtripClient> ntripClients;
    /**
     * Must be set before any card button is clicked; the click lambdas call it without a null
     * check.
     */
    private AdapterView.OnItemClickListener onMenuClickListener;

    public NtripClientAdapter(ArrayList<NtripClient> ntripClients) {
        this.ntripClients = ntripClients;
    }

    @NonNull
    @Override
    public NtripClientHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NtripClientItemBinding itemBinding = NtripClientItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new NtripClientHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull NtripClientHolder holder, int position) {
        NtripClient ntripClient = ntripClients.get(position);
        // The port int is joined after a colon, so a port of 2101 shows as "host:2101".
        holder.itemBinding.txtAddressItem.setText(ntripClient.getAddress() + ":" + ntripClient.getPort());
        holder.itemBinding.txtMountPointItem.setText(ntripClient.getMountpoint());
        holder.itemBinding.txtUsernameItem.setText(ntripClient.getUsername());
    }

    @Override
    public int getItemCount() {
        return ntripClients.size();
    }

    public void setNtripClients(List<NtripClient> ntripClients) {
        this.ntripClients = ntripClients;
        // There is no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public NtripClient getClientAt(int position) {
        return ntripClients.get(position);
    }

    public void setOnMenuClickListener(AdapterView.OnItemClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    class NtripClientHolder extends RecyclerView.ViewHolder {
        private final NtripClientItemBinding itemBinding;

        NtripClientHolder(NtripClientItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;

            // Listeners are attached once per holder rather than on each bind. getAdapterPosition
            // is read at click time, so it follows later moves, but it is RecyclerView.NO_POSITION
            // (-1) while the row is being removed.
            itemBinding.buttonFavoriteSelect.setOnClickListener(v ->
                    onMenuClickListener.onItemClick(null, v, getAdapterPosition(), 0));
            itemBinding.buttonFavoriteDelete.setOnClickListener(v ->
                    onMenuClickListener.onItemClick(null, v, getAdapterPosition(), 1));
        }
    }
}
