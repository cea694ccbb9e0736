/*
 * Shows one measurement session as a grid, with live readouts above it, and keeps both in step
 * with the bound ConnectService. onCreate binds the service. onServiceConnected stores it and
 * calls syncWithService, which builds the header cells and adapter once per view and then starts
 * the CursorLoader that fills the rows. Between onResume and onPause the fragment is registered on
 * EventBus, and its handlers write strings and states into GridViewModel. LiveData observers copy
 * those values to the binding views. A 500 ms timer flips flashIcon to blink the GPS and battery
 * icons, and a long press on a cell selects it in the output manager and opens an action mode for
 * clearing it.
 */
package com.telvebex.grid;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.Util;
import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.DiFluidBleManager;
import com.telvebex.connect.bluetooth.FdmBleManager;
import com.telvebex.connect.bluetooth.MicrotechCaliperBleManager;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.bluetooth.SylvacCaliperBleManager;
import com.telvebex.connect.bluetooth.WelBleManager;
import com.telvebex.connect.bluetooth.WelConnectMeasurement;
import com.telvebex.connect.databinding.FragmentGridBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.service.WelGnss;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.connect.utility.UIUtility;
import com.telvebex.connect.utility.Utility;
import com.telvebex.database.DatabaseManager;
import com.telvebex.event.DiFluidBluetoothResponse;
import com.telvebex.event.FdmBluetoothResponseEvent;
import com.telvebex.event.GnssStateEvent;
import com.telvebex.event.GpsLocationEvent;
import com.telvebex.event.MicrotechCaliperBluetoothResponseEvent;
import com.telvebex.event.SylvacCaliperBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothRssiEvent;
import com.telvebex.event.WelConnectErrorMessageEvent;
import com.telvebex.event.WelConnectMeasurementsEvent;
import com.telvebex.event.WelMeasurementStoredEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own loader callbacks for the session cursor and as the callback of the contextual
 * action mode started by a cell long press.
 */
public class GridFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ActionMode.Callback{

    /**
     * The same id is passed to initLoader and destroyLoader, so both calls refer to one loader.
     */
    private static final int URL_LOADER = 1;
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private DatabaseManager databaseManager;
    private Cursor cursor;
    private SharedPreferences sharedPreferences;

    private LinearLayout linearLayout;
    private GridRecyclerViewAdapter adapter;

    /**
     * One timer belongs to the current view; onViewCreated cancels any earlier one before making a
     * new one, and onDestroy cancels the last.
     */
    private Timer updateUITimer;
    /**
     * Flipped on every timer tick; checkGPSVisualScreen and the battery check show their icon only
     * while it is true, which makes them blink.
     */
    private boolean flashIcon = false;

    private RecyclerView gridView;
    private LoaderManager loaderManager;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the lifecycle and
     * back methods check for null before using it.
     */
    private ConnectService welconnect = null;

    /**
     * Non-null only while the contextual bar is shown, because onDestroyActionMode clears it;
     * callers finish it only when it is set.
     */
    private ActionMode actionMode;

    //region Bundle ARGS
    long mSessionId;
    /**
     * Read from the "deviceType" argument and compared with the DiFluid device type value to
     * decide whether the Measure toolbar appears.
     */
    int mDeviceType;
    private GridViewModel mGridViewModel;
    //endregion
    private boolean created = false;
    private FragmentGridBinding binding;
    private NavController navController;

    /**
     * Passes this fragment as the callback, so onCreateActionMode, onActionItemClicked and
     * onDestroyActionMode below handle the bar.
     */
    private void startActionMode() {
        actionMode = getActivity().startActionMode(this);
    }

