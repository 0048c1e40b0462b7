package com.bradeno.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.OrderInfoEntity

/**
 * 运单详情 rows built by OrderInfoJsonEntity.initData: besides the pushed order's rows, the driver
 * (5), the agreement (6) and the goods photos (8). A type ending in "_TIME" shows the time limit
 * beside the order title.
 */
class CompanyOrderInfoAdapter(type: String, data: MutableList<OrderInfoEntity>) : JPushCompanyOrderAdapter(type, data) {
    override fun convert(holder: BaseViewHolder, item: OrderInfoEntity) {
        super.convert(holder, item)
        holder.setGone(R.id.orderKey, false)
        when (item.type) {
            "3" -> if (types.endsWith("_TIME") && item.title.isNotEmpty()) holder.setText(R.id.subtitle, item.loadTimeDescript)
            "5" -> {
                holder.setGone(R.id.companyLayout, false)
                holder.setText(R.id.realName, item.realName)
                holder.setText(R.id.companyName, item.mobilePhone)
            }
            "6" -> {
                holder.setGone(R.id.orderItems, false)
                holder.setText(R.id.orderKey, "货物运输协议")
                holder.setText(R.id.orderVal, if (item.signAgreementStatus == 0) "未生效，查看" else "已生效，查看")
            }
            "8" -> {
                holder.setGone(R.id.orderItems, false)
                holder.setText(R.id.orderKey, item.imageTitle)
                holder.setText(R.id.orderVal, "查看")
            }
        }
    }
}
