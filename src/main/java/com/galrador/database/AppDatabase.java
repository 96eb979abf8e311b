/*
 * Keeps one Room database with the addresses and settings tables for the whole process.
 * getInstance builds it on the first call and returns that same object afterwards, and each DAO
 * getter returns Room's generated access code for its table.
 */
package com.galrador.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.galrador.models.AddressModel;
import com.galrador.models.SettingModel;

/**
 * The app's local database, opened once on the application context. The screens query it on the
 * main thread.
 */
@Database(entities = {AddressModel.class, SettingModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    // Synchronized so that two first calls made at once cannot build two databases. Any later call
    // ignores the context it is given.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the database from holding on to the activity that
            // first asked for it.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "local_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract AddressesDao getAddressesDao();

    public abstract SettingsDao getSettingsDao();
}
