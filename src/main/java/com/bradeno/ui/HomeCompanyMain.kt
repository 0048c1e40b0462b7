/*
 * Shows a two-column grid of function items above a header with the company name, contact phone,
 * contact person and logo, all read from SaveDataUtil's http-string store. initShowCompany chooses
 * the path: with no stored company id (HCM006) it posts request 9, and onHttpResult saves the
 * company fields from that reply and calls initShowCompany again. With an id it posts request 30
 * and fills the header views. The reply to 30 writes counts onto the grid entries whose
 * functionMethod matches, then redraws the grid. Pull-to-refresh posts 30 again, and tapping a
 * grid item stores its functionMethod under BF001 before opening DataActivity.
 */
package com.bradeno.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradeno.R
import com.bradeno.adapter.HomeCompanyMainAdapter
import com.bradeno.entity.CompanyEntity
import com.bradeno.entity.HomeEntity
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

/** 主页--公司Fragment **/

class HomeCompanyMain(adapterData: List<HomeEntity>? = null) : BaseFragment() {
    /**
     * Built from the constructor list, which may be null. onHttpResult changes its entries in
     * place, so the adapter's data is the single copy of the counts.
     */
    var adapterCompany = HomeCompanyMainAdapter(adapterData)
    override fun onLayout(): Int = R.layout.home_company_main
    override fun onHttpData() {}

    override fun onInit() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapterCompany
        adapterCompany.setOnItemClickListener { _, _, position ->
            run {
                // The adapter position indexes the adapter's own data list directly.
                val entity = adapterCompany.data[position]
                // 保存的功能项
                SaveDataUtil.get()!!.savePerpetualString("BF001", entity.functionMethod)
                // BF001 is written before the activity is started, so the chosen function is
                // already stored when DataActivity launches.
                startActivity(Intent(activity, DataActivity::class.java))
            }
        }
        initShowCompany() //公司信息
        requireView().findViewById<SwipeRefreshLayout>(R.id.baseRefresh).apply {
            this.setOnRefreshListener {
                queuePost(30, "", this@HomeCompanyMain)
                // The spinner is turned off right after queuing, without waiting for the reply to
                // 30.
                requireView().findViewById<SwipeRefreshLayout>(R.id.baseRefresh).isRefreshing = false
            }
        }
        // 设置圆圈内的颜色
        requireView().findViewById<SwipeRefreshLayout>(R.id.baseRefresh).setColorSchemeColors(Color.rgb(47, 223, 189))
    }

    override fun onResult(tag: Int, key: String, value: String) {

    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            30 -> {
                val arr = json.optJSONArray("ReturnValue")
                val len: Int = arr.length()
                // Each returned key/value pair is checked against every grid entry. For example,
                // AppBasicKey "X" with AppBasicValue "3" sets functionNumber to 3 on each entry
                // whose functionMethod is "X". Keys that match nothing are ignored, and a value
                // that is not a number makes toInt throw.
                for (j in 0 until len) {
                    val item = arr.optJSONObject(j)
                    for (entity in adapterCompany.data) {
                        if (item.optString("AppBasicKey") == entity.functionMethod) {
                            entity.functionNumber = item.optString("AppBasicValue").toInt()
                        }
                    }
                }
                // There is a single full redraw after all entries are updated.
                adapterCompany.notifyDataSetChanged()
            }
            9 -> {
                val returnValue = json.optString("ReturnValue")
                // The ReturnValue text is parsed into a CompanyEntity through AppConfig's json()
                // helper.
                val entity = AppConfig.get()!!.json().fromJson(returnValue, CompanyEntity::class.java)
                SaveDataUtil.get()!!.saveHttpString("HCM001", entity.companyName)
                SaveDataUtil.get()!!.saveHttpString("HCM002", entity.mobilePhone)
                SaveDataUtil.get()!!.saveHttpString("HCM003", entity.realName)
                SaveDataUtil.get()!!.saveHttpString("HCM005", entity.userInfoCode)
                SaveDataUtil.get()!!.saveHttpString("HCM006", entity.companyId)
                // HCM004 takes the URL of the image whose category is "Logo". If several match,
                // the last one wins; if none match, the value stored earlier is kept.
                entity.imageItems.forEach {
                    if ("Logo" == it.imageCategory) {
                        SaveDataUtil.get()!!.saveHttpString("HCM004", it.imageUrl)
                    }
                }
                // Without a company id initShowCompany would only ask again.
                if (!entity.companyId.isNullOrEmpty()) initShowCompany() //公司信息
            }
        }
    }

    override fun onClick(view: View?) {
        when(view){
            requireView().findViewById<ImageView>(R.id.skipPhone) ->{
                // The companyName hint holds the mobile phone (HCM002, set in initShowCompany), so
                // the dial target is read from it.
                requireContext().startActivity(AppConfig.get()!!.skipPhone(requireView().findViewById<TextView>(R.id.companyName).hint.toString().trim()))
            }
        }
    }

    override fun onBack(): Boolean = false
    override fun onRefresh() {

    }

    /**公司信息**/
    private fun initShowCompany() {
        // An empty HCM006 means the company details have not been loaded yet, so they are
        // requested instead of shown.
        if (SaveDataUtil.get()!!.getHttpString("HCM006")!!.isEmpty()) {
            queuePost(9, "", this)
        } else {
            queuePost(30, "", this)
            requireView().findViewById<TextView>(R.id.companyName).text = SaveDataUtil.get()!!.getHttpString("HCM001")
            requireView().findViewById<TextView>(R.id.companyName).hint = SaveDataUtil.get()!!.getHttpString("HCM002")
            requireView().findViewById<TextView>(R.id.companyRealName).text = SaveDataUtil.get()!!.getHttpString("HCM003")
            AppConfig.get()!!.loadImage(requireView().findViewById(R.id.companyLogo), SaveDataUtil.get()!!.getHttpString("HCM004"))
            // The listener is attached only in this branch, so skipPhone does nothing until
            // company data is stored.
            requireView().findViewById<ImageView>(R.id.skipPhone).setOnClickListener(this)
        }
    }
}
