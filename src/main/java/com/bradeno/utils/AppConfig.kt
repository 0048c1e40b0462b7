/*
 * Holds app-wide settings and helpers in one lazily created shared instance: storage paths, the
 * server base addresses, a reused toast, JSON handling, endpoint lookup by number, image loading
 * and text-to-speech. init must run first, because it stores the context, builds the paths and
 * creates the toast that showHint uses. Network calls go through queuePost, which posts a JSON
 * body to HTTP plus a relative path and passes the reply to httpResult, where ErrorInfo.Status
 * decides whether the listener gets a positive or a negated tag. The picker helpers build their
 * dialog first and show it only after that reply has filled the items. Two independent one-second
 * countdowns share a single Handler and are told apart by message codes 1 and 2.
 */
package com.bradeno.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.GoodsAdapter
import com.bradeno.entity.PickerEntity
import com.bradeno.interfaces.ResultListener
import com.bradeno.interfaces.SelectListener
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File

import org.json.JSONObject

/**
 * Used through get(), so every field is shared, mutable state seen by all callers of the one
 * instance.
 */
class AppConfig {

    companion object {
        private var sInstance: AppConfig? = null

        /**
         * Creates the instance on the first call, checking again inside the lock so two threads
         * passing the first null check still build only one; every later call returns that same
         * object.
         */
        fun get(): AppConfig? {
            if (sInstance == null) {
                synchronized(AppConfig::class.java) {
                    if (sInstance == null) {
                        sInstance = AppConfig()
                    }
                }
            }
            return sInstance
        }
    }

    /**
     * Set only by init and null until it runs.
     */
    var context: Context? = null
    //程序文件夹目录
    var PATH_APP_ROOT: String? = null
    //下载文件夹目录
    var PATH_APP_DOWNLOAD: String? = null
    //图片文件夹目录
    var PATH_APP_IMAGE: String? = null
    //缓存文件夹
    var PATH_APP_CACHE: String? = null
    //toast弹窗变量
    private var toast: Toast? = null

    //服务器地址配置
    var HTTP: String = SaveDataUtil.get()!!.https
    //图片服务器地址配置
    var IMAGE_HTTP: String = SaveDataUtil.get()!!.imgHttps
    //开启日志输出
    private val isLog = false

    //---------- 下面是配置项

    var callBack: SelectListener? = null
    /**
     * Remaining count of the first countdown; start sets it and checkMessage lowers it once per
     * tick, so it ends at -1 after a run finishes.
     */
    var index = 0
    //倒计时消息处理
    private val handler = object : Handler() {
        // The no-argument Handler posts to the looper of the thread that created this instance, so
        // ticks and their callbacks run on that thread; code 1 drives the start countdown and code
        // 2 the startTime one.
        override fun handleMessage(msg: Message) {
            checkMessage(msg.what)
        }
    }

    /**
     * Must run before showHint, which dereferences the toast created here, and before anything
     * reads the PATH_ values, which stay null until then.
     */
    fun init(c: Context) {
        // 初始化
        this.context = c
        // Every path ends with a separator, so file names can be appended directly. For example, a
        // root of R gives R/Android/data/com.bradeno/Download/.
        PATH_APP_ROOT = FileUtils.getAppRootPath(c).absolutePath + File.separator +
                "Android" + File.separator + "data" + File.separator +
                "com.bradeno" + File.separator
        PATH_APP_DOWNLOAD = PATH_APP_ROOT + "Download" + File.separator
        PATH_APP_IMAGE = PATH_APP_ROOT + "Images" + File.separator
        PATH_APP_CACHE = PATH_APP_ROOT + "Cache" + File.separator
        // One Toast is kept and reused, so showHint changes the text of this instance instead of
        // creating a new toast for each call.
        toast = Toast.makeText(c, "初始化", Toast.LENGTH_SHORT)
        // The speech engine is set up here as well, so playText depends on init having run;
        // playText catches whatever it throws.
        IFlyTTS.get()!!.init(c)
    }

    fun isLog(): Boolean {
        return isLog
    }

