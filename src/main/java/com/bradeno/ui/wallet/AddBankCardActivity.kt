/*
 * Runs the screen for adding a bank card: the user picks a bank from a server list, a province and
 * city from a two-level picker built from a bundled JSON asset, and a branch from a searchable
 * server list, then submits. Each request is keyed by an integer tag: 65 loads banks, 66 reads
 * card details from an uploaded photo, 67 searches branches and 68 submits the card. Every reply
 * arrives in onHttpResult, which switches on the tag. Values the requests need are saved under
 * keys such as BE6701 to BE6708 before the matching queuePost call. provinceName, cityName and
 * branchNameCode hold picker and list choices between clicks, and both the submit and
 * branch-search paths check cityName first.
 */
package com.bradeno.ui.wallet

import android.graphics.Color
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.AddBankNameAdapter
import com.bradeno.adapter.BankNameAdapter
import com.bradeno.entity.BranchNameEntity
import com.bradeno.entity.CityJsonEntity
import com.bradeno.entity.PurseCardEntity
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseActivity
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.SaveDataUtil
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.FormBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * 添加银行卡
 */
class AddBankCardActivity : BaseActivity(), SelectListener, View.OnClickListener {
    /**
     * Backing list for bankAdapter, filled by appending the reply to tag 65; the click handler
     * reads it by adapter position.
     */
    private val adapterBankData = java.util.ArrayList<PurseCardEntity>()
    private val bankAdapter = AddBankNameAdapter(adapterBankData)//开户银行选择列表
    /**
     * Backing list for branchNameAdapter; each tag 67 reply clears it and then appends the new
     * results.
     */
    private val branchNameData = java.util.ArrayList<BranchNameEntity>()
    private val branchNameAdapter = BankNameAdapter(branchNameData)//支行列表
    /**
     * Set only by the address picker's selection callback, so an empty cityName means no city has
     * been chosen yet.
     */
    var provinceName = ""
    var cityName = ""
    /**
     * Code of the chosen branch, set when a branch row is tapped and cleared when a different bank
     * is picked; it is saved as BE6708 on submit.
     */
    var branchNameCode = ""

    override fun onRefresh() {
    }

    /**
     * Routes all taps through onClick, which tells views apart by comparing the clicked view with
     * each lookup. The overlay layouts are registered too but match no branch in onClick, so taps
     * on them are consumed and do nothing.
     */
    override fun onInit() {
        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<Button>(R.id.btOk).setOnClickListener(this)
        findViewById<View>(R.id.ivDescriptionCardholder).setOnClickListener(this)
        findViewById<View>(R.id.ivPicture).setOnClickListener(this)
        findViewById<View>(R.id.tvSsq).setOnClickListener(this)
        findViewById<View>(R.id.tvBankName).setOnClickListener(this)
        findViewById<View>(R.id.ivClose).setOnClickListener(this)
        findViewById<View>(R.id.tvBankSub).setOnClickListener(this)
        findViewById<View>(R.id.ivLeftClose).setOnClickListener(this)
        findViewById<View>(R.id.bidOkTextView).setOnClickListener(this)
        findViewById<View>(R.id.descriptionCardholderLayout).setOnClickListener(this)
        findViewById<View>(R.id.bankCardSelLayout).setOnClickListener(this)
        findViewById<View>(R.id.userAuthenticationPwdLayout).setOnClickListener(this)
        findViewById<View>(R.id.ivDelEditText).setOnClickListener(this)
        findViewById<View>(R.id.tvSearchBank).setOnClickListener(this)

        val bankRecyclerView = findViewById<RecyclerView>(R.id.bankRecyclerView)
        bankRecyclerView.adapter = bankAdapter
        val recyclerView = findViewById<RecyclerView>(R.id.branchListRecyclerView)
        recyclerView.adapter = branchNameAdapter

        // Picking a bank writes its name into tvBankName and hides the bank list overlay.
        bankAdapter.setOnItemClickListener { _, _, position ->
            val purseCardEntity = adapterBankData[position]
            // A branch belongs to its bank, so another bank drops the chosen branch.
            if (findViewById<TextView>(R.id.tvBankName).text.toString() != purseCardEntity.bankName) {
                findViewById<TextView>(R.id.tvBankSub).text = ""
                branchNameCode = ""
            }
            findViewById<TextView>(R.id.tvBankName).text = purseCardEntity.bankName
            findViewById<LinearLayout>(R.id.bankCardSelLayout).visibility = View.GONE
        }

        // Picking a branch fills tvBankSub, keeps its code for submission and closes the branch
        // overlay. The search box is then emptied so the next search starts blank.
        branchNameAdapter.setOnItemClickListener { _, _, position ->
            val entity = branchNameData[position]
            findViewById<TextView>(R.id.tvBankSub).text = entity.branchName
            branchNameCode = entity.branchNameCode
            findViewById<RelativeLayout>(R.id.userAuthenticationPwdLayout).visibility = View.GONE
            findViewById<EditText>(R.id.etSearch).setText(Editable.Factory.getInstance().newEditable(""))
        }

    }

