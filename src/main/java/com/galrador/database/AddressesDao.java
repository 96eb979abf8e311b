package com.galrador.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galrador.models.AddressModel;

import java.util.List;

/**
 * The table keeps the user's current address, plus any address saved on this device since the
 * list was last loaded. A row with the same id is replaced.
 */
@Dao
public interface AddressesDao {

    @Query("SELECT * FROM addresses WHERE isCurrent = 1 LIMIT 1")
    AddressModel getCurrentAddress();

    /**
     * Clears the whole table, so a reload, a new current address or a logout leaves no address of
     * the previous state behind.
     */
    @Query("DELETE FROM addresses")
    void deleteCurrentAddress();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AddressModel addressModel);

    @Query("SELECT * FROM addresses")
    List<AddressModel> getAddressesArrayList();
}