    //拨打电话了
    fun skipPhone(phone: String): Intent {
        // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE permission;
        // the intent is only built here, and the caller must start it.
        return Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
    }

    /**
     * Listener and count of the second countdown, used by startTime and message code 2.
     */
    var callBackTime: SelectListener? = null
    var indexTime = 0

    //选择常用名称/常用包装
    fun selectGoods(tag: Int, view: View, context: Context, data: List<PickerEntity>, listener: SelectListener) {
        //data :具体的数据
        //listener :选择的监听,返回选中项的名称和key
        //tag : 1为常用名称,其他为常用包装
        val goodsAdapter = GoodsAdapter(data)

        //选择商品popupWindow
        val goodsView = LayoutInflater.from(context).inflate(R.layout.select_goods, null)
        // Focusable popup as wide as its parent and as tall as its content; being focusable it
        // receives touches and the back key before the screen behind it.
        val popWindow = PopupWindow(goodsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val titleHint = goodsView.findViewById<TextView>(R.id.goodsTitleHint)
        // Only tag 1 gets the name title; every other value, such as 0 or 2, shows the packaging
        // title.
        if (tag == 1) {
            titleHint.text = "选择常用名称"
        } else {
            titleHint.text = "选择常用包装"
        }
        val cancel = goodsView.findViewById<ImageView>(R.id.cancel)
        cancel.setOnClickListener {
            popWindow.dismiss()
        }

        val goodsRecyclerView = goodsView.findViewById<RecyclerView>(R.id.goodsRecyclerView)
        // Four columns, so for example nine entries fill rows of 4, 4 and 1.
        val gridLayoutManager = GridLayoutManager(context, 4)
        goodsRecyclerView.layoutManager = gridLayoutManager
        goodsRecyclerView.adapter = goodsAdapter
        //设置监听
        goodsAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            listener.onResult(tag, data[position].nameHint, data[position].operateKey)
            // The listener gets the tag, nameHint and operateKey of data[position] before the
            // popup closes, so position must index the same list the adapter was built from.
            popWindow.dismiss()
        }

        popWindow.isOutsideTouchable = true
        popWindow.isTouchable = true
        // Fully transparent background; older Android versions need a non-null background for
        // outside touches to dismiss the popup.
        popWindow.setBackgroundDrawable(ColorDrawable(0))
        // Shown at the bottom of the window that holds view; view supplies only the window, not
        // the position.
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    //获取时间选择调用回调
    fun selectTime(tag: Int, context: Context, listener: SelectListener) {
        // items1 holds the first wheel, one entry per AppBasicKey, and items2 the second, with
        // items2[i] listing the values for items1[i]; both stay empty until the request returns.
        var items1 = ArrayList<PickerEntity>()
        var items2 = ArrayList<ArrayList<PickerEntity>>()
        var key = "LoadTime"
        var title = "装货时间选择" //标题显示
        // Tag 0 and any tag other than 1 keep the loading-time key and title; tag 1 switches to
        // the arrival one and sends {"AppBasicInfoType":"UnLoadTime"}.
        if (tag == 0) {
            key = "LoadTime"
            title = "装货时间选择"
        } else if (tag == 1) {
            key = "UnLoadTime"
            title = "到达时间选择"
        }
        //条件选择器初始化
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            listener.onResult(tag, items1[options1].operateCaption, items2[options1][option2].operateCaption)
        })
                .setTitleText(title)
                .setContentTextSize(18)//设置滚动文本文字大小
                .setDividerColor(Color.parseColor("#352e55"))//设置分割线的颜色
                .setSelectOptions(0, 0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.parseColor("#352e55"))
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#FF0100"))
                .setSubmitColor(Color.parseColor("#FF0100"))
                .setTextColorCenter(Color.RED)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x50000000) //设置外部遮罩颜色
                .setLineSpacingMultiplier(3.0f)
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    //滚动监听
                    override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    }
                })
                .build<PickerEntity>()

        // The picker is filled and shown only inside this reply handler, so nothing appears if the
        // request yields no parsable body; this handler reads ReturnValue whatever the sign of the
        // tag it receives.
        queuePost(999, "Basic/GetBaseInfo", "{\"AppBasicInfoType\":\"$key\"}", object : ResultListener {
            override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
                val array = json.optJSONArray("ReturnValue")
                // A missing ReturnValue makes array null here; the resulting exception is caught
                // in httpResult, so no picker is shown.
                val size = array.length()
                for (i in 0 until size) {
                    val valueItem = array.optJSONObject(i)
                    val timeKey = valueItem.optString("AppBasicKey")
                    items1.add(PickerEntity(timeKey))

                    val timeValue = valueItem.optJSONArray("AppBasicValue")
                    val timeValueCount = timeValue.length()
                    val itemList = ArrayList<PickerEntity>()
                    for (time in 0 until timeValueCount) {
                        // Each value is taken with toString, so a numeric entry such as 8 becomes
                        // the label "8".
                        val item = timeValue[time].toString()
                        itemList.add(PickerEntity(item))
                    }
                    // items2 grows in the same loop pass as items1, keeping the two lists the same
                    // length and aligned by index, which the selection callback relies on when it
                    // reads items2[options1][option2].
                    items2.add(itemList)
                }
                //添加逻辑完成
                pvOptions.setPicker(items1, items2)//添加数据
                pvOptions.show()
            }
        })

    }

    //按keyType获取配置项并弹出选择器
    fun selectReturnOrderType(tag: Int, context: Context, keyType: String, listener: SelectListener) {
        // Single-level picker; the selection callback returns operateKey and then operateCaption
        // of the chosen item, in that order.
        var items1 = ArrayList<PickerEntity>()
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            listener.onResult(tag, items1[options1].operateKey, items1[options1].operateCaption)
        })
                .setTitleText("选择回单方式")
                .setContentTextSize(18)//设置滚动文本文字大小
                .setDividerColor(Color.parseColor("#352e55"))//设置分割线的颜色
                .setSelectOptions(0, 0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.parseColor("#352e55"))
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.parseColor("#FF0100"))
                .setSubmitColor(Color.parseColor("#FF0100"))
                .setTextColorCenter(Color.RED)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x50000000) //设置外部遮罩颜色
                .setLineSpacingMultiplier(3.0f)
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    //滚动监听
                    override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    }
                })
                .build<PickerEntity>()

        // Built with JSONObject so keyType is quoted and escaped; keyType abc gives
        // {"KeyType":"abc"}.
        queuePost(999, "Basic/KeyValueList", JSONObject().put("KeyType", keyType).toString(), object : ResultListener {
            override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
                val array = json.optJSONArray("ReturnValue")
                val size = array.length()
                for (i in 0 until size) {
                    val valueItem = array.optJSONObject(i)
                    val operateKey = valueItem.optString("OperateKey")
                    val operateCaption = valueItem.optString("OperateCaption")
                    items1.add(PickerEntity(operateKey, operateCaption))
                }
                //添加逻辑完成
                pvOptions.setPicker(items1)//添加数据
                pvOptions.show()
            }
        })
    }

    //以Json请求体发送POST请求
    fun queuePost(tag: Int, url: String, body: String, listener: ResultListener?) {
        // The path is appended to HTTP exactly as given, with no separator inserted, and HTTP is
        // read at call time.
        Kalle.post(HTTP + url).body(JsonBody(body)).perform(object : SimpleCallback<String>() {
            override fun onResponse(response: SimpleResponse<String, String>?) {
                // Only the success body is forwarded; when there is none, httpResult receives
                // null, JSONObject throws inside its try and the listener is not called.
                val s = response!!.succeed()
                httpResult(tag, s, listener)
            }
        })
    }

    /**
     * When ErrorInfo.Status is true the listener gets the negated tag and ErrorInfo.Message, for
     * example 999 becomes -999; otherwise it gets the tag unchanged and an empty message, so
     * callers tell the cases apart by sign. A null listener skips parsing entirely, while invalid
     * JSON, a missing ErrorInfo or an exception thrown by the listener itself all end in the catch
     * without another call.
     */
    fun httpResult(tag: Int, jsonResult: String?, listener: ResultListener?) {
        if (listener != null) {
            try {
                val json = JSONObject(jsonResult)
                val jsonError = json.optJSONObject("ErrorInfo")
                if (jsonError.optBoolean("Status")) {
                    val hint = jsonError.optString("Message")
                    listener.onHttpResult(-tag, json, hint)
                } else {
                    listener.onHttpResult(tag, json, "")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * UPPER_CAMEL_CASE maps a Kotlin field such as operateKey to the JSON key OperateKey, the
     * style of keys read in selectReturnOrderType; this one instance is shared through json().
     */
    private var gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create() //初始化Gson对象,建议在对象初始化的时候设置如SerializeNulls等特性
    fun json(): Gson {
        return gson
    }

    /**
     * 获取对应key的TabBarIcon
     */
    fun getTabBarIcon(key: String?): Int {
        // Default for a null key and any key not listed; for example "CustomerOrder" gives the
        // order icon while "Settings" falls back to the main icon.
        var round = R.drawable.home_tab_main
        if (key != null) {
            when (key) {
                "CompanyMain", "DriversForBigMain" -> round = R.drawable.home_tab_main
                "CustomerOrder", "DriversForBigOrder" -> round = R.drawable.home_tab_order
                "CompanyStore" -> round = R.drawable.home_tab_store
                "My" -> round = R.drawable.home_tab_my
            }
        }
        return round
    }

    //倒计时,先用当前值判断再自减
    private fun checkMessage(what: Int) {
        // The test uses the count before decrementing and the callback gets the value after it, so
        // start(3) reports 2, 1 and 0 at one-second spacing; then one more tick finds 0, leaves
        // the count at -1 and posts nothing further.
        when (what) {
            1 -> {
                if (index-- > 0) {
                    sendMessage(1000)
                    callBack?.onResult(index, "", "")
                }
            }
            // Same rule for the second countdown, which keeps its own count and listener, so both
            // can run at once.
            2 -> {
                if (indexTime-- > 0) {
                    sendMessageTime(1000)
                    callBackTime?.onResult(indexTime, "", "")
                }
            }
        }
    }

    //发送倒计时
    private fun sendMessage(time: Long) {
        handler.sendEmptyMessageDelayed(1, time)
    }

    //发送倒计时
    private fun sendMessageTime(time: Long) {
        handler.sendEmptyMessageDelayed(2, time)
    }

    /**
     * Clearing pending code-1 messages first makes a restart replace a running countdown instead
     * of running two chains; the first tick comes after 1 ms, and start(0) reports nothing because
     * that tick finds 0.
     */
    fun start(position: Int, callBack: SelectListener) {
        this.callBack = callBack
        index = position
        handler.removeMessages(1)
        sendMessage(1)
    }

    /**
     * Counts below 1, including 0 and negatives, are raised to 1, so the listener always gets at
     * least one call, reporting 0; pending code-2 messages are cleared first so a restart replaces
     * the running chain.
     */
    fun startTime(position: Int, callBack: SelectListener) {
        this.callBackTime = callBack
        indexTime = if (position > 0) {
            position
        } else {
            1
        }
        handler.removeMessages(2)
        sendMessageTime(1)
    }

    //根据tag获取接口地址,未匹配时返回空字符串
    fun getHttpUrl(tag: Int): String {
        // Unlisted codes such as 4 or 23 give an empty string rather than a bare HTTP, and several
        // codes share a path, for example 42 and 43, 54 and 55, or 56 and 562; tag 3 gives HTTP
        // plus "CompanyVehicle".
        return when (tag) {
            1 -> HTTP + "Basic/GetApplicationInfo"
            2 -> HTTP + "Register/SendMsg"
            3 -> HTTP + "CompanyVehicle"
            8 -> HTTP + "Certification/GetParentCompanys"//获取父级绑定信息
            9 -> HTTP + "Certification/GetCompany"//获取邀请码绑定信息
            10 -> HTTP + "SpecialLineOrder/Receive"//专线（物流团队）接单
            11 -> HTTP + "SpecialLineOrder/Appoint"//专线（物流团队）指派
            12 -> HTTP + "SpecialLineOrderForCustomer/OrderDetail"//货主订单详情
            13 -> HTTP + "SpecialLineOrderForCustomer/OrderTrack"//货主运单追踪
            14 -> HTTP + "SpecialLineOrderForCustomer/AlterOrder"//货主当运单修改
            15 -> HTTP + "StationLetterInfo/Update"//更新站内信
            16 -> HTTP + "StationLetterInfo/FindList"//站内信列表
            17 -> HTTP + "StationLetterInfo/Find"//站内信详情
            18 -> HTTP + "SpecialLineOrder/SamllOrderList"//车辆自己整车搜索
            19 -> HTTP + "SpecialLineOrderForCustomer/SureOrder"//货主确认订单
            20 -> HTTP + "SpecialLineOrder/SamllOrderDetail"//专线小运单详情
            21 -> HTTP + "SpecialLineOrder/SamllOrderTrack"//专线/小运单追踪
            22 -> HTTP + "SpecialLineOrder/AlterOrder"//小运单当运单修改
            24 -> HTTP + "SpecialLineOrderForCar/OrderList"//车辆运单列表筛选
            25 -> HTTP + "SpecialLineOrder/HandleOrderList"//处理后运单列表
            26 -> HTTP + "SpecialLineOrder/HandleOrderDetail"//处理后运单详情
            27 -> HTTP + "SpecialLineOrder/ReceiveDetail"//专线小运单详情
            28 -> HTTP + "Address/GetConsigneeList"//查询分配司机配货地址
            29 -> HTTP + "Address/UpdateConsignee"//更新收货地址
            30 -> HTTP + "SpecialLineStatistics/CompanyFirstStatistics" //获取事业单位/专线首页数据
            31 -> HTTP + "SpecialLineOrder/AddOrderTrack"//添加运单状态
            32 -> HTTP + "SpecialLineOrderForCar/OrderDetail"//单独获取运单详情
            33 -> HTTP + "Address/GetRouteList"//查询配置线路
            34 -> HTTP + "SpecialLineLoadOrder/OrderList" //专线星级成员整车运单
            35 -> HTTP + "UserCashBalance/GetBalance" //获取金额平台方数据
            36 -> HTTP + "SpecialLineOrderForCar/Navigation" //获取导航完成数据
            37 -> HTTP + "SpecialLineOrderForCar/PickUp" //提货
            38 -> HTTP + "SpecialLineOrderForCar/Delivery" //卸货完成状态修改
            39 -> HTTP + "CompanyVehicle/UpLocation" //更新车辆定位信息
            40 -> HTTP + "SpecialLineOrderForCar/ReserveOrder" //车辆预约整车
            41 -> HTTP + "SpecialLineLoadOrder/OrderDetail" //专线星级成员整车详情
            42 -> HTTP + "SpecialLineLoadOrder/SamllOrderList" //专线星级成员整车小运单详情
            43 -> HTTP + "SpecialLineLoadOrder/SamllOrderList" //专线星级成员整车小运单列表
            44 -> HTTP + "SpecialLineLoadOrder/OrderTrack" //专线星级成员整车运单追踪
            45 -> HTTP + "Register/UpdatePayPwd" //忘记支付密码
            46 -> HTTP + "Payment/Pay" //APP支付签名统一
            47 -> HTTP + "UserCashBalance/RechargeList" //充值记录
            48 -> HTTP + "InvoiceInfo/GetInvoiceList" //开票信息表（编辑）
            49 -> HTTP + "InvoiceInfo/GetInvoiceHistoryList" //开票申请列表
            50 -> HTTP + "Address/FindDeliveryAddressList" //常用发货地址列表
            51 -> HTTP + "UserBankCard/GetUserBankList" //银行卡信息列表
            52 -> HTTP + "SpecialLineLoadOrderForCar/OrderList" //车辆专线运单列表检索
            53 -> HTTP + "SpecialLineLoadOrderForCar/SamllOrderDetail" //车辆专线小运单详情
            54 -> HTTP + "SpecialLineLoadOrderForCar/SamllOrderList" //车辆专线小运单列表
            55 -> HTTP + "SpecialLineLoadOrderForCar/SamllOrderList" //车辆专线小运单订单列表
            56 -> HTTP + "InvoiceInfo/GetInvoiceOfCost" //获取开票费用
            57 -> HTTP + "InvoiceInfo/AddInvoiceHistory" //开票申请
            58 -> HTTP + "Address/UpdateDeliveryAddress" //修改/添加发货地址
            59 -> HTTP + "Address/FindDeliveryAddressList" //发货地址列表
            60 -> HTTP + "Address/FindDeliveryAddress" //单个发货地址详情
            61 -> HTTP + "Certification/AlterOther" //用户认证其他证件信息确认
            62 -> HTTP + "UserCashBalance/BalanceList" //金额流水信息
            63 -> HTTP + "UserBankCard/GetUserBankList" //获取银行列表信息
            64 -> HTTP + "Register/CheckPayPwd" //检验支付密码
            65 -> HTTP + "UserBankCard/BankInfoList"  //银行卡列表信息
            66 -> HTTP + "UserBankCard/BankInfoOfPic"  //快速识别银行卡
            67 -> HTTP + "UserBankCard/BranchList"  //开户行列表信息
            68 -> HTTP + "UserBankCard/AddBankCard"  //创建用户银行卡信息
            69 -> HTTP + "Address/UpdateDeliveryAddress"  //修改/添加收货地址
            70 -> HTTP + "InvoiceInfo/GetInvoicePay"  //收票费用
            71 -> HTTP + "InvoiceInfo/AddInvoice"  //开票信息表
            72 -> HTTP + "SpecialLineLoadOrder/AcceptAgreement"  //接受调货协议
            73 -> HTTP + "InvoiceInfo/AddInvoiceHistory"  //开票申请
            74 -> HTTP + "SpecialLineOrderForCar/SignOrder"  //签单
            75 -> HTTP + "SpecialLineLoadOrderForCar/OrderDetail"  //车辆专线运单详情
            76 -> HTTP + "SpecialLineLoadOrderForCar/Receive"  //车辆专线运单接收
            77 -> HTTP + "SpecialLineLoadOrderForCar/Departure"  //发车
            78 -> HTTP + "SpecialLineLoadOrderForCar/SignOrder"  //回单整票提交
            79 -> HTTP + "SpecialLineLoadOrderForCar/BatchUnLoadOrder"  //批量开始卸货
            80 -> HTTP + "SpecialLineLoadOrderForCar/SignSmallOrderPage"  //全部回单列表
            81 -> HTTP + "SpecialLineLoadOrderForCar/SignOrderPage"  //运单回单列表
            82 -> HTTP + "Payment/FindPay"  //支付查询
            83 -> HTTP + "SpecialLineLoadOrder/ConfirmGoods"  //确认收货
            84 -> HTTP + "CashApplyOrder/ApplyMax"  //提现单申请了金额
            85 -> HTTP + "CashApplyOrder"  //提现单分页列表查询
            86 -> HTTP + "Register/UpdateUser"  //更新用户姓名
            87 -> HTTP + "Register/UpdatePromoterUrl"  //星级用户客户推广
            88 -> HTTP + "SpecialLineLoadOrderForCar/BatchUnLoadOrder"  //批量开始卸货提交
            89 -> HTTP + "SpecialLineLoadOrderForCar/BatchCancelUnLoadOrder"  //批量取消卸货
            90 -> HTTP + "SpecialLineOrder/BigCarDirect"  //大司机配货
            91 -> HTTP + "CashApplyOrder/FindList"  //提现单明细列表
            92 -> HTTP + "Promoter"  //推广信息
            93 -> HTTP + "Promoter/CompanyCustomer"  //客户列表查询
            94 -> HTTP + "SpecialLineOrder/ConfirmOrder"  //确认下单
            95 -> HTTP + "SpecialLineOrderForCar/ProgressOrder"  //运单进度条状态
            96 -> HTTP + "SpecialLineDeliveryOrder/SamllOrderList"  //车辆司机配货小运单
            97 -> HTTP + "SpecialLineDeliveryOrder/OrderList"  //车辆司机配货整车运单
            98 -> HTTP + "SpecialLineDeliveryOrder/OrderDetailSamllOrderList"  //车辆司机整车详情小运单列表
            100 -> HTTP + "SpecialLineDeliveryOrder/OrderDetail"  //车辆司机配货整车运单详情
            101 -> HTTP + "SpecialLineDeliveryOrder/Cancel"  //配货订单取消
            102 -> HTTP + "SpecialLineDeliveryOrder/ConfirmGoods"  //配货订单确认收货
            103 -> HTTP + "SpecialLineOrderForCar/DeliveryOrderDetail"  //车辆配货订单详情
            104 -> HTTP + "SpecialLineOrderForCar/OrderDetailSamllOrderList"  //车辆整车详情小运单全部列表
            105 -> HTTP + "SpecialLineOrderForCar/CheckDeliveryOrder"  //查询运单是否存在配货订单
            106 -> HTTP + "SpecialLineOrderForCar/HandleDeliveryOrder"  //处理配货订单
            107 -> HTTP + "SpecialLineLoadOrderForCar/SignSamllOrder"  //小运单签收
            108 -> HTTP + "SpecialLineOrderForCustomer/ConfirmGoods"  //直接下单确认收货
            109 -> HTTP + "SpecialLineLoadOrder/ScanCode"  //扫码操作
            110 -> HTTP + "SpecialLineOrderForCustomer/Invalid"  //作废运单
            111 -> HTTP + "SpecialLineOrder/Cancel"  //运单取消
            112 -> HTTP + "SpecialLineOrderForArrive/OrderList"  //车辆到达专线运单列表
            113 -> HTTP + "SpecialLineOrderForArrive/OrderDetail"  //车辆到达运单详情
            114 -> HTTP + "SpecialLineOrderForArrive/SamllOrderList"  //小运单列表
            115 -> HTTP + "SpecialLineOrderForArrive/SamllOrderList"  //小运单全部列表
            116 -> HTTP + "SpecialLineOrderForArrive/ConfirmGoods"  //调货整车确认收货
            562 -> HTTP + "InvoiceInfo/GetInvoiceOfCost" //获取开票费用
            else -> ""
        }
    }

    fun JsonStringToList(data: String?): List<String> {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the List<String> element type at runtime, which
        // erasure would drop from a plain class object; for example ["a","b"] yields a two-element
        // list.
        val type = object : TypeToken<List<String>>() {

        }.type
        return gson.fromJson(data, type)
    }

    //将list转换为json格式字符串
    fun listToJsonString(list: List<String?>?): String {
        // A default Gson is enough here because naming policies rename only object fields and the
        // list holds plain strings; ["a","b"] becomes the text ["a","b"].
        val gson = Gson()
        return gson.toJson(list)
    }

    //语音文字朗读
    fun playText(text: String?) {
        try {
            // Any exception, including the one from a null IFlyTTS.get(), is caught and ignored,
            // so failed speech leaves no trace.
            IFlyTTS.get()!!.playText(text)
        } catch (e: Exception) {
        }
    }

    //加载网络图片数据
    fun loadImage(imageView: ImageView, url: String?) {
        // A null or empty URL returns early and leaves whatever the view already shows; otherwise
        // surrounding spaces are trimmed, and app_default shows while loading and if loading
        // fails.
        if (url.isNullOrEmpty()) {
            return
        }
        // Glide.with ties the request to the lifecycle of the view's context.
        Glide.with(imageView.context).load(url.trim()).error(R.mipmap.app_default).placeholder(R.mipmap.app_default).into(imageView)
    }

    //显示提示
    fun showHint(hint: String) {
        // Throws if init has not run, since the toast is created only there.
        toast!!.setText(hint)
        toast!!.show()
    }
}
