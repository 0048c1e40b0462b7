/*
 * Binds AMap input tips to rows showing the tip name and, beneath, its district and address.
 */
package com.bradeno.adapter

import com.amap.api.services.help.Tip
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R

class TipAdapter(data:List<Tip>?):BaseQuickAdapter<Tip, BaseViewHolder>(R.layout.select_city_tip,data as MutableList<Tip>?) {

    override fun convert(holder: BaseViewHolder, item: Tip) {
        holder.setText(R.id.name,item.name)
        // The two strings are joined with no separator between them.
        holder.setText(R.id.cityInfo,item.district + item.address)
    }

}
