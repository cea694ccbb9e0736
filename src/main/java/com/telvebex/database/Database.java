/*
 * Holds the app's single Room database, which init builds from a Context and getInstance hands
 * out. init must run first, since getInstance otherwise returns null.
 */
package com.telvebex.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telvebex.operator.OperatorRepository;

public class Database
{
    public static AppDatabase getInstance()
    {
        return db;
    }

    private static AppDatabase db;

    private Database()
    {

    }

    //Decoupling the creation and access of the database to the application context
    public static void init(Context context)
    {

        // Calling init again replaces the stored instance with a newly built one.
        db = Room.databaseBuilder(context,
                AppDatabase.class, "wel_data_scribe")
                .addCallback(new RoomDatabase.Callback()
                {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db)
                    {

                        // Runs only when Room first creates the database file, seeding one
                        // operator named Default Operator through the repository.
                        OperatorRepository repo = new OperatorRepository();

                        DbOperator dbOperator = new DbOperator();

                        dbOperator.name = "Default Operator";

                        repo.insert(dbOperator);

                    }
                })
                .build();
    }
}
