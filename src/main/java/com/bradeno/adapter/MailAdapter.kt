/*
 * Binds each mail entity to a list row, showing its caption and creation time and marking new
 * mail, with paging from LoadMoreModule.
 */
package com.bradeno.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.MailEntity

class MailAdapter(data:MutableList<MailEntity>?) :
    BaseQuickAdapter<MailEntity, BaseViewHolder>(R.layout.home_my_mail_item,data),LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MailEntity) {
        holder.setText(R.id.letterCaption,item.letterCaption)
        holder.setText(R.id.createTime,item.createTime)
        // isNew drives both the enabled state of the show view and which icon appears below, so
        // the two stay in step.
        holder.setEnabled(R.id.show,item.isNew)
        if(item.isNew){
            holder.setImageResource(R.id.isNewImg,R.mipmap.icon_mail_p)
        }else{
            holder.setImageResource(R.id.isNewImg,R.mipmap.icon_mail_d)
        }
    }
}
