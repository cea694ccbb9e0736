package com.telvebex.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.connect.SftRun;
import com.telvebex.connect.bluetooth.SftBleManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a connected SFT stand-in (SftRun) and the session screens it leads to. */
public class SessionRun {
    public final SftRun sft;
    public final ScreenRun run;

    /** Connects the SFT, recording these value types (SftBleManager.RECORD_VALUE_OPTIONS flags). */
    public SessionRun(int valueTypes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SftPreferences", 0).edit()
                .putInt(SftBleManager.SFT_OUTPUT_FORMAT, valueTypes).commit();
        sft = new SftRun();
        run = sft.run;
        assertTrue(sft.sft.isConnected());
    }

    /** Opens Start session from the Devices screen, picks this sample-count position and starts. */
    public SessionRun start(int samplePosition) throws InterruptedException {
        run.view(R.id.startSessionButton).performClick();
        SftRun.idle(100);
        Spinner samples = run.view(R.id.StartSessionFragmentSampleNumberSpinner);
        SftRun.await(() -> samples.getCount() > 0);
        samples.setSelection(samplePosition);
        SftRun.idle(100);
        run.view(R.id.startSessionStartButton).performClick();
        SftRun.idle(100);
        assertEquals(R.id.grid_fragment, run.nav.getCurrentDestination().getId());
        return this;
    }

    /** The texts of the grid's rows, each as "row number, cells...". */
    public List<List<String>> rows() {
        RecyclerView grid = run.view(R.id.gridRecyclerView);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(Screens.texts(grid.getChildAt(i)));
        }
        return rows;
    }

    /** These columns of the rows stored under this uri of the session provider. */
    public static List<List<String>> stored(Uri uri, String... columns) {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
