package com.bradeno.ui.print

/**
 * 蓝牙设备: status BluetoothDevice.BOND_NONE unpaired, BOND_BONDED paired, 14 connected.
 */
class Device(var deviceName: String?, var deviceAddress: String, var deviceStatus: Int)
