/*
 * Fetches a plain-text firmware update manifest over the network, turns it into an Update record,
 * and compares dotted three-part version strings. getLatestUpdate reads the manifest line by line
 * and keeps the last value seen for each known key. compareVersions can then check the reported
 * version against another one. A local Uri can be attached to the Update afterwards.
 */
package com.telvebex.connect.deviceconfig;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Pattern;

public class FirmwareUpdates {
    /**
     * Shared prefix for both the remote manifest URL and SFT_FIRMWARE_DIRECTORY.
     */
    private static final String FIRMWARE_DIRECTORY = "firmware/";

    public static final String SFT_FIRMWARE_VERSION_LICENCE_KEY = "1.0.18";
    public static final String SFT_FIRMWARE_VERSION_5G_MINIMUM = "1.0.21";
    public static final String SFT_UPDATES = "https://downloads.example/" + FIRMWARE_DIRECTORY + "sft/updates.txt";
    public static final String SFT_FIRMWARE_DIRECTORY = FIRMWARE_DIRECTORY + "sft";

    /**
     * Returns 1 when to is newer than from, 0 when they are equal and -1 when it is older,
     * comparing major, then minor, then patch as integers. For example, from "1.0.18" and to
     * "1.0.21" match on 1 and 0, then 21 > 18 gives 1. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and any parts
     * after the third are ignored.
     */
    public static int compareVersions(String from, String to){
        // Quoting is needed because split takes a regex, and an unquoted "." would match every
        // character.
        String[] fromParsed = from.split(Pattern.quote("."));
        String[] toParsed = to.split(Pattern.quote("."));

        if(Integer.parseInt(toParsed[0]) > Integer.parseInt(fromParsed[0])) return 1;
        else if(Integer.parseInt(toParsed[0]) == Integer.parseInt(fromParsed[0])) {
            if(Integer.parseInt(toParsed[1]) > Integer.parseInt(fromParsed[1])) return 1;
            else if(Integer.parseInt(toParsed[1]) == Integer.parseInt(fromParsed[1])) {
                if(Integer.parseInt(toParsed[2]) > Integer.parseInt(fromParsed[2])) return 1;
                else if(Integer.parseInt(toParsed[2]) == Integer.parseInt(fromParsed[2])) return 0;
                else return -1;
            }
            else return -1;
        }
        else return -1;
    }

    /**
     * Parses "Key = Value" lines from the given URL and closes the stream with try-with-resources.
     * It returns null if opening, reading or parsing throws, and logs the message. Unknown keys
     * are ignored, and known keys that never appear stay as empty strings.
     */
    public Update getLatestUpdate(String site) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(site).openStream()))) {
            String inputLine;
            String productVersion = "";
            String url = "";
            String name = "";
            String size = "";
            String description = "";
            String md5 = "";

            while ((inputLine = in.readLine()) != null) {
                for (int i = 0; i < inputLine.length(); i++) {
                    // Only the text between the first and second " = " is kept as the value, and
                    // the separator needs a space on each side.
                    String[] parts = inputLine.split(Pattern.quote(" = "));

                    // A later line with the same key overwrites the earlier value.
                    switch (parts[0]) {
                        case "ProductVersion":
                            productVersion = parts[1];
                            break;
                        case "URL":
                            url = parts[1];
                            break;
                        case "Name":
                            name = parts[1];
                            break;
                        case "Size":
                            size = parts[1];
                            break;
                        case "Description":
                            description = parts[1];
                            break;
                        case "MD5":
                            md5 = parts[1];
                            break;
                    }
                }
            }
            return new Update(name, productVersion, url, size, description, md5);
        }
        catch(Exception ex){
            Log.d("FirmwareUpdate", ex.getMessage());
            return null;
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing FirmwareUpdates. The constructor
     * leaves uri null until setUri is called.
     */
    public class Update{
        private String name;
        private String productVersion;
        private String url;
        private String size;
        private String description;
        private String md5;
        private Uri uri;

        public Update(String name, String productVersion, String url, String size, String description, String md5){
            this.name = name;
            this.productVersion = productVersion;
            this.url = url;
            this.size = size;
            this.description = description;
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public String getProductVersion() {
            return productVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getSize() {
            return size;
        }

        public String getDescription() {
            return description;
        }

        public void setUri(Uri uri){
            this.uri = uri;
        }

        public Uri getUri(){
            return this.uri;
        }

        public String getMd5(){
            return this.md5;
        }
    }
}
