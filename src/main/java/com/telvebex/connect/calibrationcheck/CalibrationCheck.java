package com.telvebex.connect.calibrationcheck;

/**
 * One row of the calibration check: a reading under 35 g and one at 35 g or more, each with
 * whether it fell in its pass band. A reading is "" until it is taken.
 */
public class CalibrationCheck {
    private String low = "";
    private String high = "";
    private boolean lowValid;
    private boolean highValid;

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public boolean isLowValid() {
        return lowValid;
    }

    public void setLowValid(boolean lowValid) {
        this.lowValid = lowValid;
    }

    public boolean isHighValid() {
        return highValid;
    }

    public void setHighValid(boolean highValid) {
        this.highValid = highValid;
    }
}
