package com.bradeno.ui.print

/**
 * 蓝牙设备: status 10 unpaired, 12 paired, 14 connected.
 */
class Device(var deviceName: String?, var deviceAddress: String, var deviceStatus: Int)
