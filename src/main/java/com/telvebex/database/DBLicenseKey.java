package com.telvebex.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DBLicenseKey
{
    @PrimaryKey(autoGenerate=true)
    public int id;
    public String key;

    /**
     * id stays 0 until insert, which lets SQLite assign it.
     */
    public DBLicenseKey(String key)
    {
        this.key = key;
    }

}
