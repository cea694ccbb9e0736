/*
 * Room row for an operator: a generated integer id and a name.
 */
package com.telvebex.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbOperator
{

    @PrimaryKey(autoGenerate=true)
    public int id;

    public String name;

}
