/*
 * A login screen that first shows a start image, then accepts a phone number and an SMS code, or
 * logs in silently with a stored user id. Two flags, isStartImg and isGetInfo, join two
 * independent events, the end of the start image and a successful login. Whichever of them arrives
 * second opens HomeActivity. The code-request cooldown is stored as an absolute deadline in
 * persistent storage, and timeNumber turns it back into remaining seconds each time it runs. Tags
 * 100 and 101 are network replies handled in onHttpResult; tags 1 and 10 come from AppConfig into
 * onResult.
 */
package com.bradeno.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.jpush.android.api.JPushInterface

import com.bradeno.R
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.my.MySettingAgreementHint
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.MapLocation
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class LoginActivity : BaseActivity(), SelectListener {

    override fun onLayout(): Int {
        return R.layout.activity_login
    }

    override fun onInit() {
        barTxtWhite()
        // An empty listener makes the start image consume taps while it is shown.
        findViewById<ImageView>(R.id.startImg).setOnClickListener {}
        findViewById<ImageView>(R.id.startImg).background = FileUtils.getResDrawable(context, R.mipmap.app_start_img)
        // Callbacks from this come back through onResult, where tag 1 marks the start image as
        // finished and tag 10 closes the screen.
        AppConfig.get()!!.start(4,this)

        findViewById<TextView>(R.id.register).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The stored user id is cleared before the registration dialog opens.
                SaveDataUtil.get()!!.saveUserId("")
                LoginRegisterCompany(mobilePhoneTxt,this@LoginActivity).show(supportFragmentManager, "RegisterActivity")
            }
        })
        MapLocation.init(context)
        MapLocation.getInstance()?.initLocation()
        findViewById<Button>(R.id.getCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val get_code_ok: String = findViewById<Button>(R.id.getCode).text.toString()
                // The button text doubles as state: only the idle label, restored when the
                // countdown reaches 0, lets a new code be requested; otherwise the countdown
                // display is simply restarted.
                if ("获取验证码".equals(get_code_ok.trim())) { //60秒后才能再次获取验证码
                    mobilePhoneTxt = findViewById<EditText>(R.id.phone).text.toString().trim()
                    if (idphone(mobilePhoneTxt)) { //将倒计时语句放到判断语句里面，防止输入错误信息时按钮倒计时也跟着走
                        findViewById<Button>(R.id.getCode).text = "60"
                        // The deadline is now plus 62000 ms, so timeNumber then passes 62 seconds,
                        // even though the label was just set to "60".
                        SaveDataUtil.get()!!.savePerpetualLong("VerifyCategoryTimeLogin", 62000+System.currentTimeMillis())
                        timeNumber()

                        val data = "{\"MobilePhone\":\"" + mobilePhoneTxt + "\"," + "\"VerifyCategory\":\"" + "Login" + "\"}"
                        queuePost(100, "加载中...", "Register/SendMsg", data, this@LoginActivity)

                    } else {
                        show("请输入正确的手机号码")
                    }
                } else {
                    timeNumber()
                }
            }
        })
        findViewById<Button>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val phone = findViewById<EditText>(R.id.phone)
                val phoneTxt = phone.text.trim()
                val code = findViewById<EditText>(R.id.code)
                val codeTxt = code.text.trim()
                // The phone number must be exactly 11 characters and start with "1", e.g. "1"
                // followed by ten digits passes, while a 10-character entry is rejected.
                if (phoneTxt.length != 11 || "1" != phoneTxt.subSequence(0, 1).toString()) {
                    show("请输入正确的手机号码")
                    return
                }
                // A code of 4 or more characters is sent; 3 or fewer only shows the prompt.
                if (codeTxt.length > 3) { // 隐藏键盘
                    hideKeyboard()
                    var data = "{\"MobilePhone\":\"" + phoneTxt + "\","
                    data += "\"CustomCode\":\"" + codeTxt + "\","
                    // The device is identified by the stored push registration id.
                    data += "\"DeviceCustomCode\":\"" + SaveDataUtil.get()!!.jPushId + "\"}"
                    queuePost(101, "加载中...", "Register/Login", data,this@LoginActivity)
                } else {
                    show("请输入验证码")
                }
            }
        })

        // A push registration id is fetched only when none has been stored yet.
        if (SaveDataUtil.get()!!.jPushId!!.isEmpty()) {
            SaveDataUtil.get()!!.saveJPushId(JPushInterface.getRegistrationID(context))
        }
        // This resumes any countdown still running from an earlier visit.
        timeNumber()
    }

    private fun timeNumber() {
        // Integer division truncates, e.g. 61500 ms left gives 61; once the deadline has passed
        // the value is zero or negative.
        AppConfig.get()!!.startTime(((SaveDataUtil.get()!!.getPerpetualLong("VerifyCategoryTimeLogin") - System.currentTimeMillis()) / 1000).toInt(),
                object :SelectListener{
            override fun onResult(tag: Int, key: String, value: String) {
                // Tag 0 restores the idle label that the code button checks for.
                if (tag == 0) {
                    findViewById<Button>(R.id.getCode).text = "获取验证码"
                } else {
                    findViewById<Button>(R.id.getCode).text = tag.toString()
                }
            }
        })
    }


    /**
     * Auto-login sends the stored user id instead of phone and code, under the same tag 101, so
     * the reply goes through the same handling.
     */
    private fun checkLoginState(){
        if (userId.isNotEmpty()){
            queuePost(101, "", "Register/Login",
                    "{\"UserInfoCode\":\"" +userId + "\",\"DeviceCustomCode\":\"" + SaveDataUtil.get()!!.jPushId + "\"}",this@LoginActivity)
        }
    }

    var mobilePhoneTxt=""
    override fun onRefresh() {}

    override fun onHttpData() {
        checkLoginState()
    }

    override fun onHttpResult(tag: Int, jsonObject: JSONObject, msg: String) {
        when (tag) {
            100 -> { //获取验证码
                val returnValue = jsonObject.optJSONObject("ReturnValue")
                //获取验证码的请求
                // The code goes to the phone by SMS only; the user types it in.
                if (returnValue.optBoolean("IsSuccess")) {
                    show("获取成功,请注意查看短信")
                } else {
                    // A failed code request is treated as an unregistered number, and registration
                    // opens with the typed phone.
                    show("需要注册后才能登录")
                    SaveDataUtil.get()!!.saveUserId("")
                    LoginRegisterCompany(mobilePhoneTxt,this@LoginActivity).show(supportFragmentManager, "RegisterActivity")
                }
            }
            101 -> { //登录
                val returnValue = jsonObject.optJSONObject("ReturnValue")
                val userCategory = returnValue.optString("UserCategory")
                val userInfoCode = returnValue.optString("UserInfoCode")
                setUserId(userInfoCode, userCategory)

                // Name, phone and head image URL are kept in persistent storage under these keys.
                SaveDataUtil.get()!!.savePerpetualString("MY01", returnValue.optString("RealName"))
                SaveDataUtil.get()!!.savePerpetualString("MY02", returnValue.optString("MobilePhone"))
                SaveDataUtil.get()!!.savePerpetualString("UserHeadImageUrl", returnValue.optString("HeadImageUrl"))

                // A login that returns no user category is sent to registration instead of home.
                if (userCategory.isEmpty()) {
                    LoginRegisterCompany(mobilePhoneTxt,this@LoginActivity).show(supportFragmentManager, "RegisterActivity")
                } else {
                    // If the start image is still showing, only the flag is set, and onResult tag
                    // 1 does the navigation.
                    if (isStartImg) {
                        startActivity<HomeActivity>()
                        close()
                    } else {
                        isGetInfo = true
                    }
                }
            }
            -101 -> { //登录
                // On a failed login, the code field and the stored user id are cleared, so
                // auto-login is not attempted again with that id.
                show(msg)
                findViewById<EditText>(R.id.code).setText("")
                setUserId("", "")
            }
            else -> {
                show(msg)
            }
        }
    }

    var isGetInfo = false
    var isStartImg = false

    override fun onResult(tag: Int, key: String, value: String) {

        println(" tag $tag")
        when (tag) {
            1 -> { //显示广告完毕
                isStartImg = true
                // This mirrors the check in the tag 101 reply, so home opens exactly when both
                // events have happened.
                if (isGetInfo) {
                    startActivity<HomeActivity>()
                    close()
                } else {
                    findViewById<ImageView>(R.id.startImg).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.loginLayout).visibility = View.VISIBLE
                    // The agreement hint is shown unless "OkAgreement" has been stored as false;
                    // it defaults to true.
                    var isOK=SaveDataUtil.get()!!.getPerpetualBoolean("OkAgreement",true)
                    if (isOK) {
                        MySettingAgreementHint().show(supportFragmentManager, "sdf")
                    }
                }
            }
            10 -> {
                close()
            }
        }
    }

    /**
     * The back key opens an exit dialog, and returning true consumes the key.
     */
    override fun onKeyDown(): Boolean {
        AppExit().show(supportFragmentManager, "ExitApp")
        return true
    }
}
