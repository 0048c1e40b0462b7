/*
 * Lists nearby Bluetooth printers, pairs with or opens one through the JCAPI SDK, and prints a
 * label with the company name, order text and a QR code. onInit reads the intent extras into
 * companyName, printInfo and orderIdAndCustomCode, checks Bluetooth, then initPrint creates mJCAPI
 * and registers a receiver for discovery, pairing and link events. The list is rebuilt from bonded
 * devices by searchBluetoothDevice, and discovery results are appended by the receiver. Tapping a
 * row pairs or opens that printer on a worker thread, and the SDK callbacks set isLink, which must
 * be true before btPrint calls printLabel. mDeviceList, mDeviceAddressList, mLastState and
 * mLastConnectSuccessItemPosition are shared between the tap handler, the receiver and the list
 * rebuild.
 */
package com.bradeno.ui.print

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Switch
import com.gengcon.www.jcprintersdk.JCAPI
import com.gengcon.www.jcprintersdk.callback.Callback
import com.gengcon.www.jcprintersdk.callback.PrintCallback
import com.gengcon.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.bradeno.R
import com.bradeno.ui.BaseActivity
import kotlinx.android.synthetic.main.print_label_fragment.*
import org.json.JSONObject

/**
 * The activity itself is the click listener for every button wired in onInit, and onClick tells
 * them apart by view id.
 */
class PrintLabelActivity : BaseActivity(), View.OnClickListener {
    private var mLabelWidth = "40"
    private var mLabelHeight = "60"
    private var mFontSize = "4"
    private var mTextX = "1"
    private var mTextY = "2"
    private var mPrintQuantity = "1"
    /**
     * Orientation sent to startJob; with label type 2, 90 or 270 trims the width and any other
     * value trims the height.
     */
    private var mLabelOrientation: Int = 0
    /**
     * Passed to commitJob; the value 2 also makes printLabel trim 5 from one side of the label.
     */
    private var mPrintLabelType: Int = 1 // 标签打印类型
    /**
     * Raised by one on each print progress callback and set back to 1 when a page completes.
     */
    private var currentPage = 1
    /**
     * True only between onConnectSuccess and a disconnect callback or a cancelled enable request;
     * the print button refuses to print while it is false.
     */
    internal var isLink = false // 是否连接
    /**
     * Request code that onActivityResult matches for the enable-Bluetooth prompt.
     */
    val REQUEST_ENABLE_BT = 1
    /**
     * Multi-line body text built once in onInit and drawn under the company name.
     */
    var printInfo = ""
    /**
     * JSON text with OrderCode and CustomCode keys, built by string templates in onInit and
     * encoded as the label's QR code.
     */
    var orderIdAndCustomCode = ""
    var companyName = ""

    /**
     * 上次正在连接的设备名字
     */
    internal var mLastConnectSuccessDeviceName: String = ""


    /**
     * 上次连接的设备位置
     */
    internal var mLastConnectSuccessItemPosition: Int = 0

    /**
     * 搜索到的设备
     */
    internal val mDeviceList: MutableList<Device> = ArrayList()

    /**
     * 搜索到的设备的mac地址
     */
    internal val mDeviceAddressList: MutableList<String> = ArrayList()
    /**
     * The adapter holds this same list instance, so rows change by mutating mDeviceList in place
     * and calling notifyDataSetChanged.
     */
    internal val mDeviceAdapter: DeviceAdapter = DeviceAdapter(mDeviceList)


    /**
     * Null until initPrint runs; every later use force-unwraps it, so initPrint must come before
     * any tap, print or close.
     */
    internal var mJCAPI: JCAPI? = null
    /**
     * Null on hardware without Bluetooth, in which case chechBluetooth does nothing; initPrint
     * assigns it again.
     */
    internal var mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Registered at the end of initPrint and unregistered in onDestroy.
     */
    private var mReceiver: BroadcastReceiver? = null
    /**
     * Bond status of the row tapped last; the receiver uses it to tell whether a pairing request
     * or link event was started from this screen.
     */
    internal var mLastState: Int = 0 // 连接的历史状态

    /**
     * Passed to commitJob so print progress, completion and errors come back to this activity.
     */
    private var mPrintCallback: PrintCallback? = null
    private var upDateDeviceSoftWareCallback: UpDateDeviceSoftWareCallback? = null

    override fun onLayout(): Int = R.layout.print_label_fragment

