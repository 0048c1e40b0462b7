/*
 * Shows one purse record per row with its time, status text, payment caption and amount, plus an
 * explanation line that appears only when it has text.
 */
package com.bradeno.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.PurseAddEntity

class PurseAddAdapter(data: List<PurseAddEntity>?):BaseQuickAdapter<PurseAddEntity, BaseViewHolder>(R.layout.purse_add_item,data as MutableList<PurseAddEntity>?), LoadMoreModule{

    override fun convert(h: BaseViewHolder, item: PurseAddEntity) {
        h.setText(R.id.createTime,item.createTime)
        h.setText(R.id.orderStatusCN,item.orderStatusCN)
        h.setText(R.id.paymentCatpion,item.paymentCatpion)
        h.setText(R.id.paymentAmount,item.paymentAmount)
        // Visibility is set on every bind rather than only when empty, so a recycled row that once
        // hid the line shows it again for a record with text.
        h.setGone(R.id.resultExplain,item.resultExplain.isEmpty())
        h.setText(R.id.resultExplain,item.resultExplain)
    }
}
