/*
 * Shows the details of one order, chosen by the id given at construction, and lets the user act on
 * it. onHttpData posts request tag 12 for that order. onHttpResult fills the shared list behind
 * the adapter, copies the returned fields into the edit and time views, and turns the returned
 * operate items into bottom buttons. A click on such a button passes the button's tag key to
 * onOperateItems, which opens a dialog fragment, shows the confirm or edit overlay, or posts a
 * request directly. Edits and confirmations write their parameters to SaveDataUtil before posting
 * tags 14 and 19, and each successful action is reported to the listener with onResult(0,"","").
 */
package com.bradeno.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bradeno.R
import com.bradeno.adapter.CompanyOrderInfoAdapter
import com.bradeno.entity.AlterItemEntity
import com.bradeno.entity.ImageItemsTitleEntity
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.entity.OrderInfoJsonEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

/**
 * Both constructor arguments are copied into fields. The fragment itself is passed as the callback
 * to queuePost, to the time picker and to InvalidCancelOrderFragment.
 */
class CustomerOrderInfoDetail(id:String, l: SelectListener) : BaseFragment(),
    PageListener {
    val listener: SelectListener = l
    var orderId:String = id
    /**
     * Set from the tag 12 response and saved for the confirm request; it stays empty until the
     * first response arrives.
     */
    private var alterId:String=""
    /**
     * The adapter holds this same list instance, so the list must be cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing the old rows.
     */
    var orderInfoData:MutableList<OrderInfoEntity> =ArrayList()
    var adapter: CompanyOrderInfoAdapter = CompanyOrderInfoAdapter("COMPANY",orderInfoData)
    var loadMore:GetData= GetData(10)
    /**
     * Replaced by imageItems on each tag 12 response; an image row clicked before that opens the
     * viewer with an empty list.
     */
    private var imgData:MutableList<ImageItemsTitleEntity> =ArrayList()
    override fun onLayout(): Int {
        return R.layout.customer_order_info_detail
    }

    override fun onInit() {
        // Passes this fragment as the page listener, so paging from the list or refresh view ends
        // in onPageIndex.
        loadMore.setLoadMore(adapter,requireView().findViewById(R.id.recyclerView),requireView().findViewById(R.id.refresh),this)
        requireView().findViewById<TextView>(R.id.loadTime).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.unloadTime).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.updateOrder).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.noUpdateOrder).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.okUpdateOrder).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.updateOrderLayout).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate1).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate2).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate3).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate4).setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.sureOrder).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.noSureOrder).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.okSureOrder).setOnClickListener(this)
        // Only two kinds of row react. A type "3" row whose color is 0 has its operateCaption
        // passed to FileUtils.copyToTxt. A type "8" row opens LookPhotoFragment with the images
        // from the last load. Other rows do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            val item=orderInfoData[position]
            if("3"==item.type&&item.color==0){
                val act = context
                if (act != null) {
                    FileUtils.copyToTxt(item.operateCaption, act)
                }
                // The message is shown even when context was null and nothing was copied.
                show("已复制订单号")
            }else if(item.type=="8"){
                LookPhotoFragment(imgData).show(requireActivity().supportFragmentManager,"LookPhotoFragment")
            }
        }
    }

    override fun onHttpData() {
        // The 0 here and the 1 in onPageIndex are the only difference between the first load and a
        // reload.
        queuePost(12,0,orderId,this)
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onRefresh() {

    }
    // The first button also shows the bottom menu and hides all buttons before they are filled
    private  fun getOperate(index:Int):Button{
        when(index){
            0->{
                val menu:LinearLayout = requireView().findViewById(R.id.bottomMenu)
                menu.visibility=View.VISIBLE
                initOperate()
                return requireView().findViewById(R.id.operate1)
            }
            1->{
                return requireView().findViewById(R.id.operate2)
            }
            2->{
                return requireView().findViewById(R.id.operate3)
            }
        }
        // Index 3 and any higher index all return the fourth button.
        return requireView().findViewById(R.id.operate4)
    }
    /**
     * Hides all four buttons so that a response with fewer items doesn't leave buttons from an
     * earlier response visible. For example, two items leave operate3 and operate4 gone.
     */
    private fun  initOperate(){
        val operate1:Button = requireView().findViewById(R.id.operate1)
        operate1.visibility=View.GONE
        val operate2:Button = requireView().findViewById(R.id.operate2)
        operate2.visibility=View.GONE
        val operate3:Button = requireView().findViewById(R.id.operate3)
        operate3.visibility=View.GONE
        val operate4:Button = requireView().findViewById(R.id.operate4)
        operate4.visibility=View.GONE
    }
    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            12->{
                // Clearing before initData keeps a reload from appending to the previous rows; the
                // adapter is then told of the whole change at once.
                orderInfoData.clear()
                // The payload arrives as a JSON string inside ReturnValue and is parsed a second
                // time into OrderInfoJsonEntity.
                val o=AppConfig.get()!!.json().fromJson(json.optString("ReturnValue"), OrderInfoJsonEntity::class.java)
                o.initData(orderInfoData)
                adapter.notifyDataSetChanged()
                loadMore.noBottomHint()
                alterId=o.alterId
                requireView().findViewById<TextView>(R.id.warnningContent).text=o.warnningContent
                // Each edit field's tag keeps the value as received, while its text can be edited,
                // so both are on the view when onClick builds the edit list.
                requireView().findViewById<EditText>(R.id.orderCaption).tag=o.orderCaption
                requireView().findViewById<EditText>(R.id.packageAmount).tag=o.packageAmount
                requireView().findViewById<EditText>(R.id.loadWeight).tag=o.loadWeight
                requireView().findViewById<EditText>(R.id.loadCapacity).tag=o.loadCapacity
                requireView().findViewById<EditText>(R.id.freight).tag=o.freight

                requireView().findViewById<EditText>(R.id.orderCaption).setText(o.orderCaption)
                requireView().findViewById<EditText>(R.id.packageAmount).setText(o.packageAmount)
                requireView().findViewById<EditText>(R.id.loadWeight).setText(o.loadWeight)
                requireView().findViewById<EditText>(R.id.loadCapacity).setText(o.loadCapacity)
                requireView().findViewById<EditText>(R.id.freight).setText(o.freight)

                // Assumes routeItems has at least two entries: index 0 for loading and 1 for
                // unloading. Fewer entries throw an IndexOutOfBoundsException.
                requireView().findViewById<TextView>(R.id.loadTime).tag=o.routeItems[0].timeDescript
                requireView().findViewById<TextView>(R.id.loadTime).text=o.routeItems[0].timeDescript
                requireView().findViewById<TextView>(R.id.unloadTime).tag=o.routeItems[1].timeDescript
                requireView().findViewById<TextView>(R.id.unloadTime).text=o.routeItems[1].timeDescript

                // Buttons get captions and keys in item order. getOperate(0) runs first and hides
                // all four before each one is shown again. For example, three items show operate1
                // to operate3 and leave operate4 hidden.
                if(o.operateItems.size>0){
                    var i=0
                    o.operateItems.forEach {
                        val btn=getOperate(i)
                        btn.text=it.operateCaption
                        btn.tag=it.operateKey
                        btn.visibility=View.VISIBLE
                        i++
                    }
                }else{
                    // With no items, the whole bottom menu is hidden as well as every button.
                    val menu:LinearLayout = requireView().findViewById(R.id.bottomMenu)
                    menu.visibility=View.GONE
                    initOperate()
                }
                imgData=o.imageItems
            }
            14->{
                requireView().findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility=View.GONE
                show("修改成功")
                // Tags 14, 19 and 108 each report success to the listener with the same empty
                // result. Tags 14 and 19 also hide the overlay that started them.
                listener.onResult(0,"","")
            }
            19->{
                show("确认成功")
                requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility=View.GONE
                listener.onResult(0,"","")
            }
            108->{
                show("确认收货成功")
                listener.onResult(0,"","")
            }
            else ->{
                // Any tag not matched above just shows msg as it arrived.
                show(msg)
            }
        }
    }
    /**
     * Tags 0 and 1 are the indexes onClick passes to selectTime for the load and unload time
     * views. Key and value are joined with no separator into the view's text, while its tag keeps
     * the time as received. Tag 71 is forwarded to the listener.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        when(tag){
            0->{
                requireView().findViewById<TextView>(R.id.loadTime).text=key+value
            }
            1->{
                requireView().findViewById<TextView>(R.id.unloadTime).text=key+value
            }
            71->listener.onResult(0,"","")
        }
    }

    override fun onClick(i: View) {
        when(i){
            requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout)->requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility=View.GONE
            requireView().findViewById<Button>(R.id.noSureOrder)->requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility=View.GONE
            // Collects the seven editable fields with their field names, then stores the order id
            // and the list as JSON under two keys. Only after that does it post tag 14, which is
            // given no order id itself.
            requireView().findViewById<Button>(R.id.okUpdateOrder)->{
                val list=ArrayList<AlterItemEntity>()
                list.add(AlterItemEntity("LoadTime",requireView().findViewById<TextView>(R.id.loadTime)))
                list.add(AlterItemEntity("UnloadTime",requireView().findViewById<TextView>(R.id.unloadTime)))
                list.add(AlterItemEntity("OrderCaption",requireView().findViewById<EditText>(R.id.orderCaption)))
                list.add(AlterItemEntity("PackageAmount",requireView().findViewById<EditText>(R.id.packageAmount)))
                list.add(AlterItemEntity("LoadWeight",requireView().findViewById<EditText>(R.id.loadWeight)))
                list.add(AlterItemEntity("LoadCapacity",requireView().findViewById<EditText>(R.id.loadCapacity)))
                list.add(AlterItemEntity("Freight",requireView().findViewById<EditText>(R.id.freight)))
                SaveDataUtil.get()!!.saveString("BE1401",orderId)
                SaveDataUtil.get()!!.saveString("BE1402",toJson(list))
                queuePost(14,"加载中",this)
            }
            requireView().findViewById<Button>(R.id.noUpdateOrder)->requireView().findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility=View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.updateOrderLayout)->requireView().findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility=View.GONE

            // Opens the time picker with index 0 for loading or 1 for unloading; onResult uses
            // this index to pick the view to update.
            requireView().findViewById<TextView>(R.id.loadTime)->AppConfig.get()!!.selectTime(0,this.requireContext(),this)
            requireView().findViewById<TextView>(R.id.unloadTime)->AppConfig.get()!!.selectTime(1,this.requireContext(),this)
            requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout)->requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility=View.GONE
            requireView().findViewById<Button>(R.id.noSureOrder)->requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility=View.GONE
            // Same store-then-post order as the edit: the order id and alterId are saved first, so
            // alterId must already have been set by a tag 12 response.
            requireView().findViewById<Button>(R.id.okSureOrder)->{
                SaveDataUtil.get()!!.saveString("BE1901",orderId)
                SaveDataUtil.get()!!.saveString("BE1902",alterId)
                queuePost(19,"加载中...",this)
            }
            // Each button's tag is the operateKey set in onHttpResult, trimmed before
            // onOperateItems matches it.
            requireView().findViewById<Button>(R.id.operate1)->onOperateItems(requireView().findViewById<Button>(R.id.operate1).tag.toString().trim())
            requireView().findViewById<Button>(R.id.operate2)->onOperateItems(requireView().findViewById<Button>(R.id.operate2).tag.toString().trim())
            requireView().findViewById<Button>(R.id.operate3)->onOperateItems(requireView().findViewById<Button>(R.id.operate3).tag.toString().trim())
            requireView().findViewById<Button>(R.id.operate4)->onOperateItems(requireView().findViewById<Button>(R.id.operate4).tag.toString().trim())
        }
    }
    /**
     * Reposts the detail request for the same order with 1 instead of 0; the page index itself is
     * not sent.
     */
    override fun onPageIndex(index: Int) {
        queuePost(12,1,orderId,this)
    }

    /**
     * Maps operate keys to actions, and an unknown key does nothing. "Invalid" opens
     * InvalidCancelOrderFragment with this fragment as its listener. "ConfirmGoods" posts tag 108
     * at once, with no confirm overlay.
     */
    private fun onOperateItems(key:String){
                when(key){
                    "Invalid"->{
                        InvalidCancelOrderFragment(orderId,"Invalid",this).show(requireActivity().supportFragmentManager,"InvalidCancelOrderFragment")
                    }
                    "SureOrder"->requireView().findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility=View.VISIBLE
                    "UpdateOrder"->requireView().findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility=View.VISIBLE
                    "ConfirmGoods"->queuePost(108,"",orderId,this)
                }

    }

}
