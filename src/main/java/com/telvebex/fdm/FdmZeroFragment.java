/*
 * Shows the zeroing screen and listens on the default EventBus for FDM Bluetooth responses; a
 * Zeroed response pops this screen off the navigation back stack. Registration is tied to the
 * view, made in onViewCreated and undone in onDestroyView, so events reach the fragment only while
 * its view exists.
 */
package com.telvebex.fdm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.databinding.FragmentFdmZeroBinding;
import com.telvebex.event.FdmBluetoothResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks the user to zero the FDM and goes back once the device reports Zeroed.
 */
public class FdmZeroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentFdmZeroBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFdmBluetoothResponseEvent(FdmBluetoothResponseEvent fdmBluetoothResponseEvent) {
        // Every other response type is ignored; MAIN thread delivery lets the navigation call run
        // directly.
        if (fdmBluetoothResponseEvent.getResponseType() == FdmBluetoothResponseEvent.ResponseType.Zeroed) {
            NavHostFragment.findNavController(this).popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
