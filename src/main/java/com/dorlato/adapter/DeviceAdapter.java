/*
 * Binds a list of Device objects to RecyclerView rows that show name, address and a status text.
 * The list is held by reference, so changes made by its owner appear once the owner calls one of
 * the notify methods. Each row's click goes to the single ItemClickListener set on the adapter, if
 * any.
 */
package com.dorlato.adapter;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlato.R;
import com.dorlato.bean.Device;

import java.util.List;

/**
 * Rows of the printer list: name, address and state (未配对, 已配对, or 已连接 for 14). A tap on a row
 * is handed to the ItemClickListener with the row's position.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    private List<Device> mDeviceList;
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public DeviceAdapter(List<Device> deviceList) {
        mDeviceList = deviceList;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Device device = mDeviceList.get(position);
        holder.tvDeviceName.setText(device.getDeviceName());
        holder.tvDeviceAddress.setText(device.getDeviceAddress());
        // 14 is checked first because it is not a BluetoothDevice bond state (those are 10, 11 and
        // 12); so a bonding device (11) shows 未配对 as well.
        if (device.getDeviceStatus() == 14) {
            holder.tvDeviceStatus.setText("已连接");
        } else if (device.getDeviceStatus() == BluetoothDevice.BOND_BONDED) {
            holder.tvDeviceStatus.setText("已配对");
        } else {
            holder.tvDeviceStatus.setText("未配对");
        }
        // A new listener is set on every bind, replacing the one from the row's previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition gives the row's current position rather than the one it
                    // was bound at; it is -1 (RecyclerView.NO_POSITION) if the row was removed and
                    // the layout is not yet updated.
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvDeviceAddress;
        TextView tvDeviceStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceAddress = itemView.findViewById(R.id.tv_device_address);
            tvDeviceStatus = itemView.findViewById(R.id.tv_device_status);
        }
    }
}