    /**
     * mJCAPI is still null when chechBluetooth runs here. searchBluetoothDevice reads it only
     * after a device name has been stored, and the && short-circuit keeps it unread on the first
     * pass.
     */
    override fun onInit() {
        // Keeps the screen on while the user connects and prints.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tvQtlSub.setOnClickListener(this)
        tvQtlPlus.setOnClickListener(this)
        rlLoading.setOnClickListener(this)
        btPrint.setOnClickListener(this)
        tvOffPrint.setOnClickListener(this)
        tvSearchPrint.setOnClickListener(this)
        chechBluetooth()
        initPrint()
        // The list may already hold bonded printers from chechBluetooth; attaching the adapter
        // displays them.
        rvDevice.adapter = mDeviceAdapter
        initEvent()

        // The screen needs extras; starting it without any throws a NullPointerException here.
        val bundle = this.intent.extras!!
        // toString on a missing OrderID or CompanyName throws a NullPointerException, so every
        // caller passes both.
        val orderID: String? = bundle.getString("OrderID").toString()
        // A missing string extra is null, and a Kotlin string template writes it as the text
        // "null".
        val orderAddress = bundle.getString("OrderAddress")
        val customCode = bundle.getString("CustomCode")
        val orderInfo = bundle.getString("OrderInfo")
        companyName = bundle.getString("CompanyName").toString()
        // The lines are the address, the order number (单号), the sender (发), the receiver (收) and
        // the goods name (货名).
        printInfo =
            "$orderAddress\n单号：$customCode\n发：${bundle.getString("ShipperNamePhone")}\n收：${bundle.getString(
                "ConsigneeNamePhone"
            )}\n货名：$orderInfo"

        orderIdAndCustomCode = "{\"OrderCode\":\"$orderID\",\"CustomCode\":\"$customCode\"}"

    }


    /**
     * If Bluetooth is off, this asks the system to enable it and onActivityResult continues. If it
     * is on, it lists bonded printers and starts discovery. The second searchBluetoothDevice call
     * rebuilds the same bonded list, and discovered devices arrive later through the receiver.
     */
    private fun chechBluetooth() {
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter!!.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 20)
                this.startActivityForResult(
                    enableBtIntent,
                    REQUEST_ENABLE_BT
                )
            } else {
                searchDevices()
                // initEvent attaches the switch listener after this runs in onInit, so checking
                // the switch here during startup does not call openBluetooth.
                switchBt.isChecked = true
                searchBluetoothDevice()
            }
        }
    }

    /**
     * Bonded printers are listed first, then startDiscovery makes the receiver append unpaired
     * printers as ACTION_FOUND arrives.
     */
    fun searchDevices() {
        searchBluetoothDevice()
        mBluetoothAdapter!!.startDiscovery()
    }

    /**
     * Same enable request as chechBluetooth; the answer arrives in onActivityResult with
     * REQUEST_ENABLE_BT.
     */
    fun openBluetooth() {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 20)
        this.startActivityForResult(
            enableBtIntent,
            REQUEST_ENABLE_BT
        )
    }

    /**
     * BluetoothAdapter.disable returns before the adapter is off, so the following rebuild may
     * still see it enabled.
     */
    fun closeBluetooth() {
        mBluetoothAdapter!!.disable()
        searchDevices()
    }

    private fun initEvent() {
        // A tapped unpaired row starts pairing, and a paired one opens the printer by its MAC
        // address. Message 100 shows the loading overlay first.
        mDeviceAdapter.setOnItemClickListener { _, _, position ->
            Thread(Runnable {
                // Message 100 makes the handler show the loading overlay. The overlay stays until
                // a printer callback hides it or the user taps it.
                mHandler.sendEmptyMessage(100)
                // Pairing and the blocking connect stay on this worker thread; only the list
                // refresh is posted to the UI thread.
                run {
                    //停止扫描
                    if (null != mBluetoothAdapter && mBluetoothAdapter!!.isDiscovering) {
                        // Discovery is stopped before pairing or connecting, because an active
                        // scan slows Bluetooth connections.
                        mBluetoothAdapter!!.cancelDiscovery()
                    }
                    val device = mDeviceList[position]
                    val mac = device.deviceAddress
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    val remoteDevice = adapter.getRemoteDevice(mac)
                    val status = device.deviceStatus
                    // Stored before createBond so the PAIRING_REQUEST branch of the receiver sees
                    // BOND_NONE and answers the request.
                    mLastState = device.deviceStatus
                    //配对
                    if (status == BluetoothDevice.BOND_NONE) {
                        try {
                            // A true result queues message 102 ("start pairing") and false queues
                            // 103 ("pairing failed"). An exception is only printed.
                            val isCreateBond =
                                ClsUtils.createBond(
                                    remoteDevice.javaClass,
                                    remoteDevice
                                )
                            if (isCreateBond) {
                                mHandler.sendEmptyMessage(102)
                            } else {
                                mHandler.sendEmptyMessage(103)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    //连接
                    if (status == BluetoothDevice.BOND_BONDED) {
                        // Only a return value of 0 counts as opened; any other value leaves the
                        // list unchanged.
                        var openState = mJCAPI!!.openPrinterByAddress(
                            application,
                            mac, 0
                        )
                        if (openState == 0) {
                            // -1 means no row is marked. Resetting the previous row to paired keeps
                            // at most one row at 14. The stored index follows the list order and is
                            // reset whenever the list is rebuilt.
                            if (mLastConnectSuccessItemPosition != -1) {
                                val device1 =
                                    mDeviceList[mLastConnectSuccessItemPosition]
                                device1.deviceStatus = BluetoothDevice.BOND_BONDED
                            }
                            // 14 is the status this class gives to the row of the opened printer;
                            // the receiver and searchBluetoothDevice check for it.
                            device.deviceStatus = 14
                            mLastConnectSuccessItemPosition = position
                            // The name outlives list rebuilds, which reset the stored position, so
                            // searchBluetoothDevice can mark the same printer again.
                            mLastConnectSuccessDeviceName = device.deviceName!!
                            this@PrintLabelActivity.runOnUiThread {
                                mDeviceAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            }).start()
        }

        // Setting isChecked from code also reaches this listener when the state changes, so
        // onActivityResult and chechBluetooth can trigger openBluetooth or closeBluetooth.
        findViewById<Switch>(R.id.switchBt).setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> { //true的话
                    openBluetooth()
                }
                false -> { //false的话
                    closeBluetooth()
                }
            }
        }
    }

    /**
     * Only REQUEST_ENABLE_BT results are handled. OK starts a device search and turns the switch
     * on; cancel shows a message, turns it off and clears isLink.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            show("蓝牙已开启")
            searchDevices()
            findViewById<Switch>(R.id.switchBt).isChecked = true
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_ENABLE_BT) {
            show("蓝牙未开启")
            findViewById<Switch>(R.id.switchBt).isChecked = false
            isLink = false
        }
    }

    /**
     * Builds the connection, print and upgrade callbacks, creates mJCAPI with the connection
     * callback, then registers the Bluetooth receiver. Callback bodies change views only through
     * runOnUiThread.
     */
    private fun initPrint() {

        val mCallback = object : Callback {

            override fun onConnectSuccess(address: String?, status: Int) {
                // isLink is set before the UI post, so the print button sees the connection
                // without waiting for the message.
                isLink = true
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                    show("打印机连接成功")
                }
            }

            override fun onDisConnect() {
                //更新连接状态
                isLink = false
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                    show("打印机连接断开")
                }
            }

            override fun onCoverStatus(status: Int) { // 盖子状态
            }

            // Every battery report also hides the loading overlay, even when no low-battery
            // message follows.
            override fun onElectricityChange(electricity: Int) { // 电量改变
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                    if (electricity <= 1) {
                        show("电量不足")
                    }
                }
            }

            override fun onPaperStatus(status: Int) { // 纸张状态
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                    if (status == 1) {
                        show("当前缺纸")
                    }
                }
            }

            override fun onHeartDisConnect() { // 数据连接断开
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                    show("打印机数据连接断开，需要连接打印机")
                }
            }
        }
        mPrintCallback = object : PrintCallback {
            override fun onPrintProgress(progress: Int) { // 打印进度
                // Only this counter changes; progress is not shown on screen.
                currentPage += 1
            }

            override fun onPrintPageCompleted() { // 页打印完成
                // Ends the job, resets the page counter and hides the overlay that printLabel
                // showed.
                mJCAPI!!.endJob()
                currentPage = 1
                this@PrintLabelActivity.runOnUiThread {
                    show("打印完成")
                    changeLoadingVis(false)
                }
            }

            override fun onRibbonUsed(ribbon: Double) { // 碳带使用
            }

            // A timeout or an abnormal response only hides the overlay and shows no message.
            override fun onPageNumberReceivingTimeout() { // 页码接收超时
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                }
            }


            override fun onAbnormalResponse(code: Int) { // 打印异常返回
                this@PrintLabelActivity.runOnUiThread {
                    changeLoadingVis(false)
                }
            }
        }

        upDateDeviceSoftWareCallback = object : UpDateDeviceSoftWareCallback {

            override fun onUpgradeProgress(progress: String) { // 升级进度
            }

            override fun onUpgradeSuccess() { // 升级成功
            }

            override fun onUpdateAbnormal(code: Int) { // 升级异常
            }
        }

        // From here on mJCAPI is non-null, and connection events go to mCallback.
        mJCAPI = JCAPI.getInstance(mCallback)
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // ACTION_FOUND feeds the list, PAIRING_REQUEST is answered for printers tapped here, and
        // the two ACL actions move rows into and out of status 14.
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)

        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {

                val action = intent.action
                // All four registered actions carry EXTRA_DEVICE, which is why each branch
                // force-unwraps device.
                val device = intent
                    .getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                if (BluetoothDevice.ACTION_FOUND
                        .equals(action)
                ) { //scan success
                    val address = device!!.address
                    val name = device.name
                    // Only devices whose class equals 1664 (a printer), that have a name and are not
                    // yet listed are added. mDeviceAddressList stops duplicates when discovery
                    // reports the same device again.
                    val isPrint = device.bluetoothClass.deviceClass == 1664
                    if (!mDeviceAddressList.contains(address) && name != null && isPrint) {
                        // The address is recorded together with the row, so both lists hold the
                        // same devices.
                        mDeviceAddressList.add(address)
                        val myDevice: Device
                        // Only bonded devices keep BOND_BONDED; any other bond state, including
                        // bonding, is listed as BOND_NONE.
                        if (device.bondState == BluetoothDevice.BOND_BONDED) { //BONDED
                            myDevice = Device(device.name, device.address, BluetoothDevice.BOND_BONDED)
                        } else {
                            myDevice = Device(device.name, device.address, BluetoothDevice.BOND_NONE)
                        }
                        mDeviceList.add(myDevice)
                        this@PrintLabelActivity.runOnUiThread {
                            mDeviceAdapter.notifyDataSetChanged()
                        }
                    }
                } else if (BluetoothDevice.ACTION_PAIRING_REQUEST
                        .equals(action)
                ) { //connect and enter the pin
                    val address = device!!.address
                    // Only a listed printer whose pairing the user started here (last tapped row
                    // unpaired) is answered; any other request goes to the system prompt.
                    if (mLastState != BluetoothDevice.BOND_NONE || !mDeviceAddressList.contains(address)) return
                    try {
                        ClsUtils.setPin(
                            device.javaClass,
                            device,
                            "0000"
                        )
                        ClsUtils.setPairingConfirmation(
                            device.javaClass,
                            device, true
                        )
                        // abortBroadcast has an effect only on an ordered broadcast, where it
                        // keeps later receivers from handling this pairing request.
                        abortBroadcast()
                        // The row is shown as paired as soon as the PIN is supplied, before the
                        // bond finishes. Addresses are unique in the list, so only one row
                        // matches.
                        for (item in mDeviceList) {
                            if (address == item.deviceAddress) {
                                item.deviceStatus = BluetoothDevice.BOND_BONDED
                            }
                        }
                        this@PrintLabelActivity.runOnUiThread {
                            mDeviceAdapter.notifyDataSetChanged()
                            show("开始配对")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED
                        .equals(action)
                ) { //Connect to the device
                    val address = device!!.address
                    // Reacts only when the last tapped row was bonded, which means the
                    // connection came from this screen. A device already at 14 returns without
                    // refreshing.
                    if (mLastState == BluetoothDevice.BOND_BONDED && mDeviceAddressList.contains(address)) {
                        // Only the row with the connected address changes, and the loop stops
                        // after it.
                        for (deviceBean in mDeviceList) {
                            if (deviceBean.deviceAddress == address) {
                                if (deviceBean.deviceStatus == 14){
                                    return
                                }
                                deviceBean.deviceStatus = 14
                                this@PrintLabelActivity.runOnUiThread {
                                    mDeviceAdapter.notifyDataSetChanged()
                                }
                                break
                            }
                        }
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                        .equals(action)
                ) { //Disconnect
                    val address = device!!.address
                    if (mDeviceAddressList.contains(address)) {
                        for (deviceBean in mDeviceList) {
                            // flag is reset on every pass and set only for the matching row, so
                            // the refresh and the break happen at most once.
                            var flag = false
                            if (deviceBean.deviceAddress == address) { //Disconnect
                                // A device already paired returns early. Otherwise it falls back to
                                // paired if still bonded, or to unpaired if not.
                                if (deviceBean.deviceStatus == BluetoothDevice.BOND_BONDED) {
                                    return
                                }
                                // The bond state comes from the broadcast's device, not from the
                                // stored row.
                                if (device.bondState == BluetoothDevice.BOND_BONDED) { //BONDED
                                    deviceBean.deviceStatus = BluetoothDevice.BOND_BONDED
                                } else {
                                    deviceBean.deviceStatus = BluetoothDevice.BOND_NONE
                                }
                                flag = true
                            }
                            if (flag) {
                                runOnUiThread {
                                    mDeviceAdapter.notifyDataSetChanged()
                                }
                                break
                            }
                        }
                    }
                }
            }
        }

        this.registerReceiver(mReceiver, filter)
        // -1 marks that no row has an open printer yet; the tap handler skips resetting a previous
        // row while it holds -1.
        mLastConnectSuccessItemPosition = -1
    }


    /**
     * 设置弹窗的可视情况
     */
    internal fun changeLoadingVis(visible: Boolean) {
        // Touches a view, so callers that may run off the UI thread wrap it in runOnUiThread.
        if (visible) {
            rlLoading.visibility = View.VISIBLE
        } else {
            rlLoading.visibility = View.GONE
        }
    }

    /**
     * Clears both lists and refills them from bonded devices only, so unpaired discovery results
     * disappear until the next discovery. From the UI thread, runOnUiThread runs the block at
     * once, so the list is rebuilt before the call returns.
     */
    fun searchBluetoothDevice() {
        if (!mBluetoothAdapter!!.isEnabled) {
            // With Bluetooth off, the list is emptied and shown empty.
            mDeviceList.clear()
            this.mDeviceAddressList.clear()
            this.mDeviceAdapter.notifyDataSetChanged()
            return
        }
        mDeviceList.clear()
        this.mDeviceAddressList.clear()
        this.runOnUiThread {
            // Row indexes change on every rebuild, so the stored position is dropped. It stays -1
            // even when a row below gets status 14.
            mLastConnectSuccessItemPosition = -1
            val devices = mBluetoothAdapter!!.bondedDevices
            if (devices.size > 0) {
                for (item in devices) {
                    val address = item.address
                    val name = item.name
                    val isPrint = item.bluetoothClass.deviceClass == 1664
                    if (!mDeviceAddressList.contains(address) && name != null && isPrint) {
                        this@PrintLabelActivity.mDeviceAddressList.add(address)
                        val printer: Device
                        val isOnPrint =
                            mLastConnectSuccessDeviceName.isNotEmpty()
                        // Example: after printer "A" was opened, returning to the screen runs
                        // onResume. Row "A" gets 14 if mJCAPI.isConnection returns 0, and
                        // BOND_BONDED otherwise.
                        if (isOnPrint && mLastConnectSuccessDeviceName == name && mJCAPI!!.isConnection == 0) { // 连接正常
                            printer = Device(item.name, item.address, 14)
                        } else {
                            printer = Device(item.name, item.address, BluetoothDevice.BOND_BONDED)
                        }
                        this@PrintLabelActivity.mDeviceList.add(printer)
                    }
                }
            }
            this.mDeviceAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs on the main thread even when a
     * worker thread sends the message.
     */
    internal val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    runOnUiThread {
                        changeLoadingVis(true)
                    }
                    // Each case removes queued messages with the same code, so several quick taps
                    // show one overlay or message.
                    removeMessages(100)
                }

                101 -> {
                    show("开始连接打印机")
                    removeMessages(101)
                }

                102 -> {
                    show("开始配对")
                    removeMessages(102)
                }

                103 -> {
                    show("配对失败")
                    removeMessages(103)
                }


            }
        }
    }

    /**
     * Rebuilds the list on every return to the screen, for example after the system
     * enable-Bluetooth prompt.
     */
    override fun onResume() {
        super.onResume()
        searchBluetoothDevice()
    }

    /**
     * Pending handler messages are dropped so nothing is shown after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onHttpData() {
    }

    override fun onHttpResult(tag: Int, obj: JSONObject, msg: String) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvQtlSub -> {
                // The count must be an integer; toInt throws on empty or non-numeric text. Minus
                // stops at 1, e.g. 5 becomes 4 but 1 stays 1.
                val tv = findViewById<EditText>(R.id.etPrintNum).text.toString()
                if (tv.toInt() != 1) {
                    val sub = tv.toInt() - 1
                    findViewById<EditText>(R.id.etPrintNum).setText("$sub")
                }
            }
            R.id.tvQtlPlus -> {
                val plus = findViewById<EditText>(R.id.etPrintNum).text.toString()
                // Plus stops at 999, e.g. 998 becomes 999 and 999 stays.
                if (plus.toInt() != 999) {
                    val printNum = plus.toInt() + 1
                    findViewById<EditText>(R.id.etPrintNum).setText("$printNum")
                }
            }

            R.id.tvSearchPrint -> {
                chechBluetooth()
            }

            R.id.rlLoading -> {
                // Lets the user dismiss an overlay that no callback has hidden.
                this@PrintLabelActivity.rlLoading.visibility = View.GONE
            }
            R.id.tvOffPrint -> {
                // Closes the printer, then rebuilds the list, and the stored-name check there uses
                // isConnection to decide whether the row keeps status 14.
                mJCAPI!!.close()
                searchBluetoothDevice()
            }

            R.id.btPrint -> {
                if (isLink) {
                    // 立即打印
                    mPrintQuantity = this.etPrintNum.text.toString().trim()
                    // Zero or an empty field is rejected here. A negative typed value reaches
                    // printLabel, where commitJob falls back to 1 copy.
                    if ((mPrintQuantity.toIntOrNull() ?: 0) == 0) {
                        show("请输入大于0的打印数量")
                        return
                    } else {
                        printLabel()
                    }
                } else {
                    show("请先连接打印机")
                }
            }


        }
    }

    private fun printLabel() {

        runOnUiThread {
            changeLoadingVis(true)
        }


        // With the defaults 40 by 60, type 1 prints at 40 by 60. Type 2 with orientation 0 gives
        // 40 by 55, and with 90 or 270 it gives 35 by 60.
        var pw = mLabelWidth.toDouble()
        var pl = mLabelHeight.toDouble()
        if (mPrintLabelType == 2) {
            if (mLabelOrientation == 0) {
                pl -= 5
            } else {
                if (mLabelOrientation == 90 || mLabelOrientation == 270) {
                    pw -= 5
                } else {
                    pl -= 5
                }
            }
        }
        // 设置标签大小
        mJCAPI!!.startJob(
            pw,
            pl,
            mLabelOrientation
        )
        // startJob, then startPage, the drawing calls, endPage and commitJob must come in this
        // order. Both text calls use mTextX and mLabelWidth - 2, which is 38 for the default
        // width. The body's y is mTextY + 8, which is 10 with the defaults.
        mJCAPI!!.startPage()

        //公司名称
        mJCAPI!!.drawText(
            companyName,
            mTextX.toDouble(),
            mTextY.toDouble(),
            mLabelWidth.toDouble() - 2,
            8.0,
            mFontSize.toDouble(),
            0.0,
            1f,
            0,
            0,
            0,
            true,
            ""
        )

        // 内容
        mJCAPI!!.drawText(
            printInfo,
            mTextX.toDouble(),
            mTextY.toDouble() + 8,
            mLabelWidth.toDouble() - 2,
            24.0,
            mFontSize.toDouble(),
            0.0,
            1.4f,
            0,
            0,
            0,
            true,
            ""
        )

        // The QR code holds the order JSON, and its fixed numbers do not change with the label
        // size or orientation.
        mJCAPI!!.drawQrCode(orderIdAndCustomCode, 10.0, 38.0, 18.0, 0)
        // commitJob sends the copy count, mPrintLabelType and 3. Completion or errors then arrive
        // in mPrintCallback, which hides the overlay.
        mJCAPI!!.endPage()

        // 打印
        mJCAPI!!.commitJob(
            if (mPrintQuantity.toInt() <= 0) 1 else mPrintQuantity.toInt(),
            mPrintLabelType,
            3,
            mPrintCallback
        )

    }

    /**
     * Shows a message pointing to the top-left back control and returns true.
     */
    override fun onKeyDown(): Boolean {
        show("按左上角返回")
        return true
    }

    override fun onRefresh() {
    }
}
