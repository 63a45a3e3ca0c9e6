/*
 * Wraps the DAO of the app-wide database. Writes are posted to the executor and return at once, so
 * a read made right after may not show them yet. The LiveData reads update once the write lands.
 */
package com.dortarix.rtk.rtk.dbNtrip;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Reads come back as LiveData; writes run on the database's query executor, off the main thread.
 */
public class NtripClientRepository {
    private final NtripClientDao ntripClientDao;
    private final Executor executor;

    public NtripClientRepository(Context context) {
        NtripClientDatabase database = NtripClientDatabase.getInstance(context);
        ntripClientDao = database.ntripClientDao();
        // Using Room's own executor means this class starts and manages no threads itself.
        executor = database.getQueryExecutor();
    }

    public void insert(NtripClient ntripClient) {
        // Fire-and-forget: the method returns before the row exists, and no result or generated id
        // comes back to the caller.
        executor.execute(() -> ntripClientDao.insert(ntripClient));
    }

    public void delete(NtripClient ntripClient) {
        // Room deletes by primary key, so the client passed here needs the id Room gave it.
        executor.execute(() -> ntripClientDao.delete(ntripClient));
    }

    public void deleteAllClients() {
        executor.execute(ntripClientDao::deleteAllClients);
    }

    public LiveData<List<NtripClient>> getAllClients() {
        return ntripClientDao.getAllClients();
    }

    public LiveData<Boolean> doesClientExistWithMountPointAndUser(String mp, String user) {
        return ntripClientDao.doesClientExistWithMountPointAndUser(mp, user);
    }
}
