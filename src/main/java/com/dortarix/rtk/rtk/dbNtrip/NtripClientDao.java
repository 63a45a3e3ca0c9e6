/*
 * Room generates the implementation. The LiveData queries run in the background and emit again
 * whenever ntrip_client_table changes. insert, delete and deleteAllClients block, so callers run
 * them off the main thread.
 */
package com.dortarix.rtk.rtk.dbNtrip;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NtripClientDao {

    @Insert
    void insert(NtripClient ntripClient);

    @Delete
    void delete(NtripClient ntripClient);

    @Query("DELETE FROM ntrip_client_table")
    void deleteAllClients();

    @Query("SELECT * FROM ntrip_client_table")
    LiveData<List<NtripClient>> getAllClients();

    /**
     * Only mount point and username are compared, so the same pair saved under another address
     * still counts as existing.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM ntrip_client_table WHERE mountpoint = :mp AND username = :user)")
    LiveData<Boolean> doesClientExistWithMountPointAndUser(String mp, String user);
}
