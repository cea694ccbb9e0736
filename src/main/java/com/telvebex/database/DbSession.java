package com.telvebex.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbSession {
    @PrimaryKey
    public int id;

    public String createdAt;
    public String operator;
    public String comment;
    public String idOne;
    public String idTwo;
    public String idThree;
}
