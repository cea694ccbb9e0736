/*
 * Application subclass whose onCreate keeps the application context in a static field, then
 * initializes the main Database and the session SQL database.
 */
package com.telvebex;

import android.app.Application;
import android.content.Context;

import com.telvebex.connect.sessiondatabase.SessionSQLDatabase;
import com.telvebex.database.Database;

public class Connect extends Application {

    public boolean state = false;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        Connect.context = getApplicationContext();
        Database.init(this);
        SessionSQLDatabase.init(getApplicationContext());
    }

}
