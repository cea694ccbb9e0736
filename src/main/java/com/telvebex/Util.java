/*
 * Static helpers with no shared state. They pack a passkey into bytes, give the current time in
 * seconds and choose a signal-strength icon. They also write quoted CSV fields, turn file URIs
 * into content URIs and copy a stream to a file. The rest read the current locale and test or
 * change bits in int flag words.
 */
package com.telvebex;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.telvebex.connect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;

public class Util {

    /**
     * Writes the int big-endian into the first four of six bytes and leaves the last two zero;
     * e.g. 0x01020304 gives 01 02 03 04 00 00.
     */
    public static byte[] IntToPasskey(int passkey){
        return ByteBuffer.allocate(6).order(ByteOrder.BIG_ENDIAN).putInt(passkey).array();
    }

    /**
     * Whole seconds since the epoch, truncated.
     */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Above -65 gives wifi_3, above -80 gives wifi_2, and anything else gives wifi_1; -65 itself
     * falls to wifi_2 and -80 to wifi_1.
     */
    public static int getRssiResource(byte rssi) {
        if (rssi > -65)
            return R.drawable.wifi_3;
        else if (rssi > -80)
            return R.drawable.wifi_2;
        else
            return R.drawable.wifi_1;
    }

    /**
     * Wraps the value in double quotes, writing just the two quote marks for null; the bytes use
     * the platform default charset.
     */
    public static void addCSVValue(FileOutputStream fileOutputStream, String value) throws IOException {
        fileOutputStream.write("\"".getBytes());
        if (value != null) {
            fileOutputStream.write(value.getBytes());
        }
        fileOutputStream.write("\"".getBytes());
    }

    /**
     * Ends a record with a bare line feed.
     */
    public static void addCSVNewLine(FileOutputStream fileOutputStream) throws IOException {
        fileOutputStream.write("\n".getBytes());
    }

    /**
     * Treats each uri's path as a local file and skips files that do not exist, so the result can
     * be shorter than the input. The authority is the package name plus .provider, which must
     * match a FileProvider declared for the app.
     */
    public static ArrayList<Uri> convertToFileProvider(Context context, ArrayList<Uri> oldUris) {
        ArrayList<Uri> newUris = new ArrayList<>();
        for (Uri uri : oldUris) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                Uri contentUri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file);
                newUris.add(contentUri);
            }
        }
        return newUris;
    }

    public static boolean copy(InputStream src, File dst) {
            // Both src and the output stream are closed on exit, whether or not the copy succeeds.
            try (src; FileOutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = src.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                return true;
            } catch (Exception e) {
                Log.d("FS", "Save exception");
                System.out.println(e.getMessage());
                System.out.println(e.getStackTrace());
                return false;
            }
    }

    /**
     * Returns the first, preferred locale of the current configuration.
     */
    public static Locale getCurrentLocale(Context context){
        Resources resources = context.getResources();
        return resources.getConfiguration().getLocales().get(0);
    }

    public static boolean isSet(int state, int i) {
       // Java uses only the low five bits of a shift count, so i = 32 tests bit 0.
       return (state & (1 << i)) != 0;
    }

    /**
     * True if any bit of mask is set in state.
     */
    public static boolean isFlagSet(int state, int mask) {
        return (state & mask) != 0;
    }

    /**
     * Returns state with bit i set; the caller must store the result.
     */
    public static int setBit(int state, int i)
    {
        return (state | 1 << i);
    }

    /**
     * Returns state with bit i cleared; the caller must store the result.
     */
    public static int clearBit(int state, int i)
    {
        return (state & ~(1 << i));
    }

}
