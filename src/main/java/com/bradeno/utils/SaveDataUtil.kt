package com.bradeno.utils

import android.content.Context
import android.content.SharedPreferences
import com.bradeno.R

/**
 * 本地数据. Three stores kept apart: the plain one (saveString/Int/Boolean) holds what a screen
 * stages for its next request and the order form, and clear() empties only it; the http one caches
 * what the server answered; the perpetual one keeps the user (key001 UserInfoCode, key002 push id,
 * key003 UserCategory) and everything else that outlives clear().
 */
class SaveDataUtil {
    companion object {
        private var sInstance: SaveDataUtil? = null

        fun get(): SaveDataUtil? {
            if (sInstance == null) sInstance = SaveDataUtil()
            return sInstance
        }
    }

    private lateinit var plain: SharedPreferences
    private lateinit var http: SharedPreferences
    private lateinit var perpetual: SharedPreferences

    //服务器地址, 图片服务器地址 (settings.xml)
    var https = ""
    var imgHttps = ""

    fun init(context: Context) {
        plain = context.getSharedPreferences("plain", Context.MODE_PRIVATE)
        http = context.getSharedPreferences("http", Context.MODE_PRIVATE)
        perpetual = context.getSharedPreferences("perpetual", Context.MODE_PRIVATE)
        https = context.getString(R.string.https)
        imgHttps = context.getString(R.string.imgHttps)
    }

    val userId: String @JvmName("userId") get() = getUserId()
    fun getUserId(): String = perpetual.getString("key001", "")!!
    fun saveUserId(id: String) = savePerpetualString("key001", id)

    val userCategory: String? get() = perpetual.getString("key003", "")
    fun saveUserCategory(category: String) = savePerpetualString("key003", category)

    val jPushId: String? @JvmName("jPushId") get() = getJPushId()
    fun getJPushId(): String? = perpetual.getString("key002", "")
    fun saveJPushId(id: String?) = savePerpetualString("key002", id)

    fun saveString(key: String, value: String?) = plain.edit().putString(key, value).apply()
    fun getString(key: String, def: String = ""): String? = plain.getString(key, def)
    fun saveInt(key: String, value: Int) = plain.edit().putInt(key, value).apply()
    fun getInt(key: String): Int = plain.getInt(key, 0)
    fun saveBoolean(key: String, value: Boolean) = plain.edit().putBoolean(key, value).apply()
    fun getBoolean(key: String, def: Boolean): Boolean = plain.getBoolean(key, def)

    fun saveHttpString(key: String, value: String?) = http.edit().putString(key, value).apply()
    fun getHttpString(key: String, def: String = ""): String? = http.getString(key, def)

    fun savePerpetualString(key: String, value: String?) = perpetual.edit().putString(key, value).apply()
    fun getPerpetualString(key: String, def: String = ""): String? = perpetual.getString(key, def)
    fun savePerpetualLong(key: String, value: Long) = perpetual.edit().putLong(key, value).apply()
    fun getPerpetualLong(key: String): Long = perpetual.getLong(key, 0)
    fun savePerpetualBoolean(key: String, value: Boolean) = perpetual.edit().putBoolean(key, value).apply()
    fun getPerpetualBoolean(key: String, def: Boolean): Boolean = perpetual.getBoolean(key, def)

    //下单完成后清空表单
    fun clear() = plain.edit().clear().apply()

    //退出登录: the user and what was cached for them
    fun logout() {
        clear()
        http.edit().clear().apply()
        saveUserId("")
        saveUserCategory("")
    }
}
