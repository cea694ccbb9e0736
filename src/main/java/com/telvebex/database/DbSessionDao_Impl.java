/*
 * Room DAO implementation that only holds the database passed to its constructor and reports
 * needing no type converters.
 */
package com.telvebex.database;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbSessionDao_Impl implements DbSessionDao {
  private final RoomDatabase __db;

  public DbSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