    /**
     * Builds one "Item #" cell plus one cell per session column, then the adapter, then the
     * loader. With 3 columns the header gets 4 cells and only the third column cell gets the
     * "last" background. getHeaders must return at least as many entries as getSessionColumns, or
     * headers[columnNumber] throws.
     */
    private void onCreateAfterService() {

        if(! created) {
            // The same count sizes both the header and the adapter, so header cells line up with
            // the grid cells.
            int columns = welconnect.getOutputManager().getSessionColumns();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            //Row number
            TextView textView = new TextView(getContext());
            textView.setTypeface(null, Typeface.BOLD);
            // Every header cell gets weight 1, so the row's width is split evenly; with 3 columns
            // each of the 4 cells takes a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);

            textView.setLayoutParams(params);
            textView.setPadding(
                    Utility.convertDpToPixel(5),
                    Utility.convertDpToPixel(5),
                    Utility.convertDpToPixel(5),
                    Utility.convertDpToPixel(5));
            textView.setBackgroundResource(R.drawable.grid_header_background_first);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            // Text shrinks between 1 and 25 sp in 1 sp steps, so a long header fits its cell
            // instead of wrapping.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, 25, 1, TypedValue.COMPLEX_UNIT_SP);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setText("Item #");

            linearLayout.addView(textView);

            String[] headers = welconnect.getOutputManager().getHeaders();
            int columnNumber = 0;

            for (; columnNumber < columns; columnNumber++) {

                textView = new TextView(getContext());
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPadding(
                        Utility.convertDpToPixel(2),
                        Utility.convertDpToPixel(2),
                        Utility.convertDpToPixel(2),
                        Utility.convertDpToPixel(2));

                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f);

                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);

                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, 25, 1, TypedValue.COMPLEX_UNIT_SP);

                textView.setText(headers[columnNumber]);

                if (columnNumber == columns - 1) {
                    textView.setBackgroundResource(R.drawable.grid_header_background_last);
                } else {
                    textView.setBackgroundResource(R.drawable.grid_header_background_first);
                }

