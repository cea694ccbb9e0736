/*
 * Room DAO interface that declares no database operations.
 */
package com.telvebex.database;

import androidx.room.Dao;

@Dao
public interface DbSessionDao {
}
