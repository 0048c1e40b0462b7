/*
 * Lists image categories, each with an upload label and, when its URL is not empty, a preview
 * loaded through AppConfig.
 */
package com.bradeno.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.ImageItemsEntity
import com.bradeno.utils.AppConfig

class RegisterImageAdapter(data: List<ImageItemsEntity>) : BaseQuickAdapter<ImageItemsEntity, BaseViewHolder>(R.layout.login_register_company_item,data as MutableList<ImageItemsEntity>) {

    override fun convert(holder: BaseViewHolder, item: ImageItemsEntity) {
        // The label is the category name with 上传 appended.
        holder.setText(R.id.imageCategoryName,"${item.imageCategoryName}上传")
        // Loading is skipped for an empty URL, so a category without an uploaded image leaves the
        // view untouched.
        if (item.imageUrl!!.isNotEmpty()) AppConfig.get()!!.loadImage(holder.getView<ImageView>(R.id.imageHttpUrl),item.imageUrl)
    }
}
