/*
 * Draws each bank card as a row whose background and logo come from CardLogoEntity by bank name,
 * with the masked account number, bank name and holder name as text. The unbundle and amend labels
 * are underlined on each bind.
 */
package com.bradeno.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bradeno.R
import com.bradeno.entity.CardLogoEntity
import com.bradeno.entity.PurseCardEntity

class PurseCardAdapter(data: List<PurseCardEntity>?) : BaseQuickAdapter<PurseCardEntity, BaseViewHolder>(R.layout.purs_card_item,data as MutableList<PurseCardEntity>?),LoadMoreModule {


    override fun convert(holder:BaseViewHolder,item:PurseCardEntity) {
        // Both lookups key on bankName, so cards of the same bank share background and logo.
        holder.setBackgroundResource(R.id.rlBankLayout,CardLogoEntity.get()!!.getBankLogoBg(item.bankName))
        holder.setImageResource(R.id.ivCardIcon,CardLogoEntity.get()!!.getBankLogo(item.bankName))
        holder.setText(R.id.tvCardNum,item.hideBankAccount)
        holder.setText(R.id.tvCardName,item.bankName)
        holder.setText(R.id.tvUserName,item.cardHolderName)

        val tvBankUnBundle = holder.getView<TextView>(R.id.tvBankUnBundle)
        val tvBankAmend = holder.getView<TextView>(R.id.tvBankAmend)
        tvBankUnBundle.paint.isAntiAlias = true
        tvBankAmend.paint.isAntiAlias = true
        // OR-ing the flag adds the underline while keeping the paint's other flags, such as
        // anti-aliasing set above, and repeating it on a recycled view changes nothing further.
        tvBankUnBundle.paint.flags = tvBankUnBundle.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        tvBankAmend.paint.flags = tvBankAmend.paint.flags or Paint.UNDERLINE_TEXT_FLAG
    }
}
