/*
 * Shows scanned Bluetooth devices as rows with a name, a type icon, the signal strength and a
 * Connect or Update button, and passes taps to a RecyclerViewOnClickListener. The adapter keeps
 * the list it was given rather than a copy. getCurrentList returns that same list, and addItem
 * appends to it and reports the insertion. getItemId derives a numeric id from each device's MAC
 * address.
 */
package com.telvebex.connect.devices;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.Util;
import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.DiFluidBleManager;
import com.telvebex.connect.bluetooth.WelBluetoothDevice;
import com.telvebex.interfaces.RecyclerViewOnClickListener;

import java.util.List;

public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.ViewHolder> {
    /**
     * The list object passed to the constructor. Changes made to it elsewhere appear only after a
     * matching notify call.
     */
    private List<WelBluetoothDevice> welBluetoothDevices;
    private Context context;
    private RecyclerViewOnClickListener recyclerViewOnClickListener;

    public DeviceRecyclerViewAdapter(Context context, List<WelBluetoothDevice> welBluetoothDevices, RecyclerViewOnClickListener recyclerViewOnClickListener) {
        this.context = context;
        this.welBluetoothDevices = welBluetoothDevices;
        this.recyclerViewOnClickListener = recyclerViewOnClickListener;
    }

    @NonNull
    @Override
    public DeviceRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_recycler_view_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each bind resets the background, button text and button colour because holders are reused
     * across rows. Without this reset, an SFT_DFU row's red "Update" button would carry over to a
     * recycled row showing another device.
     */
    @Override
    public void onBindViewHolder(@NonNull DeviceRecyclerViewAdapter.ViewHolder holder, int position) {
        WelBluetoothDevice welBluetoothDevice = welBluetoothDevices.get(position);

        // DiFluid names go through DiFluidBleManager.getDeviceName, while other types show the raw
        // Bluetooth name.
        if(welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.DiFluid) {
            holder.textView.setText(DiFluidBleManager.getDeviceName(welBluetoothDevice.getBluetoothDevice().getName()));
        }
        else {
            holder.textView.setText(welBluetoothDevice.getBluetoothDevice().getName());
        }

        // Red marks a device whose trigger is pressed.
        if(welBluetoothDevice.GetTriggerPressed()){
            holder.view.setBackgroundColor(Color.RED);
        }
        else{
            holder.view.setBackgroundColor(Color.DKGRAY);
        }

        holder.connectButton.setText("Connect");
        holder.connectButton.setBackgroundColor(ContextCompat.getColor(context, R.color.wel_green_500));

        // SFT and SFT_DFU use the same gun icon, and only SFT_DFU turns the button into a red
        // "Update".
        if(welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.SFT) {
            holder.deviceImageView.setImageResource(R.drawable.sft_gun_icon_silhouette);
        }
        else if(welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.SFT_DFU) {
            holder.deviceImageView.setImageResource(R.drawable.sft_gun_icon_silhouette);

            holder.connectButton.setText("Update");
            holder.connectButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        }
        else if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.FDM) {
            holder.deviceImageView.setImageResource(R.drawable.fdm);
        }
        else if(welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.SylvacCaliper || welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.MicrotechCaliper) {
            holder.deviceImageView.setImageResource(R.drawable.caliper_silhouette);
        }
        else if(welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.DiFluid){
            holder.deviceImageView.setImageResource(R.drawable.di_fluid_silhouette);
        }

        // The RSSI value is mapped to a signal-strength image by Util.getRssiResource.
        holder.rssiImageView.setImageResource(Util.getRssiResource(welBluetoothDevice.getRssi()));
    }

    @Override
    public int getItemCount() {
        return welBluetoothDevices.size();
    }

    @Override
    public long getItemId(int position){
        // Parses the colon-free MAC as hex, so "AA:BB:CC:DD:EE:FF" gives 0xAABBCCDDEEFF. A 48-bit
        // address fits in a long, so distinct addresses give distinct ids.
        String address = welBluetoothDevices.get(position).getBluetoothDevice().getAddress();
        String stripHex = address.replace(":", "");

        return Long.parseLong(stripHex, 16);
    }

    public List<WelBluetoothDevice> getCurrentList(){
        return this.welBluetoothDevices;
    }

    /**
     * With three items, the new one lands at index 3, which equals getItemCount() - 1 once the add
     * is done. Notifying before adding would report the wrong position.
     */
    public void addItem(WelBluetoothDevice welBluetoothDevice){
        this.welBluetoothDevices.add(welBluetoothDevice);
        this.notifyItemInserted(this.getItemCount() - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView textView;
        private Button connectButton;
        private ImageView rssiImageView;
        private ImageView deviceImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            // Dark grey until onBindViewHolder sets the colour for a real device.
            this.view.setBackgroundColor(Color.DKGRAY);
            this.textView = this.view.findViewById(R.id.deviceNameTextView);

            this.connectButton = this.view.findViewById(R.id.deviceRecyclerViewRowConnectButton);

            // The button and the whole row both report connectButton and the holder's current
            // adapter position, so a tap anywhere on the row acts as a button press. That position
            // can be RecyclerView.NO_POSITION while a layout update is pending.
            this.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerViewOnClickListener.onClick(connectButton, getAdapterPosition());
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerViewOnClickListener.onClick(connectButton, getAdapterPosition());
                }
            });

            this.rssiImageView = this.view.findViewById(R.id.rssiImageView);
            this.deviceImageView = this.view.findViewById(R.id.deviceImageView);
        }
    }
}
