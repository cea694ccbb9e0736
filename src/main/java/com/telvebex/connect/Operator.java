package com.telvebex.connect;

/**
 * An operator row of the people table, as SQLiteDatabaseHelper.getOperators() reads it.
 */
public class Operator {
    public int id;
    public String firstName;
    public String lastName;

    public Operator(int id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
