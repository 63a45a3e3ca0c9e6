package com.dortarix.rtk.rtk.dbNtrip;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * One database for the whole app, so a write through one repository reaches the live queries of
 * every other.
 */
@Database(entities = {NtripClient.class}, version = 1, exportSchema = false)
public abstract class NtripClientDatabase extends RoomDatabase {

    private static NtripClientDatabase instance;

    public abstract NtripClientDao ntripClientDao();

    public static synchronized NtripClientDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), NtripClientDatabase.class,
                    "ntrip_client_database").build();
        }
        return instance;
    }
}
