/*
 * Renders each payment dictionary item as a row pairing its keyName with its keyValue, with
 * load-more paging from LoadMoreModule.
 */
package com.bradeno.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.PayEntity

class OrderPayAdapter(data: List<PayEntity.PayDicItemsBean>?):BaseQuickAdapter<PayEntity.PayDicItemsBean, BaseViewHolder>(R.layout.order_pay_item,data as MutableList<PayEntity.PayDicItemsBean>?), LoadMoreModule{

    /**
     * Both texts are set on every bind, so a recycled row never keeps an earlier item's pair.
     */
    override fun convert(holder: BaseViewHolder, item: PayEntity.PayDicItemsBean) {
        holder.setText(R.id.KeyName,item.keyName)
        holder.setText(R.id.KeyValue,item.keyValue)
    }
}
