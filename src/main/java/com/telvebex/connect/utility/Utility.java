/*
 * Stateless static helpers for joining strings, shortening names, writing CSV to a StringBuilder
 * or an OutputStream, and converting dp to pixels.
 */
package com.telvebex.connect.utility;

import android.content.res.Resources;

import java.io.IOException;
import java.io.OutputStream;

public class Utility {

    /**
     * Appends the elements in array order. An empty array gives an empty string, and a null
     * element throws NullPointerException.
     */
    public static String joinString(String[] textData) {
        String textString = new String();
        for (String text : textData) {
            textString = textString.concat(text);
        }

        return textString;
    }

    public static String getShortFullName(String firstname, String lastName) {
        // For example, ("abc", "xyz") gives "a.xyz". An empty first name throws
        // StringIndexOutOfBoundsException.
        return firstname.charAt(0) + "." + lastName;
    }

    /**
     * Adds a CSV column separator for an Output Stream
     * @param fileOutputStream - Output Stream want to write to
     */
    public static void addCSVSeparator (OutputStream fileOutputStream) {
        // This overload ignores write failures, while the addCSVSeperator OutputStream overload
        // below lets IOException propagate.
        try {
            fileOutputStream.write(",".getBytes());
        } catch (Exception e) {
        }
    }

    public static void addCSVSeperator (StringBuilder fileOutputStream) {
        try {
            fileOutputStream.append(",");
        } catch (Exception e) {
        }
    }

    public static void addCSVSeperator (OutputStream fileOutputStream) throws IOException {
        fileOutputStream.write(",".getBytes());
    }

    public static void addCSVValue (StringBuilder fileOutputStream, String value) {
        // A null value is appended as "null" inside the quotes, whereas the OutputStream overload
        // writes empty quotes.
        fileOutputStream.append("\"").append(value).append("\"");
    }


    public static void addCSVValue (OutputStream fileOutputStream, String value) throws IOException {
        // getBytes uses the platform default charset.
        fileOutputStream.write("\"".getBytes());
        if(value != null)
            fileOutputStream.write(value.getBytes());
        fileOutputStream.write("\"".getBytes());
    }

    public static void addCSVNewLine (StringBuilder fileOutputStream) {
        fileOutputStream.append("\n");
    }

    public static void addCSVNewLine (OutputStream fileOutputStream) {
        try {
            fileOutputStream.write("\n".getBytes());
        } catch (Exception e) {
        }
    }

    public static int convertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        // Uses the system display density rather than a per-context one. For example, 10 dp at 480
        // dpi gives 10 × 3 = 30 px.
        float px = dp * (resources.getDisplayMetrics().densityDpi / 160f);
        return Math.round(px);
    }

}
