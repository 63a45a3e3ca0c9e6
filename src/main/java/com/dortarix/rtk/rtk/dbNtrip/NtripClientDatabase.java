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
    private static Context instanceContext;

    public abstract NtripClientDao ntripClientDao();

    /**
     * Builds the database on first use. It is built again only when the application context
     * differs from the one it was built with, which never happens within one app process but does
     * between Robolectric tests, where each test has its own Application.
     */
    public static synchronized NtripClientDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, NtripClientDatabase.class, "ntrip_client_database")
                    .build();
            instanceContext = appContext;
        }
        return instance;
    }
}
