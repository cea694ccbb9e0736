/*
 * Main screen host: it prepares the two app databases, then ties the toolbar, the navigation
 * drawer and the nav host together so that drawer picks and the Up button drive one NavController.
 * The drawer header shows the build's version name, and a paused flag records whether the activity
 * is in the foreground.
 */
package com.telvebex.connect;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.telvebex.connect.databinding.ActivityMainBinding;
import com.telvebex.connect.sessiondatabase.SessionSQLDatabase;
import com.telvebex.database.Database;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Starts true because the activity is not yet visible; only onResume and onPause change it.
     */
    private boolean paused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both databases get the application context before the layout and its nav host fragment
        // are inflated, so fragments started from that layout find them ready.
        Database.init(getApplicationContext());
        SessionSQLDatabase.init(getApplicationContext());
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.appBarMain.toolbar);
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.devices_fragment, R.id.data_fragment, R.id.nav_operator, R.id.nav_licenses, R.id.preference_fragment, R.id.helpFragment)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Index 0 is the drawer's first header view; it must contain versionTextView, or
        // findViewById returns null and setText throws.
        View headerView = navigationView.getHeaderView(0);
        TextView versionTextView=headerView.findViewById(R.id.versionTextView);
        versionTextView.setText("Version: "+BuildConfig.VERSION_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so the flag is false only while the activity is resumed.
        paused=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused=true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no toolbar items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action; every other id goes to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // At a top-level destination navigateUp opens the drawer, and deeper in the graph it pops
        // the back stack; only when neither applies does the default Up handling run.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }
}
