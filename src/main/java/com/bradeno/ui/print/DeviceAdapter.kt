package com.bradeno.ui.print

import android.bluetooth.BluetoothDevice
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R

/**
 * The list is cast rather than copied, so the adapter and the caller share one list.
 */
class DeviceAdapter (data: List<Device>) : BaseQuickAdapter<Device, BaseViewHolder>(R.layout.device_item, data as MutableList<Device>),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Device) {
        holder.setText(R.id.tvDeviceName, item.deviceName)
        holder.setText(R.id.tvDeviceAddress, item.deviceAddress)
        // Reset on every bind because holders are reused. Only status 14 checks the box again, and
        // a status other than unpaired, paired or 14 shows no text.
        holder.getView<CheckBox>(R.id.cBox).isChecked =false
        holder.setText(R.id.tvDeviceStatus,"")
        if(item.deviceStatus==BluetoothDevice.BOND_NONE){
            holder.setText(R.id.tvDeviceStatus,"未配对")
        }

        if(item.deviceStatus==BluetoothDevice.BOND_BONDED){
            holder.setText(R.id.tvDeviceStatus,"已配对")
        }

        if(item.deviceStatus==14){
            holder.setText(R.id.tvDeviceStatus,"已连接")
            holder.getView<CheckBox>(R.id.cBox).isChecked =true;
        }

    }

}
