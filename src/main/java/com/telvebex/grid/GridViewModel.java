package com.telvebex.grid;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.telvebex.connect.service.WelGnss;

/**
 * The type Grid view model.
 */
public class GridViewModel extends AndroidViewModel {
  private int sessionId;
  private String batteryState;
  private WelGnss.WelGnssState welGnssState;
  private MutableLiveData<String> lineOneValue = new MutableLiveData<>();
  private MutableLiveData<String> lineOneUnit = new MutableLiveData<>();
  private MutableLiveData<String> lineTwoValue = new MutableLiveData<>();
  private MutableLiveData<String> lineTwoUnit = new MutableLiveData<>();
  private MutableLiveData<String> errorMessage = new MutableLiveData<>();
  /**
   * Starts true for a new model; callers clear it to tell a first creation from a return to the
   * screen.
   */
  private boolean created = true;

  /**
   * Instantiates a new Grid view model.
   *
   * @param application the application
   */
  public GridViewModel(Application application) {
    super(application);
    // GNSS state starts DISABLED until a caller sets it.
    welGnssState = WelGnss.WelGnssState.DISABLED;
    // Placeholders shown before the first reading: two decimals on line one, three on line two.
    // Units and the error message stay null until set.
    lineOneValue.setValue("0.00");
    lineTwoValue.setValue("0.000");
  }

  /**
   * Sets session id.
   *
   * @param sessionId the session id
   */
  public void setSessionId(int sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Gets session id.
   *
   * @return the session id
   */
  public int getSessionId() {
    return sessionId;
  }

  /**
   * Sets battery state.
   *
   * @param batteryState the battery state
   */
  public void setBatteryState(String batteryState) {
    this.batteryState = batteryState;
  }

  /**
   * Gets battery state.
   *
   * @return the battery state
   */
  public String getBatteryState() {
    return batteryState;
  }

  /**
   * Sets wel gnss state.
   *
   * @param welGnssState the wel gnss state
   */
  public void setWelGnssState(WelGnss.WelGnssState welGnssState) {
    this.welGnssState = welGnssState;
  }

  /**
   * Gets wel gnss state.
   *
   * @return the wel gnss state
   */
  public WelGnss.WelGnssState getWelGnssState() {
    return welGnssState;
  }

  /**
   * Gets line one.
   *
   * @return the line one
   */
  public MutableLiveData<String> getLineOne() {
    // The live data itself is returned, so callers both observe and post new values through it.
    return lineOneValue;
  }

  /**
   * Gets line one unit.
   *
   * @return the line one unit
   */
  public MutableLiveData<String> getLineOneUnit() {
    return lineOneUnit;
  }

  /**
   * Gets line two.
   *
   * @return the line two
   */
  public MutableLiveData<String> getLineTwo() {
    return this.lineTwoValue;
  }

  /**
   * Gets line two unit.
   *
   * @return the line two unit
   */
  public MutableLiveData<String> getLineTwoUnit() {
    return this.lineTwoUnit;
  }

  /**
   * Is created boolean.
   *
   * @return the boolean
   */
  public boolean isCreated() {
    return created;
  }

  /**
   * Sets created.
   *
   * @param created the created
   */
  public void setCreated(boolean created) {
    this.created = created;
  }

  /**
   * Gets error message.
   *
   * @return the error message
   */
  public MutableLiveData<String> getErrorMessage() {
    return this.errorMessage;
  }
}
