/*
 * Room entity for one row of the DbSessionData table: an integer key plus fifteen nullable text
 * columns, including a creation time and coordinates kept as strings. Rows are written one at a
 * time and read back in pages through DbSessionDataDao.
 */
package com.telvebex.connect.sessiondatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbSessionData {
	/**
	 * Leave at 0 for a new row: the insert binds 0 as NULL, so SQLite assigns the next key. A
	 * nonzero value is stored as given.
	 */
	@PrimaryKey(autoGenerate = true)
	public int id;


	@ColumnInfo(name = "created_at")
	public String createdAt;

	@ColumnInfo(name = "latitude")
	public String latitude;

	@ColumnInfo(name="longitude")
	public String longitude;

	@ColumnInfo(name = "one")
	public String one;

	@ColumnInfo(name = "two")
	public String two;

	@ColumnInfo(name = "three")
	public String three;

	@ColumnInfo(name = "four")
	public String four;

	@ColumnInfo(name = "five")
	public String five;

	@ColumnInfo(name = "six")
	public String six;

	@ColumnInfo(name = "seven")
	public String seven;

	@ColumnInfo(name = "eight")
	public String eight;

	@ColumnInfo(name = "nine")
	public String nine;

	@ColumnInfo(name = "ten")
	public String ten;

	@ColumnInfo(name = "eleven")
	public String eleven;

	@ColumnInfo(name = "twelve")
	public String twelve;
}
