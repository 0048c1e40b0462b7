package com.bradeno.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.KeyValueEntity
import com.bradeno.entity.OrderListEntity

/**
 * 运单列表. The selection mark is shown where the rows can be picked; a type ending in "_NO" shows
 * no buttons. 导航 comes among the buttons while a stop is left, so skipMap stays hidden.
 */
open class OrderListBaseAdapter(data: MutableList<OrderListEntity>, val type: String = "") :
    BaseQuickAdapter<OrderListEntity, BaseViewHolder>(R.layout.order_list_item, data), LoadMoreModule {
    open val selectable = false

    override fun convert(holder: BaseViewHolder, item: OrderListEntity) {
        holder.setText(R.id.customCode, item.customCodeInfo)
        holder.setText(R.id.orderStatus, item.orderStatusDescript)
        holder.setText(R.id.route, item.routeInfoDescript)
        holder.setText(R.id.info, item.orderInfoDescript)
        holder.setText(R.id.time, item.loadTimeDescript + " - " + item.unLoadTimeDescript)
        holder.setText(R.id.contact, if (item.carUserInfo.realName.isEmpty()) item.realName + " " + item.mobilePhone else item.carInfo)
        holder.setText(R.id.amount, "¥" + item.totalAmount + " " + item.paymentModeDescript)
        holder.setGone(R.id.warnningMsg, item.warnningMsg.isEmpty())
        holder.setText(R.id.warnningMsg, item.warnningMsg)
        holder.setGone(R.id.isSelect, !selectable)
        holder.setImageResource(R.id.isSelect, if (item.selectOrder) R.mipmap.select_round_gou_p else R.mipmap.select_round_gou_d)
        setOperateItems(holder, type, item.operateItems)
    }
}

//操作按钮: text is the caption and tag the key, which the screens dispatch on
fun setOperateItems(holder: BaseViewHolder, type: String, items: List<KeyValueEntity>?) {
    val ids = intArrayOf(R.id.operateItems1, R.id.operateItems2, R.id.operateItems3, R.id.operateItems4, R.id.operateItems5)
    for (i in ids.indices) {
        val item = if (type.endsWith("_NO")) null else items?.getOrNull(i)
        holder.setGone(ids[i], item == null)
        holder.setText(ids[i], item?.operateCaption)
        holder.getView<android.view.View>(ids[i]).tag = item?.operateKey
    }
}
