/*
 * Fills a list with Bluetooth devices for the user to choose from: first the paired ones, then
 * those that discovery reports through a broadcast receiver. Rows and addresses are kept in two
 * parallel lists, so the tapped row's position picks its address. Discovery is started in onCreate
 * and cancelled on a tap and in onDestroy.
 */
package com.dorlato;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择蓝牙设备: lists the paired devices and those found by discovery, once each. A tap returns
 * RESULT_OK with the device's address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mDevicesArrayAdapter;
    // 与列表行一一对应的地址
    private List<String> mAddresses = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Backing out returns RESULT_CANCELED
        setResult(Activity.RESULT_CANCELED);

        mDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        ListView devicesListView = (ListView) findViewById(R.id.devices);
        devicesListView.setAdapter(mDevicesArrayAdapter);
        devicesListView.setOnItemClickListener(mDeviceClickListener);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Registered before the adapter check, so the unregister in onDestroy always has a
        // matching registration even when Bluetooth is missing.
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            // Without a Bluetooth adapter the list stays empty and only backing out is possible.
            return;
        }
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                addDevice(device);
            }
        }
        // Found devices arrive as ACTION_FOUND broadcasts to mReceiver, on the main thread.
        mBtAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        String address = device.getAddress();
        // A paired device is often found again by discovery; the address check keeps it to one
        // row.
        if (mAddresses.contains(address)) {
            return;
        }
        // Added in the same order as the adapter rows, so index n of mAddresses belongs to row n.
        mAddresses.add(address);
        mDevicesArrayAdapter.add(device.getName() + "\n" + address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            // Discovery runs for the whole system and would go on after this screen closes unless
            // cancelled here.
            mBtAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Discovery is stopped before returning because it slows down the connection the
            // caller is about to make.
            if (mBtAdapter != null) {
                mBtAdapter.cancelDiscovery();
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, mAddresses.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    // 搜索到的设备
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    addDevice(device);
                }
            }
        }
    };
}