    /**
     * Requests the bank list, fills the cardholder field from stored data and opens the city
     * picker straight away.
     */
    override fun onHttpData() {
        queuePost(65, "", this)
        findViewById<TextView>(R.id.tvCaution).text = "请绑定持卡人本人的银行卡"
        findViewById<TextView>(R.id.tvTsInfo).text = "为了你的账户资金安全，只能绑定持卡人本人的银行卡。"
        findViewById<EditText>(R.id.etCardholder).setText(Editable.Factory.getInstance().newEditable(SaveDataUtil.get()!!.getPerpetualString("MY01")))
        initAddressPicker()
    }

    /**
     * Tags without their own branch, including failures, show the message passed in.
     */
    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            // A RecordCount of 0 adds nothing, so the bank list stays as it was.
            65 -> if (json.optInt("RecordCount") != 0) {
                val returnValue = json.optString("ReturnValue")
                val type = object : TypeToken<ArrayList<PurseCardEntity>>() {

                }.type
                val purseCardEntityList = jsonToList<MutableList<PurseCardEntity>>(returnValue, type);
                bankAdapter.addData(purseCardEntityList)
            }
            // Reply to the photo recognition started by getBankName; it expects an object under
            // ReturnValue and fills the card number and bank name from it.
            66 -> {
                val jsonObject = json.optJSONObject("ReturnValue")
                findViewById<EditText>(R.id.etCreditCardNumber).setText(Editable.Factory.getInstance().newEditable(jsonObject!!.optString("BankAccount")))
                findViewById<TextView>(R.id.tvBankName).text = jsonObject.optString("BankName")
            }
            // The old results are cleared and the view refreshed before the count check, so a
            // search with no matches shows an empty list instead of stale rows.
            67 -> {
                branchNameData.clear()
                branchNameAdapter.notifyDataSetChanged()
                if (json.optInt("RecordCount") != 0) {
                    val returnValue = json.optString("ReturnValue")
                    val type = object : TypeToken<ArrayList<BranchNameEntity>>() {

                    }.type
                    val data = jsonToList<MutableList<BranchNameEntity>>(returnValue, type);
                    branchNameAdapter.addData(data)
                }
            }
            68 -> {
                show("添加成功")
            }
            else -> show(msg)
        }
    }

    override fun onKeyDown(): Boolean {
        return false
    }

    override fun onLayout(): Int {
        return R.layout.add_bank_card
    }

    /**
     * Each branch compares the clicked view with a fresh findViewById result, so only one action
     * runs per tap.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageButton>(R.id.back)) close()
        else if (v == findViewById<View>(R.id.ivDescriptionCardholder)) {
            findViewById<RelativeLayout>(R.id.descriptionCardholderLayout).visibility = View.VISIBLE
        } else if (v == findViewById<Button>(R.id.bidOkTextView)) {
            findViewById<RelativeLayout>(R.id.descriptionCardholderLayout).visibility = View.GONE
        } else if (v == findViewById<TextView>(R.id.tvBankName)) {
            findViewById<LinearLayout>(R.id.bankCardSelLayout).visibility = View.VISIBLE
        } else if (v == findViewById<ImageView>(R.id.ivClose)) {
            findViewById<LinearLayout>(R.id.bankCardSelLayout).visibility = View.GONE
        } else if (v == findViewById<Button>(R.id.btOk)) {
            // Cardholder and card number are trimmed and bank fields are not. Checks run in order
            // and only the first missing field is reported; for example, a blank card number with
            // no city reports only the card number.
            val cardholder = findViewById<EditText>(R.id.etCardholder).text.toString().trim()
            val creditCardNumber = findViewById<EditText>(R.id.etCreditCardNumber).text.toString().trim()
            val bankName = findViewById<TextView>(R.id.tvBankName).text.toString()
            val bankSub = findViewById<TextView>(R.id.tvBankSub).text.toString()
            // The branch search keyword is cleared on every submit tap, before validation.
            SaveDataUtil.get()!!.saveString("BE6704", "")
            if (cardholder.isEmpty()) {
                show("请输入持卡人姓名")
            } else if (creditCardNumber.isEmpty()) {
                show("请输入银行卡号")
            } else if (bankName.isEmpty()) {
                show("请选择开户银行")
            } else if (cityName.isEmpty()) {
                show("请选择开户城市")
            } else if (bankSub.isEmpty()) {
                show("请选择支行")
            } else {
                // All fields are saved before tag 68 is queued.
                SaveDataUtil.get()!!.saveString("BE6701", bankName)
                SaveDataUtil.get()!!.saveString("BE6702", provinceName)
                SaveDataUtil.get()!!.saveString("BE6703", cityName)
                SaveDataUtil.get()!!.saveString("BE6705", cardholder)
                SaveDataUtil.get()!!.saveString("BE6706", creditCardNumber)
                SaveDataUtil.get()!!.saveString("BE6707", bankSub)
                SaveDataUtil.get()!!.saveString("BE6708", branchNameCode)
                queuePost(68, "加载中...", this)
            }
        } else if (v == findViewById<ImageView>(R.id.ivPicture)) {
            // Starts image selection with this activity as the listener; the chosen image comes
            // back through onResult.
            FileUtils.selectImage(0, findViewById<ConstraintLayout>(R.id.addCardLayout), this, this)//识别图片
        } else if (v == findViewById<TextView>(R.id.tvSsq)) {
            initAddressPicker()
        } else if (v == findViewById<TextView>(R.id.tvBankSub)) {
            // Bank and city must be chosen before a branch search can run.
            val bankName = findViewById<TextView>(R.id.tvBankName).text.toString()
            val search = findViewById<EditText>(R.id.etSearch).text.toString().trim()
            // The keyword is reset and set again below only when bank and city are present, so a
            // failed check leaves it empty.
            SaveDataUtil.get()!!.saveString("BE6704", "")
            if (bankName.isEmpty()) {
                show("请选择开户银行")
            } else if (cityName.isEmpty()) {
                show("请选择开户城市")
            } else {
                SaveDataUtil.get()!!.saveString("BE6701", bankName)
                SaveDataUtil.get()!!.saveString("BE6702", provinceName)
                SaveDataUtil.get()!!.saveString("BE6703", cityName)
                SaveDataUtil.get()!!.saveString("BE6704", search)
                queuePost(67, "", this)
                // The branch overlay opens at once, while the tag 67 request is still pending.
                findViewById<RelativeLayout>(R.id.userAuthenticationPwdLayout).visibility = View.VISIBLE
            }
        } else if (v == findViewById<ImageView>(R.id.ivLeftClose)) {
            findViewById<RelativeLayout>(R.id.userAuthenticationPwdLayout).visibility = View.GONE
            findViewById<EditText>(R.id.etSearch).text = Editable.Factory.getInstance().newEditable("")
        } else if (v == findViewById<ImageView>(R.id.ivDelEditText)) {
            findViewById<EditText>(R.id.etSearch).setText(Editable.Factory.getInstance().newEditable(""))
        } else if (v == findViewById<TextView>(R.id.tvSearchBank)) {
            // Re-runs the branch search with only the keyword updated, reusing the bank, province
            // and city values saved by the tvBankSub branch.
            val search = findViewById<EditText>(R.id.etSearch).text.toString().trim()
            SaveDataUtil.get()!!.saveString("BE6704", search)
            queuePost(67, "", this)
        }
    }

    /**
     * The value is used as the path of the picked image and the key is ignored.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        queuePostFile(tag, "", value)
    }

    /**
     * 上传文件
     */
    private fun queuePostFile(tag: Int, httpUrl: String, path: String) {
        // The single image is wrapped in a list for the compression helper.
        val f: MutableList<File> = java.util.ArrayList()
        f.add(File(path))
        FileUtils.luBanYsBitmapFile(this, f, object : OnCompressListener {
            override fun onError(e: Throwable) {
                show("上传失败")
            }

            override fun onStart() {
            }

            // Only a successfully compressed file is uploaded; compression errors show a failure
            // toast instead.
            override fun onSuccess(file: File) {
                upFile(tag, file)
            }
        })
    }

    /**
     * Posts the compressed image as a multipart form to the image endpoint. The stored file name
     * gets the current millisecond time appended, so "card.jpg" becomes "card.jpg" followed by
     * that number.
     */
    private fun upFile(tag: Int, f: File?) {
        val imageContent = FileBinary(f)
        val body = FormBody.newBuilder()
                .param("AccessKey", SaveDataUtil.get()!!.getPerpetualString("key001").toString())
                .param("ImageCode", "")
                .param("ImageCaption", f!!.name)
                .param("ImageFileName", f.name + System.currentTimeMillis())
                .binary("ImageContent", imageContent)
                .build()
        Kalle.post(AppConfig.get()!!.IMAGE_HTTP).body(body)
                .perform(object : SimpleCallback<String>() {
                    override fun onException(e: Exception?) {
                        println("上传 异常 $e")
                        show("上传失败")
                    }

                    override fun onResponse(response: SimpleResponse<String, String>?) {
                        // A successful upload passes the returned ImageCode to getBankName, which
                        // queues the recognition request handled under tag 66.
                        if (response!!.isSucceed()) {
                            val result = response.succeed()
                            // A reply that is not JSON or has no ReturnValue is a failed upload.
                            val jsObject = try { JSONObject(result!!).optJSONObject("ReturnValue") } catch (e: JSONException) { null }
                            if (jsObject == null) return show("上传失败")
                            val imageCode = jsObject.optString("ImageCode")
                            getBankName(imageCode)
                        } else {
                            println(" 上传 失败 ")
                            show("上传失败")
                        }
                    }
                })
    }

    /**
     *  获取卡号信息
     */
    private fun getBankName(imageCode: String) {
        // Queues tag 66 with the uploaded image's code; its reply fills the card number and bank
        // name.
        queuePost(66, 1, "加载中...", imageCode, this)
    }

    /**
     * 省市二级联动选择器
     */
    fun showAddressPicker(options1Items: MutableList<CityJsonEntity.AddressInfoPO>, options2Items: MutableList<MutableList<CityJsonEntity.AddressInfoPO>>) {
        // Picker positions map back into both lists: options1 picks the province, and options1
        // together with options2 picks the city. For example, choosing 浙江省 then 杭州市 shows "浙江省杭州市"
        // in tvSsq.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener() { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            // options2Items[i] holds the cities of options1Items[i]. initAddressPicker fills both
            // lists in the same loop, so one index reaches both.
            provinceName = options1Items[options1].name
            cityName = options2Items[options1][options2].name
            findViewById<TextView>(R.id.tvSsq).text = provinceName + cityName
        })
                .setTitleText("支行所在地选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<CityJsonEntity.AddressInfoPO>()

        // Two lists give a two-level picker, so options3 is not read in the callback.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }

    /**
     * Rebuilds the province and city lists from the asset each time it runs and then opens the
     * picker. It runs on load and on every tvSsq tap.
     */
    fun initAddressPicker() {
        val options1Items = ArrayList<CityJsonEntity.AddressInfoPO>()
        val options2Items = ArrayList<MutableList<CityJsonEntity.AddressInfoPO>>()
        //获取到省市区的list
        val json: String? = FileUtils.getAssetsFileText(this, "pca_code.json");
        val pacCodeVOS: List<CityJsonEntity.PCACodePO> = Gson().fromJson(json, object : TypeToken<List<CityJsonEntity.PCACodePO>>() {}.type)
        // For each province, one city list is built and added at the same index. For example, two
        // provinces with 3 and 2 cities give options1Items of size 2 and options2Items of [3
        // cities, 2 cities].
        pacCodeVOS.forEach {
            val options2Item = ArrayList<CityJsonEntity.AddressInfoPO>()
            it.children.forEach {
                options2Item.add(CityJsonEntity.AddressInfoPO(it.code, it.name))
            }
            options1Items.add(CityJsonEntity.AddressInfoPO(it.code, it.name))
            options2Items.add(options2Item)
        }

        showAddressPicker(options1Items, options2Items)
    }
}
