/*
 * Room access interface for operators, offering observable reads plus insert, delete and update
 * matched by id.
 */
package com.telvebex.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DbOperatorDao
{

    /**
     * Sorting on LOWER(name) ignores case, so alice comes before Bob.
     */
    @Query("SELECT * FROM DbOperator ORDER BY LOWER(name)")
    LiveData<List<DbOperator>> getAll();

    /**
     * LIMIT 1 yields at most one row, and the LiveData holds null when none matches.
     */
    @Query("SELECT * FROM DbOperator WHERE id IS :id LIMIT 1")
    LiveData<DbOperator> findOperatorWithId(String id);

    @Insert
    void insert(DbOperator dbOperator);

    @Delete
    void delete(DbOperator dbOperator);

    @Update
    int update(DbOperator dbOperator);

}
