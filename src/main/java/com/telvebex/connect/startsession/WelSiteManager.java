/*
 * Manages a site list kept as site_list.csv in the app's internal files directory: copy writes it
 * from a stream, delete removes it, and getAll reads it back as WelSite objects. Each row after
 * the header row becomes one site built from its first three columns.
 */
package com.telvebex.connect.startsession;

import android.content.Context;

import com.opencsv.CSVReader;
import com.telvebex.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WelSiteManager {
    private static final String LIST_FILE = "";
    private Context context;
    private String internalAppDirectory;

    public WelSiteManager(Context context) {
        this.context = context;
        this.internalAppDirectory = context.getFilesDir().toString() + "/";
    }

    public ArrayList<WelSite> getAll() {
        ArrayList<WelSite> welSites = new ArrayList<WelSite>();
        File siteListFile = new File(internalAppDirectory, "site_list.csv");
        // The file is decoded as Windows-1252, not UTF-8. Closing the reader closes the file.
        try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(siteListFile), "WINDOWS-1252"))) {
            String[] nextLine;
            // A row with fewer than three columns throws and ends the loop. Any failure to open or
            // read keeps the rows read so far, and a missing file gives an empty list.
            while ((nextLine = reader.readNext()) != null) {
                WelSite site = new WelSite(nextLine[0], nextLine[1], nextLine[2]);
                welSites.add(site);
            }
        } catch (FileNotFoundException e) { } catch (UnsupportedEncodingException e) {
        } catch (Exception e) { }
        // Remove first value, as it is the labels and not a site
        if(welSites.size() > 0) welSites.remove(0);
        return welSites;
    }

    public void delete() {
        File list = new File(internalAppDirectory, "site_list.csv");
        // After deletion getAll finds no file and returns an empty list.
        if(list.exists()) list.delete();
    }

    public boolean copy(InputStream inputStream) {
        // Writes to the same path that getAll reads; the result is whatever Util.copy reports.
        return Util.copy(inputStream, new File(internalAppDirectory, "site_list.csv"));
    }
}
