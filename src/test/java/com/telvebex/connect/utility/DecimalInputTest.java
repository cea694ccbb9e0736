/*
 * Exercises two input helpers on standalone views. DecimalPicker's add and subtract buttons move
 * by a step inside a clamped range, and DecimalDigitsInputFilter limits the digits on each side of
 * the decimal point.
 */
package com.telvebex.connect.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.telvebex.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DecimalInputTest {
    /**
     * The themed wrapper lets the picker and the EditText be built outside any activity.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SFT);

    @Test
    public void pickerMovesByStepAndStaysInRange() {
        DecimalPicker picker = new DecimalPicker(context);
        picker.setNumber("0");
        picker.setFormat("%.0f");
        picker.setStep(5);
        // With range 0..10 and step 5, three adds go 0, 5, 10 and the third stays at 10. Three
        // subtracts mirror that down to 0.
        picker.setRange(0, 10);
        List<String> changes = new ArrayList<>();
        picker.setOnValueChangeListener((view, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

        for (int i = 0; i < 3; i++) picker.findViewById(R.id.add_btn).performClick();
        assertEquals("10", picker.getNumber());
        for (int i = 0; i < 3; i++) picker.findViewById(R.id.subtract_btn).performClick();
        assertEquals("0", picker.getNumber());
        // Only four changes are reported, because a click clamped at a bound changes nothing. The
        // listener sees the values as doubles, not in the "%.0f" format.
        assertEquals(List.of("0.0>5.0", "5.0>10.0", "10.0>5.0", "5.0>0.0"), changes);
    }

    @Test
    public void filterLimitsDigitsBeforeAndAfterThePoint() {
        EditText text = new EditText(context);
        text.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3, 2)});
        text.setText("123.45");
        // A third decimal digit and a fourth integer digit are both refused, leaving "123.45".
        text.append("6");
        text.getText().insert(0, "9");
        assertEquals("123.45", text.getText().toString());
        // Two decimal points make the whole text invalid, so none of it is accepted.
        text.setText("1.2.3");
        assertEquals("", text.getText().toString());
    }
}
