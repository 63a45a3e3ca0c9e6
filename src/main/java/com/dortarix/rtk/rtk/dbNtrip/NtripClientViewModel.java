/*
 * Holds one repository and the all-clients LiveData for as long as its owner lives. Observers that
 * subscribe again after a configuration change get the same stream and its last list. Deletes are
 * passed on to the repository's background writes.
 */
package com.dortarix.rtk.rtk.dbNtrip;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Built by the default factory of a fragment or activity, which passes the Application.
 */
public class NtripClientViewModel extends AndroidViewModel {
    private final NtripClientRepository repository;
    private final LiveData<List<NtripClient>> allClients;

    public NtripClientViewModel(@NonNull Application application) {
        super(application);
        repository = new NtripClientRepository(application);
        // Fetched once, so every getAllClients call returns the same LiveData instance.
        allClients = repository.getAllClients();
    }

    public LiveData<List<NtripClient>> getAllClients() {
        return allClients;
    }

    public LiveData<Boolean> doesClientExistWithMountPointAndUser(String mp, String user) {
        // Each call builds a new LiveData and query, unlike getAllClients.
        return repository.doesClientExistWithMountPointAndUser(mp, user);
    }

    public void delete(NtripClient ntripClient) {
        repository.delete(ntripClient);
    }

    public void deleteAllClients() {
        repository.deleteAllClients();
    }
}
