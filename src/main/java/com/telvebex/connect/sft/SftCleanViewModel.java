/*
 * Keeps the clean date reported by the device across view recreation of the clean fragment; it is
 * null until set.
 */
package com.telvebex.connect.sft;

import androidx.lifecycle.ViewModel;

public class SftCleanViewModel extends ViewModel {

    private String cleanDate;

    public SftCleanViewModel()
    {

    }

    public void setCleanDate(String cleanDate) {
        this.cleanDate = cleanDate;
    }

    public String getCleanDate() {
        return cleanDate;
    }
}
