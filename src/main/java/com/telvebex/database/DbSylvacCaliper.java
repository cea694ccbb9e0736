/*
 * Room entity for a caliper: an auto-assigned int id, a mac string, and float min and max.
 */
package com.telvebex.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbSylvacCaliper {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public String mac;
    public float min;
    public float max;

}
