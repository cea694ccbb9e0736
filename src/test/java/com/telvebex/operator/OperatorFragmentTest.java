/*
 * Drives the operator list screen under Robolectric through a ScreenRun that opens nav_operator
 * for each test (JUnit makes a new instance per test) and is closed after it. Tests seed rows on
 * Room's write executor and poll with await, because Room's reads and writes finish off the main
 * thread. shows and tapRow read row texts through Screens.texts, so each check compares the whole
 * visible list in order.
 */
package com.telvebex.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.database.AppDatabase;
import com.telvebex.database.Database;
import com.telvebex.database.DbOperator;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OperatorFragmentTest {
    private final ScreenRun run = new ScreenRun(false).open(R.id.nav_operator, null);

    @After
    public void close() {
        run.close();
    }

    /** Room reads and writes run on other threads: lets the main looper run until the check holds. */
    static void await(BooleanSupplier check) throws InterruptedException {
        // Up to 200 rounds, each sleeping 10 ms for background threads and advancing the looper 50
        // ms, so at most about 2 s of real time; the final assert fails a check that never held.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(check.getAsBoolean());
    }

    private RecyclerView rows() {
        return run.view(R.id.operatorRecyclerView);
    }

    private boolean shows(String... names) {
        // Exact, ordered match on the rows' texts; shows() with no names expects an empty list.
        return Screens.texts(rows()).equals(List.of(names));
    }

    private void tapRow(String name) throws InterruptedException {
        // Rows appear only after Room's query returns, so the name must be on screen before the
        // children are searched.
        await(() -> Screens.texts(rows()).contains(name));
        for (int i = 0; i < rows().getChildCount(); i++) {
            if (Screens.texts(rows().getChildAt(i)).contains(name)) {
                rows().getChildAt(i).performClick();
                break;
            }
        }
        ScreenRun.idle();
    }

    @Test
    public void listsOperatorsSortedByNameStartingWithTheDefault() throws Exception {
        await(() -> shows("Default Operator"));
        // get() blocks until both inserts are stored; inserting "bob" before "Alice" and expecting
        // Alice, bob, Default Operator shows a name sort that ignores case, since a case-sensitive
        // sort would put "bob" last.
        AppDatabase.databaseWriteExecutor.submit(() -> {
            for (String name : new String[]{"bob", "Alice"}) {
                DbOperator operator = new DbOperator();
                operator.name = name;
                Database.getInstance().dbOperatorDao().insert(operator);
            }
        }).get();
        await(() -> shows("Alice", "bob", "Default Operator"));
    }

    @Test
    public void floatingButtonAddsAnOperator() throws Exception {
        run.view(R.id.operatorFloatingActionButton).performClick();
        ScreenRun.idle();
        assertEquals(R.id.operatorAddFragment, run.nav.getCurrentDestination().getId());

        ((EditText) run.view(R.id.operatorAddEditText)).setText("Carol");
        run.view(R.id.createNewOperatorButton).performClick();
        ScreenRun.idle();
        assertEquals(R.id.nav_operator, run.nav.getCurrentDestination().getId());
        await(() -> shows("Carol", "Default Operator"));
    }

    @Test
    public void tappingAnOperatorRenamesOrDeletesIt() throws Exception {
        tapRow("Default Operator");
        assertEquals(R.id.operatorUpdateFragment, run.nav.getCurrentDestination().getId());
        EditText name = run.view(R.id.operatorUpdateEditText);
        // The field is filled after a database read, so the test waits for the stored name before
        // replacing it.
        await(() -> name.getText().toString().equals("Default Operator"));
        name.setText("Dora");
        run.view(R.id.operatorUpdateButton).performClick();
        ScreenRun.idle();
        // The default operator is renamed in place, so one row remains.
        await(() -> shows("Dora"));

        tapRow("Dora");
        run.view(R.id.operatorDeleteButton).performClick();
        ScreenRun.idle();
        assertEquals(R.id.nav_operator, run.nav.getCurrentDestination().getId());
        // Dora was the only operator, so the list ends empty.
        await(() -> shows());
    }
}
