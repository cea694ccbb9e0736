/*
 * Creates a dialog fragment whose minimum and maximum floats travel in its arguments Bundle under
 * the keys "minimum" and "maximum", where a fragment's arguments survive its recreation.
 */
package com.telvebex.connect.deviceconfig;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

public class NumberPickerDialogFragment extends DialogFragment {

    static NumberPickerDialogFragment newInstance(float minimum, float maximum){
        NumberPickerDialogFragment numberPickerDialog = new NumberPickerDialogFragment();

        Bundle args = new Bundle();
        args.putFloat("minimum", minimum);
        args.putFloat("maximum", maximum);

        numberPickerDialog.setArguments(args);
        return  numberPickerDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
