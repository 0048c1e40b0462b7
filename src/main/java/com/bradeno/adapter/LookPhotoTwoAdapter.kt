package com.bradeno.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.ImageItemEntity
import com.bradeno.utils.AppConfig

/**
 * Each row shows one caption and one image, and LoadMoreModule lets the list page in more items.
 */
class LookPhotoTwoAdapter(data: List<ImageItemEntity>?):BaseQuickAdapter<ImageItemEntity, BaseViewHolder>(R.layout.look_photo_two_item,data as MutableList<ImageItemEntity>?),LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: ImageItemEntity) {
        holder.setText(R.id.tvImageContent,item.imageContent)
        AppConfig.get()!!.loadImage( holder.getView<ImageView>(R.id.ivImg),item.imageUrl)
    }
}
