/*
 * Lists route contacts for selection, each row showing contact name, phone, route name and address
 * detail, with paging from LoadMoreModule.
 */
package com.bradeno.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.CarOwnerSelectEntity

class SelectCompanyCityAdapter(data: List<CarOwnerSelectEntity>?) : BaseQuickAdapter<CarOwnerSelectEntity,BaseViewHolder>(R.layout.select_company_city_item,data as MutableList<CarOwnerSelectEntity>?),
    LoadMoreModule {
    /**
     * Fills four text fields from one entity.
     */
    override fun convert(holder: BaseViewHolder, item: CarOwnerSelectEntity) {
        // Each view id matches the entity property it shows, which keeps the layout and
        // CarOwnerSelectEntity easy to line up.
        holder.setText(R.id.contactName,item.contactName)
        holder.setText(R.id.mobilePhone,item.mobilePhone)
        holder.setText(R.id.routeName,item.routeName)
        holder.setText(R.id.addressDetail,item.addressDetail)
    }
}
