package com.galrador.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.galrador.models.SettingModel;

/**
 * The table holds at most one row: callers delete before they insert.
 */
@Dao
public interface SettingsDao {

    @Query("DELETE FROM settings")
    void delete();

    @Insert
    void insert(SettingModel settingModel);

    /**
     * 0 when nothing is stored.
     */
    @Query("SELECT cartItemsCounter FROM settings LIMIT 1")
    int getCartItemsCounter();
}
