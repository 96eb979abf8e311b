/*
 * Room entity mapped to the settings table, holding the cart item counter that SettingsDao reads
 * back as a plain int.
 */
package com.galrador.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The single row of the local settings table.
 */
@Entity(tableName = "settings")
public class SettingModel {

    /**
     * Left at 0, the id is assigned by Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private int cartItemsCounter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCartItemsCounter() {
        return cartItemsCounter;
    }

    public void setCartItemsCounter(int cartItemsCounter) {
        this.cartItemsCounter = cartItemsCounter;
    }
}
