/*
 * A counter view that holds a double between initialNumber and finalNumber and shows it through a
 * format string. The constructor inflates the layout, reads the range, format, colours and text
 * size from XML attributes, shows the start value and wires the - and + buttons to change().
 * change() clamps the new value, redraws it and tells the listener. setNumber, setFormat and
 * setRange let code replace the text, the format and the bounds later.
 */
package com.telvebex.connect.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvebex.connect.R;

import java.util.Locale;

/**
 * A number between a minimum and a maximum, moved by a step with the - and + buttons.
 */
public class DecimalPicker extends FrameLayout {

    /**
     * Lower bound used by change() and the value shown at start; from XML it defaults to 0.
     */
    private double initialNumber;
    /**
     * Upper bound used by change(); from XML it defaults to Float.MAX_VALUE.
     */
    private double finalNumber;
    private double step = 1.0d;
    /**
     * The value that steps start from; setValue sets it from a number and setNumber from text.
     */
    private double currentNumber;
    private String format = "%.2f";
    private final TextView numberCounter;
    private OnValueChangeListener mListener;

    public DecimalPicker(Context context) {
        this(context, null);
    }

    public DecimalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.decimal_picker, this);
        LinearLayout layout = findViewById(R.id.decimal_picker_layout);
        numberCounter = findViewById(R.id.number_counter);
        Button subtractButton = findViewById(R.id.subtract_btn);
        Button addButton = findViewById(R.id.add_btn);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DecimalPicker);
        // getFloat reads the bounds as floats, so an XML value such as 0.1 is widened to a double
        // with float rounding.
        initialNumber = a.getFloat(R.styleable.DecimalPicker_initialNumber, 0f);
        finalNumber = a.getFloat(R.styleable.DecimalPicker_finalNumber, Float.MAX_VALUE);
        String decimalFormat = a.getString(R.styleable.DecimalPicker_decimalFormat);
        if (decimalFormat != null) format = decimalFormat;
        if (a.hasValue(R.styleable.DecimalPicker_backGroundColor))
            layout.setBackgroundColor(a.getColor(R.styleable.DecimalPicker_backGroundColor, 0));
        Drawable drawable = a.getDrawable(R.styleable.DecimalPicker_backgroundDrawable);
        if (drawable != null) layout.setBackground(drawable);
        if (a.hasValue(R.styleable.DecimalPicker_textColor))
            numberCounter.setTextColor(a.getColor(R.styleable.DecimalPicker_textColor, 0));
        if (a.hasValue(R.styleable.DecimalPicker_textSize))
            numberCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.DecimalPicker_textSize, 0));
        a.recycle();

        // The view starts at the minimum, not at zero.
        setValue(initialNumber);
        subtractButton.setOnClickListener(v -> change(-step));
        addButton.setOnClickListener(v -> change(step));
    }

    private void change(double delta) {
        double oldValue = currentNumber;
        // Clamps the sum to the range: with step 0.5, maximum 10 and 9.8 shown, 10.3 becomes 10.
        double newValue = Math.max(initialNumber, Math.min(finalNumber, currentNumber + delta));
        // When the value is already at the bound it moves towards, nothing is redrawn and the
        // listener isn't called.
        if (newValue == oldValue) return;
        setValue(newValue);
        if (mListener != null) mListener.onValueChange(this, oldValue, newValue);
    }

    private void setValue(double value) {
        currentNumber = value;
        // Locale.ROOT keeps the point, so the text parses back as a number
        numberCounter.setText(String.format(Locale.ROOT, format, value));
    }

    /** Shows the text as given; it must parse as a number. */
    public void setNumber(String number) {
        // Throws NumberFormatException for text that isn't a number; the value isn't clamped to
        // the range and the text isn't reformatted.
        currentNumber = Double.parseDouble(number);
        numberCounter.setText(number);
    }

    public String getNumber() {
        return numberCounter.getText().toString();
    }

    public void setFormat(String format) {
        this.format = format;
        // Redraws the current value in the new format straight away.
        setValue(currentNumber);
    }

    public void setStep(double step) {
        this.step = step;
    }

    /**
     * The new bounds take effect on the next step; the current value stays as it is, even when it
     * lies outside them.
     */
    public void setRange(double initialNumber, double finalNumber) {
        this.initialNumber = initialNumber;
        this.finalNumber = finalNumber;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public interface OnValueChangeListener {
        void onValueChange(DecimalPicker view, double oldValue, double newValue);
    }
}
