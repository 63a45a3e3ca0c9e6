/*
 * Lists the saved NTRIP clients from NtripClientViewModel and lets the user either hand one to the
 * caller through FavoritesCallback, which also closes the dialog, or delete one or all entries.
 * The list is driven only by the view model's LiveData: deletions go through the view model, and
 * the observer then redraws the count, the list and the empty state. A help clip from the raw
 * resources plays when the view is built and can be toggled.
 */
package com.dortarix.rtk.dialog;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.DialogFavoritesBinding;
import com.dortarix.rtk.rtk.dbNtrip.NtripClient;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientAdapter;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientViewModel;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDialog extends DialogFragment {

    public static FavoritesDialog newInstance() {
        return new FavoritesDialog();
    }

    private FavoritesCallback callback;
    private SharedPreferences sharedPreferences;
    private DialogFavoritesBinding binding;
    private NtripClientViewModel ntripClientViewModel;
    private NtripClientAdapter adapter;
    private ArrayList<NtripClient> ntripClients;

    public interface FavoritesCallback {
        void onFavorite(String host, int port, String mountPoint, String username, String password);
    }

    /**
     * Must be set before the user picks an entry, because the menu handler calls it directly.
     */
    public void setFavoriteCallback(FavoritesCallback favoriteCallback) {
        callback = favoriteCallback;
    }

    public FavoritesDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set here, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.DialogTheme);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogFavoritesBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        binding.buttonClose.setOnClickListener(v -> dismiss());

        // Scoped to this fragment, so the view model lives as long as this dialog rather than the
        // hosting activity.
        ntripClientViewModel = new ViewModelProvider(this).get(NtripClientViewModel.class);

        ntripClients = new ArrayList<>();

        // The adapter starts empty; its rows come from setNtripClients in the observer below.
        adapter = new NtripClientAdapter(ntripClients);
        binding.recyclerViewFavorites.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerViewFavorites.setAdapter(adapter);

        Uri uri = Uri.parse("android.resource://" + requireContext().getPackageName() + "/" + R.raw.clip_favorites);
        binding.clipFavorites.setVideoURI(uri);
        binding.clipFavorites.start();

        binding.buttonHelpFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.clipFavorites.getVisibility() == View.GONE) {
                    binding.clipFavorites.setVisibility(View.VISIBLE);
                    binding.clipFavorites.start();
                } else {
                    binding.clipFavorites.setVisibility(View.GONE);
                    binding.clipFavorites.stopPlayback();
                }
            }
        });

        // Runs with the current list and again on every change. The size is passed both as the
        // plural quantity and as the formatted number, so a size of 1 picks the singular form. An
        // empty list hides the list and the delete-all button and shows the empty message without
        // updating the adapter, which keeps its last rows while hidden.
        ntripClientViewModel.getAllClients().observe(this, new Observer<List<NtripClient>>() {
            @Override
            public void onChanged(@Nullable List<NtripClient> ntripClients) {
                binding.tvFavorite.setText(getResources().getQuantityString(R.plurals.numberOfFavorites, ntripClients.size(), ntripClients.size()));
                if (ntripClients.size() == 0) {
                    binding.recyclerViewFavorites.setVisibility(View.GONE);
                    binding.tvNoFavorites.setVisibility(View.VISIBLE);
                    binding.buttonDeleteAll.setVisibility(View.GONE);
                } else {
                    binding.tvNoFavorites.setVisibility(View.GONE);
                    adapter.setNtripClients(ntripClients);
                    binding.recyclerViewFavorites.setVisibility(View.VISIBLE);
                    binding.buttonDeleteAll.setVisibility(View.VISIBLE);
                }
            }
        });

        // Menu index 0 uses the chosen client: its address, port, mount point, user name and
        // password go to the callback, and the dialog closes. Index 1 deletes that client; any
        // other index does nothing.
        adapter.setOnMenuClickListener((adapterView, view, pos, index) -> {
            if (index == 0) {
                callback.onFavorite(adapter.getClientAt(pos).getAddress(),
                        adapter.getClientAt(pos).getPort(),
                        adapter.getClientAt(pos).getMountpoint(),
                        adapter.getClientAt(pos).getUsername(),
                        adapter.getClientAt(pos).getPassword());
                dismiss();
            } else if (index == 1) {
                deleteClient(pos);
            }
        });

        binding.buttonDeleteAll.setOnClickListener(v -> deleteAllClients());
        return root;
    }

    /**
     * Removes the row's client through the view model; the list refreshes when the LiveData
     * observer fires, not here.
     */
    public void deleteClient(int pos) {
        ntripClientViewModel.delete(adapter.getClientAt(pos));
    }

    public void deleteAllClients() {
        ntripClientViewModel.deleteAllClients();
    }
}
