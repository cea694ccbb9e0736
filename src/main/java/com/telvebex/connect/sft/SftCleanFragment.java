/*
 * Runs a device clean-date screen. Once the bound ConnectService connects, the fragment subscribes
 * to EventBus and asks the SftBleManager for the stored clean date. When the CleanDate response
 * arrives, it is kept in SftCleanViewModel and the confirm button is enabled; confirming writes
 * today's date to the device and pops back. A disconnect event, a failed connection check or a
 * resume while disconnected also pops the screen, and the back button is ignored, so these are the
 * only ways out. Tearing down the view unregisters from EventBus and unbinds the service.
 */
package com.telvebex.connect.sft;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.databinding.FragmentSftCleanBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.event.SftBluetoothResponseEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SftCleanFragment extends Fragment {

    private FragmentSftCleanBinding binding;

    private SftCleanViewModel mViewModel;

    private NavController navController;

    private ConnectService welconnect;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     *
     * @return A new instance of fragment SftCleanFragment.
     */
    public static SftCleanFragment newInstance() {
        // Creates an empty argument bundle, because the fragment reads no arguments.
        SftCleanFragment fragment = new SftCleanFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Hides the up arrow when the activity has an action bar, so the toolbar offers no way
        // back either.
        if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // welconnect stays null until onServiceConnected runs, so no connection check happens
        // before that.
        if(welconnect != null)
        {
            if(!welconnect.getWelBleManager().isConnected()) {
                navController.popBackStack();
            }
        }
    }


    private void updateUI()
    {

        // This only ever enables the button and never disables it. Because the ViewModel outlives
        // the view, a date received earlier enables the button again when the view is rebuilt.
        if(mViewModel.getCleanDate() != null)
        {
            binding.confirmButton.setEnabled(true);
        }


    }

    ///////////////////////////////////////////////////////////
    ////////////// BLUETOOTH EVENTS ///////////////////////////
    ///////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSftBluetoothResponseEvent(SftBluetoothResponseEvent sftBluetoothResponseEvent)
    {
        // Response types other than CleanDate are ignored.
        switch(sftBluetoothResponseEvent.getResponseType()) {

            case CleanDate:
                // The first element of a CleanDate response holds the date.
                mViewModel.setCleanDate(sftBluetoothResponseEvent.getResponse()[0]);
                updateUI();
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectionEvent(BluetoothConnectionEvent bluetoothConnectionEvent)
    {
        // Only DISCONNECTED is handled, and it leaves the screen at once.
        switch(bluetoothConnectionEvent.getBluetoothConnectionType())
        {
            case DISCONNECTED:

                navController.popBackStack();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentSftCleanBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here before the service bind, because the connection and event callbacks pop through
        // it.
        navController = NavHostFragment.findNavController(this);
        mViewModel = new ViewModelProvider(this).get(SftCleanViewModel.class);

        updateUI();



        // Bound to the view lifecycle owner, so the callback is removed together with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Ignore the back button
            }
        });

        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Formats the current date as two-digit day, month and year separated by slashes,
                // in the default locale, and sends that text to the device.
                String dateString = new SimpleDateFormat("dd/MM/yy").format(new Date());

                ((SftBleManager)welconnect.getWelBleManager()).writeCleanDate(dateString);

                navController.popBackStack();
            }
        });

        // Flags 0 do not create the service, so the connection callbacks arrive only if
        // ConnectService is already running.
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        // The bind in onViewCreated is undone even if the service never connected.
        getContext().unbindService(mConnection);


    }


    ///////////////////////////////////////////////////////////
    ////////////////// SERVICES ///////////////////////////////
    ///////////////////////////////////////////////////////////

    //Connection to SFT Ble Service
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            System.out.println("Service Connected");
            welconnect = (((ConnectService.SFTServiceBinder) serviceBinder).getService());

            // Registered before readCleanDate so the CleanDate response is not missed.
            EventBus.getDefault().register(SftCleanFragment.this);

            SftBleManager sftBleManager = ((SftBleManager)welconnect.getWelBleManager());

            // The reply arrives later as a SftBluetoothResponseEvent of type CleanDate and is
            // handled on the main thread.
            sftBleManager.readCleanDate();

            //Check if still connected
            if(!sftBleManager.isConnected())
            {
                navController.popBackStack();
            }



        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Only the reference is cleared; the EventBus registration stays until onDestroyView.
            welconnect = null;
        }

    };




}