                linearLayout.addView(textView);
            }

            // Replaces the header container's layout params with full width and a fixed 35 dp
            // height.
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Utility.convertDpToPixel(35));

            linearLayout.setLayoutParams(params);

            adapter = new GridRecyclerViewAdapter(getContext(), columns);

            // The adapter reports a 0-based row position, but the output manager counts rows from
            // 1. A press on the top row's third column (position 0, column 2) becomes setCell(1,
            // 2). The highlight is then read back from the manager, so it shows the cell the
            // manager actually selected.
            adapter.setOnLongClickListener(new GridRecyclerViewAdapter.OnLongClickListener() {
                @Override
                public void onLongClick(View v, int position, int column) {
                    Log.d("GRID", String.valueOf(position) + " " + String.valueOf(column));
                    startActionMode();

                    welconnect.getOutputManager().setCell(position + 1, column);

                    adapter.setCurrentRow(welconnect.getOutputManager().getCurrentRow());
                    adapter.setCurrentColumn(welconnect.getOutputManager().getCurrentColumn());
                    adapter.notifyDataSetChanged();
                }
            });

            gridView.setAdapter(adapter);

            // The loader only starts once the service is bound, because onLoadFinished reads the
            // current row and column from welconnect's output manager. It comes after the adapter:
            // a loader kept from an earlier view hands its rows over at once.
            loaderManager.initLoader(URL_LOADER, null, this);

            created = true;
        }
    }

    /**
     * Pulls the service's current state into the view model and the screen. It is called on
     * connect, on resume and on pause, and it needs welconnect to be set. Because the view model
     * survives view recreation, the values it stores here also restore the screen after the view
     * is rebuilt.
     */
    private void syncWithService() {

        onCreateAfterService();

        // Replaces any session id restored from saved state with the service's current session.
        mGridViewModel.setSessionId(welconnect.getCurrentSession());
        // Stores the GNSS state before checkGPSVisualScreen runs below, because that method
        // switches on it and needs it non-null.
        mGridViewModel.setWelGnssState(welconnect.getWelGnss().getState());

        // Shows the last measurement the manager displayed, so the readout lines are filled before
        // any new event arrives.
        handleWelMeasurements(welconnect.getWelBleManager().getLastDisplayedMeasurement());

        // Compares exact classes, so only these five manager types are asked for a battery
        // reading; any other manager type gets no request.
        if (welconnect.getWelBleManager().getClass() == SftBleManager.class) {
            ((SftBleManager) welconnect.getWelBleManager()).readBatteryPercentage();
        } else if (welconnect.getWelBleManager().getClass() == FdmBleManager.class) {
            ((FdmBleManager) welconnect.getWelBleManager()).readBatteryPercentage();
        } else if (welconnect.getWelBleManager().getClass() == SylvacCaliperBleManager.class) {
            ((SylvacCaliperBleManager) welconnect.getWelBleManager()).readBatteryPercentage();
        } else if (welconnect.getWelBleManager().getClass() == MicrotechCaliperBleManager.class) {
            ((MicrotechCaliperBleManager) welconnect.getWelBleManager()).readBatteryPercentage();
        }else if (welconnect.getWelBleManager().getClass() == DiFluidBleManager.class) {
            ((DiFluidBleManager) welconnect.getWelBleManager()).readBatteryPercentage();
        }
        checkGPSVisualScreen();

    }

    public static GridFragment newInstance(String param1, String param2) {
        GridFragment fragment = new GridFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentGridBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is tied to the view lifecycle, so it is removed with the view. The up
        // (home) item does the same as the system back: end the session, then pop.
        getActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if ( menuItem.getItemId() == android.R.id.home ) {
                    handleBack();
                    navController.popBackStack();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

            }
        }, getViewLifecycleOwner());

        // Scoped to the fragment rather than to the view, so its LiveData values outlive a view
        // rebuilt on return from another screen.
        mGridViewModel = new ViewModelProvider(this).get(GridViewModel.class);

        // Arguments must be present; getInt and getLong return 0 for keys the bundle lacks.
        mDeviceType = getArguments().getInt("deviceType");
        mSessionId = getArguments().getLong("sessionId");

        mGridViewModel.isCreated();

        // Only the DiFluid device type shows the second readout line and a toolbar with a single
        // Measure button; the second button is hidden.
        if(mDeviceType == WelBleManager.DeviceType.DiFluid.getValue()){
            binding.fragmentGridLineTwoLinearLayout.setVisibility(View.VISIBLE);
            binding.gridToolbar.setVisibility(View.VISIBLE);

            binding.gridToolbarButtonOne.setVisibility(View.VISIBLE);
            binding.gridToolbarButtonOne.setText("Measure");
            binding.gridToolbarButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiFluidBleManager diFluidBleManager = (DiFluidBleManager) welconnect.getWelBleManager();
                    diFluidBleManager.takeMeasurement();
                    // "Measuring" stays on line one until a DiFluidBluetoothResponse event
                    // replaces it.
                    mGridViewModel.getLineOne().setValue("Measuring");
                    mGridViewModel.getLineOneUnit().setValue("");
                }
            });
            binding.gridToolbarButtonTwo.setVisibility(View.GONE);
        }

        // The observers are bound to the view lifecycle, and LiveData delivers its latest value to
        // a new observer, so a rebuilt view shows the last readouts at once.
        final Observer<String> lineOneObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.fragmentGridLineOneTextView.setText(s);
            }
        };
        mGridViewModel.getLineOne().observe(getViewLifecycleOwner(), lineOneObserver);

        final Observer<String> lineOneUnitObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.fragmentGridLineOneUnitTextView.setText(s);
            }
        };
        mGridViewModel.getLineOneUnit().observe(getViewLifecycleOwner(), lineOneUnitObserver);

        final Observer<String> lineTwoObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.fragmentGridLineTwoTextView.setText(s);
            }
        };
        mGridViewModel.getLineTwo().observe(getViewLifecycleOwner(), lineTwoObserver);

        final Observer<String> lineTwoUnitObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.fragmentGridLineTwoUnitTextView.setText(s);
            }
        };
        mGridViewModel.getLineTwoUnit().observe(getViewLifecycleOwner(), lineTwoUnitObserver);

        // An empty message hides the error view and any other text shows it; s.equals needs the
        // value to be non-null.
        final Observer<String> errorMessageObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.fragmentGridErrorTextView.setText(s);

                if(s.equals("")){
                    binding.fragmentGridErrorTextView.setVisibility(View.GONE);
                }else{
                    binding.fragmentGridErrorTextView.setVisibility(View.VISIBLE);
                }

            }
        };
        mGridViewModel.getErrorMessage().observe(getViewLifecycleOwner(), errorMessageObserver);

        // Restores the battery icon from the view model's stored state when the view is rebuilt.
        updateBatteryIcon();

        linearLayout = view.findViewById(R.id.gridViewHeader);
        // A new view has no header cells or adapter yet, so onCreateAfterService builds them again.
        created = false;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        gridView = view.findViewById(R.id.gridRecyclerView);

        // Set gridview layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        gridView.setLayoutManager(layoutManager);

        // database manager
        databaseManager = new DatabaseManager(getContext());

        // initialise loader
        loaderManager = LoaderManager.getInstance(this);

        // Restore the session id from the saved instance state, if present.
        if (savedInstanceState != null) {
            // The session id is stored under this key as an int and widened to the long session
            // id.
            if (savedInstanceState.containsKey("CurrentSessionID")) {
                mGridViewModel.setSessionId(savedInstanceState.getInt("CurrentSessionID"));
            }
        }

        // Relies on the view model already holding a GNSS state, which syncWithService or
        // onGnssStateEvent sets.
        checkGPSVisualScreen();

        // The task runs on the timer's own thread, so all view work is posted to the UI thread.
        // Each tick flips flashIcon, which drives both the GPS and battery blink.
        // A view made again, e.g. on return from the zero screen, replaces the earlier view's timer.
        if (updateUITimer != null) {
            updateUITimer.cancel();
        }
        updateUITimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flashIcon = ! flashIcon;
                        checkGPSVisualScreen();

                        // A null battery state shows the icon steadily instead of blinking.
                        if(mGridViewModel.getBatteryState() != null){
                            // The string checks come first so parseInt never sees "CHARGING" or
                            // "CHARGED", and a trailing "%" is dropped. A level of 6 or more shows
                            // the icon steadily; 5 or less makes it blink, for example "4" blinks
                            // and "6" does not.
                            if(mGridViewModel.getBatteryState().contains("CHARGING") || mGridViewModel.getBatteryState().contains("CHARGED") || Integer.parseInt(mGridViewModel.getBatteryState().replace("%", "")) > 5){
                                binding.fragmentGridBatteryImageView.setVisibility(View.VISIBLE);
                            }else{
                                if(flashIcon) {
                                    binding.fragmentGridBatteryImageView.setVisibility(View.VISIBLE);
                                }else{
                                    binding.fragmentGridBatteryImageView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }else{
                            binding.fragmentGridBatteryImageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        // The first tick comes after 500 ms and then one every 500 ms, so a blinking icon spends
        // 500 ms shown and 500 ms hidden.
        updateUITimer.schedule(timerTask, 500, 500);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per fragment instance and used by back, up and the zero-screen
        // navigation.
        navController = NavHostFragment.findNavController(GridFragment.this);
        // The callback is tied to this fragment's lifecycle, so it only intercepts back while the
        // fragment is alive.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // Flags 0 omit BIND_AUTO_CREATE, so the bind connects only when the service has been
        // created by another component; until then welconnect stays null.
        getActivity().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);
    }

    /**
     * Enabled from the start, so system back always ends the session before leaving the screen.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
        @Override
        public void handleOnBackPressed() {
            // Handle the back button event
            handleBack();
            navController.popBackStack();
        }
    };

    /**
     * ENABLED blinks with the timer; GPS_LOCKED and DISABLED are shown steadily. The view model
     * must already hold a state, because switching on a null enum throws NullPointerException.
     */
    private void checkGPSVisualScreen(){
        // Runs on every call, including every 500 ms timer tick.
        System.out.println("GPS ON Check BOX");

        WelGnss.WelGnssState welGnssState = mGridViewModel.getWelGnssState();

        // Any state not listed leaves the GPS icon as it was.
        switch (welGnssState) {
            case DISABLED -> {
                binding.fragmentGridGpsImageView.setImageResource(R.drawable.map_marker_alt_slash);
                binding.fragmentGridGpsImageView.setVisibility(View.VISIBLE);
            }
            case GPS_LOCKED -> {
                binding.fragmentGridGpsImageView.setImageResource(R.drawable.map_marker_alt);
                binding.fragmentGridGpsImageView.setVisibility(View.VISIBLE);
            }
            case ENABLED -> {
                binding.fragmentGridGpsImageView.setImageResource(R.drawable.map_marker_alt);
                if (flashIcon) {
                    binding.fragmentGridGpsImageView.setVisibility(View.VISIBLE);
                } else {
                    binding.fragmentGridGpsImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Entry 0 fills line one and entry 1 fills line two; later entries are ignored. A one-entry
     * array hides line two and a two-entry array shows it. An empty array or one with three or
     * more entries leaves the visibility unchanged.
     */
    private void handleWelMeasurements(WelConnectMeasurement[] welConnectMeasurements) {
        for(int i = 0; i < welConnectMeasurements.length; i ++){
            switch (i) {
                case 0 -> {
                    mGridViewModel.getLineOne().setValue(welConnectMeasurements[i].getMeasurement());
                    mGridViewModel.getLineOneUnit().setValue(welConnectMeasurements[i].getUnit());
                }
                case 1 -> {
                    mGridViewModel.getLineTwo().setValue(welConnectMeasurements[i].getMeasurement());
                    mGridViewModel.getLineTwoUnit().setValue(welConnectMeasurements[i].getUnit());
                }
            }

        }

        // Update the number of lines displayed
        switch (welConnectMeasurements.length) {
            case 1 -> {
                binding.fragmentGridLineTwoLinearLayout.setVisibility(View.GONE);
            }
            case 2 -> {
                binding.fragmentGridLineTwoLinearLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Storing a measurement ends any open cell selection, which also clears actionMode through
     * onDestroyActionMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelMeasurementStoredEvent(WelMeasurementStoredEvent welMeasurementStoredEvent){
        if(actionMode != null) {
            actionMode.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelConnectMeasurementsEvent(WelConnectMeasurementsEvent welConnectMeasurementsEvent){
        // Clearing the message hides the error view, through its observer, whenever a new
        // measurement arrives.
        mGridViewModel.getErrorMessage().setValue("");
        handleWelMeasurements(welConnectMeasurementsEvent.getMeasurements());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelConnectErrorMessage(WelConnectErrorMessageEvent welConnectErrorMessageEvent){
        mGridViewModel.getErrorMessage().setValue(welConnectErrorMessageEvent.getErrorMessage());

        // Only messages containing "ERROR:" also blank both readout lines; any other message is
        // shown beside the current values.
        if(welConnectErrorMessageEvent.getErrorMessage().contains("ERROR:")){
            mGridViewModel.getLineOne().setValue("");
            mGridViewModel.getLineOneUnit().setValue("");
            mGridViewModel.getLineTwo().setValue("");
            mGridViewModel.getLineTwoUnit().setValue("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiFluidBluetoothResponseEvent(DiFluidBluetoothResponse diFluidBluetoothResponse){
        // Response field 0 is the reading, shown with a "%" unit, and field 1 goes to line two;
        // line two's unit is never set here. NoLiquid keeps field 1 but replaces line one with
        // text.
        switch (diFluidBluetoothResponse.getResponseType()) {
            case Measurement -> {
                mGridViewModel.getLineOne().setValue(diFluidBluetoothResponse.getResponse()[0]);
                mGridViewModel.getLineOneUnit().setValue("%");
                mGridViewModel.getLineTwo().setValue(diFluidBluetoothResponse.getResponse()[1]);
            }
            case NoLiquid -> {
                mGridViewModel.getLineOne().setValue("No Liquid");
                mGridViewModel.getLineOneUnit().setValue("");
                mGridViewModel.getLineTwo().setValue(diFluidBluetoothResponse.getResponse()[1]);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFdmBluetoothResponseEvent(FdmBluetoothResponseEvent fdmBluetoothResponseEvent){
        switch (fdmBluetoothResponseEvent.getResponseType()) {
            // Both response types put field 0 on line one and leave the unit untouched.
            case LastMeasurement, UpdateDisplay -> {
                mGridViewModel.getLineOne().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
            }
            case Stats -> {
                // Only a Stats response whose first field is exactly "0" opens the zero screen;
                // any other Stats value does nothing.
                if (fdmBluetoothResponseEvent.getResponse()[0].equals("0")) {
                    navController.navigate(R.id.action_grid_fragment_to_fdmZeroFragment);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSylvacCaliperBluetoothResponseEvent(SylvacCaliperBluetoothResponseEvent sylvacCaliperBluetoothResponseEvent){
        // Field 0 is the reading and field 1 its unit; other response types are ignored.
        switch (sylvacCaliperBluetoothResponseEvent.getResponseType()) {
            case Measurement -> {
                mGridViewModel.getLineOne().setValue(sylvacCaliperBluetoothResponseEvent.getResponse()[0]);
                mGridViewModel.getLineOneUnit().setValue(sylvacCaliperBluetoothResponseEvent.getResponse()[1]);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicrotechCaliperBluetoothResponseEvent(MicrotechCaliperBluetoothResponseEvent microtechCaliperBluetoothResponseEvent){
        // Field 0 is the reading and field 1 its unit; other response types are ignored.
        switch (microtechCaliperBluetoothResponseEvent.getResponseType()) {
            case Measurement -> {
                mGridViewModel.getLineOne().setValue(microtechCaliperBluetoothResponseEvent.getResponse()[0]);
                mGridViewModel.getLineOneUnit().setValue(microtechCaliperBluetoothResponseEvent.getResponse()[1]);
            }
        }
    }

    /**
     * Exact "CHARGING" and "CHARGED" map to fixed icons. Anything else has "%" removed and is
     * parsed as a byte, so "85%" becomes 85. Byte.parseByte throws for non-numeric text or values
     * outside -128..127. The blink itself is handled by the timer, not here.
     */
    private void updateBatteryIcon(){

        String batteryLevel = mGridViewModel.getBatteryState();

        if(batteryLevel != null) {

            if(batteryLevel.equals("CHARGING")){
                binding.fragmentGridBatteryImageView.setImageResource(R.drawable.battery_bolt);
            }else if(batteryLevel.equals("CHARGED")){
                binding.fragmentGridBatteryImageView.setImageResource(R.drawable.battery_full);
            }else {
                batteryLevel = batteryLevel.replace("%", "");

                byte percentage = Byte.parseByte(batteryLevel);

                binding.fragmentGridBatteryImageView.setImageResource(UIUtility.convertBatteryPercentageToIcon(percentage));
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelBluetoothResponseEvent(WelBluetoothResponseEvent welBluetoothResponseEvent) {
        switch (welBluetoothResponseEvent.getResponseType()) {
            case BatteryPercentage -> {
                // Stores the first response field, such as "85%", as the battery state and redraws
                // the icon at once.
                mGridViewModel.setBatteryState(welBluetoothResponseEvent.getResponse()[0]);
                updateBatteryIcon();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelBluetoothRssiEvent(WelBluetoothRssiEvent welBluetoothRssiEvent) {
        // Only the icon changes; the RSSI value is not kept.
        binding.fragmentGridRssiImageView.setImageResource(
                Util.getRssiResource(welBluetoothRssiEvent.getRssi())
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsLocationEvent(GpsLocationEvent gpsLocationEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGnssStateEvent(GnssStateEvent gnssStateEvent) {
        // The state is stored before the redraw because checkGPSVisualScreen reads it back from
        // the view model.
        mGridViewModel.setWelGnssState(gnssStateEvent.getWelGnssState());
        checkGPSVisualScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen on only while the fragment is resumed; onPause clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Events are received only between onResume and onPause; syncWithService below catches up
        // on state that changed while the fragment was paused.
        EventBus.getDefault().register(this);

        if (welconnect != null) {
            // Toast display is switched off while the grid is visible and back on in onPause.
            welconnect.getOutputManager().setDisplayToast(false);
            syncWithService();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventBus.getDefault().unregister(this);

        if (welconnect != null) {
            welconnect.getOutputManager().setDisplayToast(true);
            // Syncing on pause as well leaves the view model holding the latest service state when
            // the fragment goes to the background.
            syncWithService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bind made in onCreate is released whether or not the service ever connected.
        getActivity().unbindService(mConnection);

        if (cursor != null) {
            cursor.close();
        }

        if (updateUITimer != null) {
            updateUITimer.cancel();
        }

        // Closes the database opened by the DatabaseManager created in onViewCreated.
        databaseManager.closeReadableDatabase();

        // Destroying the loader calls onLoaderReset, which detaches the cursor from the adapter
        // when there is one.
        loaderManager.destroyLoader(URL_LOADER);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to the service's own binder type to reach the ConnectService
            // instance directly.
            welconnect = ((ConnectService.SFTServiceBinder) service).getService();
            welconnect.getOutputManager().setDisplayToast(false);
            syncWithService();
            // Called after syncWithService, so the view model's created flag is reset only once
            // the screen has been filled.
            mGridViewModel.setCreated(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Nulling the field makes onResume, onPause and handleBack skip service calls until
            // the service connects again.
            welconnect = null;
        }
    };

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Queries the session URI built from mSessionId, the argument value, with no projection,
        // selection or sort, so every column and row of the session is returned.
        return new CursorLoader(
                getContext(),
                SessionDatabaseContentProvider.GenerateSessionURI(mSessionId),
                null,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The current row and column are read from the output manager on each load, so the
        // highlight follows the manager after a store or a clear.
        adapter.changeCursor(data);

        adapter.setCurrentRow(welconnect.getOutputManager().getCurrentRow());
        adapter.setCurrentColumn(welconnect.getOutputManager().getCurrentColumn());

        adapter.notifyDataSetChanged();

        // The manager's row is 1-based and the adapter's position is 0-based, so row 5 scrolls to
        // position 4.
        gridView.scrollToPosition(welconnect.getOutputManager().getCurrentRow() - 1);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The adapter exists only after onCreateAfterService has run, so a reset before then has
        // nothing to clear.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Both calls need a bound service; without one (welconnect is null until onServiceConnected
     * runs) back only leaves the screen.
     */
    private void handleBack() {
        if (welconnect != null) {
            welconnect.activityClosed();
            welconnect.getOutputManager().endSession();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Returning true lets the bar appear with the grid_toolbar menu.
        mode.getMenuInflater().inflate(R.menu.grid_toolbar, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Clears the cell the output manager currently has selected, which is the cell chosen by
        // the long press, then closes the bar.
        if (item.getItemId() == R.id.delete_menu_item) {
            welconnect.getOutputManager().clearCell();
            if(actionMode != null) {
                actionMode.finish();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets later finish calls skip a bar that is already closed.
        actionMode = null;
    }

}
