/*
 * Abstract base for the app's fragments. It inflates the layout from onLayout, runs onInit and
 * then onHttpData once the view exists, and on every resume calls onRefresh and re-arms a back-key
 * listener that forwards to onBack. Subclasses also get JSON helpers backed by AppConfig's shared
 * parser, and activity launchers that store a tag in SaveDataUtil before starting. Kalle POST/GET
 * helpers pass their results to AppConfig.httpResult with the request tag and a ResultListener,
 * and all hinted requests of one fragment share a single HttpHint dialog field.
 */
package com.bradeno.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.bradeno.entity.BodyEntity
import com.bradeno.interfaces.ResultListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import java.lang.reflect.Type

/*---------------------------------------------------------------*
                   Fragment 接口

*---------------------------------------------------------------*/

abstract class BaseFragment : Fragment(), ResultListener, SelectListener, View.OnClickListener
{
    //请求框
    var httpHint: HttpHint? =null
    val permissions = arrayOf(Manifest.permission.CAMERA)
    //蓝牙
    val btPermissions = arrayOf(Manifest.permission.BLUETOOTH_ADMIN , Manifest.permission.BLUETOOTH)
    val REQUEST_CODE_ADDRESS = 100
    //onCreateView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { return inflater.inflate(onLayout(), container , false) }
    //onViewCreated
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        // onInit runs before onHttpData, so any views it binds already exist when the first
        // request is issued.
        super.onViewCreated(view, savedInstanceState)
        onInit()
        onHttpData()
    }
    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so onRefresh follows onInit and
        // onHttpData each time the fragment appears.
        onRefresh()
        //监听返回键
        requireView().isFocusableInTouchMode = true
        // The root view must be focusable in touch mode and hold focus, or its key listener gets
        // no back key. Focus is requested again on each resume because another view may have taken
        // it.
        requireView().requestFocus()
        // Only the key-down half of back is handled. A true result from onBack consumes the event,
        // and false lets the activity's own back handling go ahead. Every key-up event returns
        // false.
        requireView().setOnKeyListener { v, keyCode, event -> if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {onBack() } else { false } }

    }
    // The returned resource is inflated without attaching to container, which leaves attachment to
    // the fragment manager.
    abstract fun onLayout(): Int   //layoutView
    abstract fun onInit()   //创建
    abstract fun onHttpData()  //请求数据
    abstract fun onRefresh()
    //返回
    abstract fun onBack(): Boolean

    //标签页: built but not on show; inside onResume isResumed is already true, the lifecycle still STARTED
    val startedOnly: Boolean get() = !isResumed && lifecycle.currentState == Lifecycle.State.STARTED

    //获取保存的信息
    val userId: String get() = SaveDataUtil.get()!!.getUserId()

    //显示 autoHide
    fun Any.show(){ AppConfig.get()!!.showHint(this.toString()) }
    // This routes through the Any.show extension, so the text reaches AppConfig.showHint via
    // toString.
    fun show(hint: String) = hint.show()
    // JvmName is required because this extension would compile to toJson(Object), the same JVM
    // signature as the member toJson(data: Any?).
    @JvmName("anyToJson") fun Any?.toJson(): String = toJson(this)
    // This narrows the framework's nullable view, so calling it before onCreateView returns or
    // after the view is destroyed throws.
    override fun getView(): View = super.getView()!!
    // Without the JvmName, this would have the same JVM signature as the member
    // jsonToList(String?, Type).
    @JvmName("stringToList") fun <T : Any> String.jsonToList(listType: Type): T = jsonToList(this, listType)
    //打开DataActivity里的页面, id 作为 action
    fun skipData(id: String, tag: String) = open<DataActivity>(tag, id)
    //打开界面
    inline fun <reified T: Activity> Fragment.open(tag: String){
        // The tag is written persistently under key BF001 instead of going into the Intent, so
        // each later open overwrites it.
        SaveDataUtil.get()!!.savePerpetualString("BF001", tag)
        // The cast throws if the fragment is not attached to an activity.
        startActivity(Intent(activity as Context, T::class.java))
    }

    // This works like the one-argument form, but data also becomes the Intent action; skipData
    // uses it to hand an id to DataActivity.
    inline fun <reified T: Activity> Fragment.open(tag: String, data: String){
        SaveDataUtil.get()!!.savePerpetualString("BF001", tag)
        startActivity(Intent(activity as Context, T::class.java).setAction(data))
    }

    /*---------------------------------------------------------------*

    JSON 相关处理

    *---------------------------------------------------------------*/
    open fun listToJsonString(list: List<String> ): String = Gson().toJson(list)
    // Serialises with the parser from AppConfig.json(), unlike listToJsonString, which builds its
    // own default Gson.
    open fun toJson(data: Any?): String = AppConfig.get()!!.json().toJson(data)
    // The reified T supplies the class token, so callers write jsonToObject<Foo>(json) without
    // passing a Class.
    inline fun <reified T : Any> jsonToObject(json: String?): T = AppConfig.get()!!.json().fromJson(json, T::class.java)
    // The caller passes an explicit Type, such as a Gson TypeToken type, because a generic list's
    // element type is erased at runtime.
    open fun <T : Any> jsonToList(jsonArray: String?, listType: Type): T = AppConfig.get()!!.json().fromJson(jsonArray, listType)
    //加载图片
    fun loadImage(imageView: ImageView, url: String?) { AppConfig.get()!!.loadImage(imageView, url) }
    /*---------------------------------------------------------------*

    请求相关

    *---------------------------------------------------------------*/
    ///使用自定义url和body传参   自主解析
    fun queuePost(tag: Int, hint: String, url: String, body: String, listener: ResultListener?) {
        // The logged URL leaves out the AppConfig.HTTP prefix that the request adds.
        log(tag, "$url - $body")
        Kalle.post(AppConfig.get()!!.HTTP + url)
            .body(JsonBody(body))
            .perform(object : SimpleCallback<String>() {
                override fun onStart() {
                    // A non-empty hint only switches the loading dialog on; its text is never
                    // passed to HttpHint.
                    if (hint.isNotEmpty()) {
                        // The dialog is created once and reused by every later hinted request from
                        // this fragment.
                        if (httpHint == null) httpHint = HttpHint()
                        // This throws if the fragment has been detached by the time the request
                        // starts.
                        httpHint!!.show(activity!!.supportFragmentManager, "HttpHintS")
                    }
                }

                // The dialog is dismissed under the same hint condition that showed it.
                override fun onEnd() {
                    if (hint.isNotEmpty() && httpHint != null) httpHint!!.dismiss()
                }

                override fun onResponse(response: SimpleResponse<String, String>) {
                    // succeed() yields the body as the String success type. AppConfig.httpResult,
                    // keyed by tag, decides how it reaches listener.
                    val res = response.succeed()
                    log(tag, "body $res")
                    AppConfig.get()!!.httpResult(tag, res, listener)
                }
            })
    }

    ///使用BodyEntity 传参   自主解析
    fun queuePost(tag: Int, hint: String, listener: ResultListener?) {
        // The URL comes from the tag via getHttpUrl, and the body is BodyEntity(tag) serialised.
        // The log serialises a separate instance built from the same tag.
        log(tag, "${AppConfig.get()!!.getHttpUrl(tag)} - ${toJson(BodyEntity(tag))}")
        Kalle.post(AppConfig.get()!!.getHttpUrl(tag))
            .body(JsonBody(toJson(BodyEntity(tag))))
            .perform(object : SimpleCallback<String>() {
                override fun onStart() {
                    if (hint.isNotEmpty()) {
                        if (httpHint == null) httpHint = HttpHint()
                        // This uses the dialog tag HttpHintTag, while the url-based overload uses
                        // HttpHintS.
                        httpHint!!.show(activity!!.supportFragmentManager, "HttpHintTag")
                    }
                }

                override fun onEnd() {
                    if (hint.isNotEmpty() && httpHint != null) httpHint!!.dismiss()
                }

                override fun onResponse(response: SimpleResponse<String, String>) {
                    val res = response.succeed()
                    log(tag, "body $res")
                    AppConfig.get()!!.httpResult(tag, res, listener)
                }
            })
    }

    ///使用BodyEntity 传参   自主解析  无hint
    fun queuePost(tag: Int, index: Int, id: String, listener: ResultListener?) {
        // Without onStart or onEnd overrides, this overload never shows or dismisses the dialog.
        // index and id go into BodyEntity together with tag.
        log(tag, "${AppConfig.get()!!.getHttpUrl(tag)} - ${toJson(BodyEntity(tag, index, id))}")
        Kalle.post(AppConfig.get()!!.getHttpUrl(tag))
            .body(JsonBody(toJson(BodyEntity(tag, index, id))))
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    val res = response.succeed()
                    log(tag, "body $res")
                    AppConfig.get()!!.httpResult(tag, res, listener)
                }
            })
    }

    ///使用BodyEntity 传参   自主解析
    fun queuePost(tag: Int, hint: String, id: String, listener: ResultListener?) {
        // This matches the hinted BodyEntity(tag) overload, except that id is also put into the
        // body.
        log(tag, "${AppConfig.get()!!.getHttpUrl(tag)} - ${toJson(BodyEntity(tag, id))}")
        Kalle.post(AppConfig.get()!!.getHttpUrl(tag))
            .body(JsonBody(toJson(BodyEntity(tag, id))))
            .perform(object : SimpleCallback<String>() {
                override fun onStart() {
                    if (hint.isNotEmpty()) {
                        if (httpHint == null) httpHint = HttpHint()
                        httpHint!!.show(activity!!.supportFragmentManager, "HttpHintTag")
                    }
                }

                override fun onEnd() {
                    if (hint.isNotEmpty() && httpHint != null) httpHint!!.dismiss()
                }

                override fun onResponse(response: SimpleResponse<String, String>) {
                    val res = response.succeed()
                    log(tag, "body $res")
                    AppConfig.get()!!.httpResult(tag, res, listener)
                }
            })
    }

    ///使用get传参  自主解析
    fun queueGet(tag: Int, hint: String, id: String, listener: ResultListener?) {
        // Sends query parameters instead of a JSON body: uc is id, sc is read from SaveDataUtil
        // under MP8401, and aa is fixed. No dialog is shown and nothing is logged.
        Kalle.get(AppConfig.get()!!.getHttpUrl(tag)).param("uc", id).param("sc", SaveDataUtil.get()!!.getHttpString("MP8401")).param("aa", "123")
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    val res = response.succeed()
                    AppConfig.get()!!.httpResult(tag, res, listener)
                }
            })
    }

    //输出日志
    fun log(tag: Int, msg: String) { if (AppConfig.get()!!.isLog()) Log.i("HTTP $tag", msg) }
}
