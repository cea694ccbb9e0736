package com.telvebex.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DBBluetoothDevice
{
    @PrimaryKey(autoGenerate=true)
    public int id;
    public String type;
    public String name;
    public String mac;

    /**
     * The type field stays null here; callers set it after construction if it is needed.
     */
    public DBBluetoothDevice(String name, String mac)
    {
        this.name = name;
        this.mac = mac;
    }
}
