/*
 * Shows a withdrawal page for one account and submits a withdrawal request. On data load it
 * requests the withdrawable balance (tag 35) and the per-request amount limits (tag 84), and on
 * every resume it requests the user's bank cards (tag 63). onHttpResult stores these results in
 * the fields, selects the first card and updates the views. The user picks a card, enters an
 * amount that btOk checks against the limits, then enters a password. The password button stores
 * the request values under MP85xx keys and posts tag 85; success refreshes the balance and reports
 * tag 85 to the SelectListener.
 */
package com.bradeno.ui.wallet

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.AddBankNameAdapter
import com.bradeno.entity.CardLogoEntity
import com.bradeno.entity.PurseCardEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

/**
 * type is kept as sourceCategory and sent with the withdrawal. id is kept as accountId for every
 * account-scoped request. l is notified after a successful submission.
 */
class DestoonFinanceCash(
    type: String,
    id: String,
    l: SelectListener
) : Base(), PageListener {

    /**
     * The same list instance is handed to the adapter. The row click handler and the tag 63 branch
     * both read rows from it by index.
     */
    private var adapterBankData = mutableListOf<PurseCardEntity>()
    private var bankAdapter = AddBankNameAdapter(adapterBankData)
    var loadMore: GetData = GetData(10)

    var accountId: String = id
    /**
     * Filled from NormalBalance by tag 35 and only displayed. The amount check uses the two limits
     * below instead.
     */
    var normal: Double = 0.0
    /**
     * Both limits stay 0.0 until tag 84 answers. Until then every positive amount fails the max
     * check; for example 5.0 > 0.0 is rejected.
     */
    var singleApplyAmountMin: Double = 0.0
    var singleApplyAmountMax: Double = 0.0


    /**
     * The currently selected card. These fields are filled by tag 63 with the first card or by
     * tapping a row, and they are written unchanged into MP8502, MP8503, MP8505 and MP8506 on
     * submit.
     */
    var customCode: String = ""
    var accountName: String = ""//cardHolderName
    var bankAccount: String = ""//bankAccount
    var bankName: String = ""//bankName
    /**
     * Set from the amount field on each btOk press. It is read again when the password is
     * confirmed, so that step sends the last amount entered.
     */
    var applyAmount: String = ""
    var sourceCategory: String = type

    val listener = l

    override fun onPageIndex(index: Int) {
    }

    /**
     * Every clickable view routes to this fragment's onClick, which matches the tapped view by
     * identity. PayMoneyLayout, bankCardSelLayout and addCityLayout match no branch there, so taps
     * on them have no effect.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        getView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        getView().findViewById<TextView>(R.id.tvChangeBankCard).setOnClickListener(this)
        getView().findViewById<TextView>(R.id.ivBalanceList).setOnClickListener(this)
        getView().findViewById<TextView>(R.id.tvAllWithdraw).setOnClickListener(this)
        getView().findViewById<Button>(R.id.btOk).setOnClickListener(this)
        getView().findViewById<Button>(R.id.btVerify).setOnClickListener(this)
        getView().findViewById<TextView>(R.id.backTextView).setOnClickListener(this)
        getView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)//收起银行卡列表
        getView().findViewById<ImageButton>(R.id.ClosePayMoneyImageButton).setOnClickListener(this)//关闭密码窗口
        getView().findViewById<Button>(R.id.PayMoneyTextView).setOnClickListener(this)//输入密码确认
        getView().findViewById<RelativeLayout>(R.id.PayMoneyLayout).setOnClickListener(this)//密码输入框
        getView().findViewById<LinearLayout>(R.id.bankCardSelLayout).setOnClickListener(this)//银行卡信息列表
        getView().findViewById<ConstraintLayout>(R.id.addCityLayout).setOnClickListener(this)

        val rv = getView().findViewById<RecyclerView>(R.id.bankRecyclerView)
        rv.adapter = bankAdapter
        bankAdapter.setOnItemClickListener { _, _, position ->
            val bind = adapterBankData[position]
            // The tapped row decides: the placeholder row that tag 63 adds when there are no
            // records has no account and opens PurseCard. Otherwise the tapped row becomes the
            // selected card.
            if (bind.bankAccount.isEmpty()) {
                val dialog = PurseCard()
                dialog.show(requireActivity().supportFragmentManager, "PurseCard")
            } else {
                // Copies the tapped card into the selection fields used on submit, shows its name,
                // masked number and logo, and then collapses the card list.
                bankName = bind.bankName
                bankAccount = bind.bankAccount
                customCode = bind.customCode
                accountName = bind.cardHolderName
                getView().findViewById<TextView>(R.id.tvBankNme).text =
                    "$bankName(${bind.hideBankAccount})"
                getView().findViewById<ImageView>(R.id.ivBankLogo)
                    .setImageResource(CardLogoEntity.get()!!.getBankLogo(bankName))

                getView().findViewById<LinearLayout>(R.id.bankCardSelLayout).visibility =
                    View.GONE
            }
        }
    }

    override fun onBack(): Boolean {
        return false
    }

    /**
     * The card list is not requested here. onResume requests it, so the list is fetched again
     * every time the page resumes.
     */
    override fun onHttpData() {
        queuePost(35, 0, accountId, this)//获取可提现金额
        queueGet(84, "", accountId, this)//查询提现信息
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            35 -> {
                // The !! throws if the response has no ReturnValue object.
                normal = json.optJSONObject("ReturnValue")!!.optDouble("NormalBalance")
                getView().findViewById<TextView>(R.id.tvCanWithdrawMoney).text = "可提现金额${normal}元"
            }

            63 -> {
                // Old rows are cleared and the adapter is notified before refilling. With
                // RecordCount 0 only the placeholder row is added, and the previous selection
                // fields are left as they were.
                adapterBankData.clear()
                bankAdapter.notifyDataSetChanged()
                val count = json.optInt("RecordCount")
                if (count == 0) {
                    adapterBankData.add(PurseCardEntity().apply { this.bankName = "+使用新卡提现" })
                } else {
                    // ReturnValue arrives as a JSON array string. jsonToList turns it into
                    // PurseCardEntity objects using the TypeToken's generic type.
                    val returnValue = json.optString("ReturnValue")
                    val cards: ArrayList<PurseCardEntity> = jsonToList(
                        returnValue,
                        object : TypeToken<ArrayList<PurseCardEntity>>() {}.type
                    )
                    bankAdapter.addData(cards)
                    // The first record becomes the default selection and is shown the same way a
                    // tapped row is.
                    bankName = adapterBankData[0].bankName
                    bankAccount = adapterBankData[0].bankAccount
                    customCode = adapterBankData[0].customCode
                    accountName = adapterBankData[0].cardHolderName
                    getView().findViewById<TextView>(R.id.tvBankNme).text =
                        "$bankName(${adapterBankData[0].hideBankAccount})"
                    getView().findViewById<ImageView>(R.id.ivBankLogo)
                        .setImageResource(CardLogoEntity.get()!!.getBankLogo(bankName))
                    getView().findViewById<LinearLayout>(R.id.bankCardSelLayout).visibility =
                        View.GONE
                }
            }

            84 -> {
                json.optJSONObject("ReturnValue").let {
                    // These two values bound the amount accepted at btOk.
                    singleApplyAmountMin = it.optDouble("SingleApplyAmountMin")//单笔申请下限金额
                    singleApplyAmountMax = it.optDouble("SingleApplyAmountMax")//单笔申请上限金额
                }
            }

            85 -> {
                // Hides the password panel and empties its field. It then re-requests the balance
                // so the displayed amount reflects the withdrawal, and reports tag 85 to the
                // listener.
                show("已提交")
                getView().findViewById<RelativeLayout>(R.id.PayMoneyLayout).visibility = View.GONE
                getView().findViewById<EditText>(R.id.PayPasswordEditText).text =
                    Editable.Factory.getInstance().newEditable("")
                queuePost(35, 0, accountId, this)//获取可提现金额
                listener.onResult(85, "", "")

            }

            else -> {
                // Any other tag, including 63 and 35 never reaching here, simply shows the message
                // that came with the response.
                show(msg)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            getView().findViewById<ImageButton>(R.id.back) -> dismiss()
            getView().findViewById<TextView>(R.id.tvChangeBankCard) -> getView().findViewById<LinearLayout>(
                R.id.bankCardSelLayout
            )
                .apply { visibility = View.VISIBLE }

            getView().findViewById<ImageView>(R.id.ivClose) -> getView().findViewById<LinearLayout>(
                R.id.bankCardSelLayout
            ).apply {
                visibility = View.GONE
            }//收起银行卡列表

            // Opens the detail page with the same category and account this page was built with.
            getView().findViewById<TextView>(R.id.ivBalanceList) -> DestoonFinanceCashDetail(
                sourceCategory,
                accountId
            ).show(requireActivity().supportFragmentManager, "DestoonFinanceCashDetail")

            getView().findViewById<TextView>(R.id.tvAllWithdraw) -> {}    //全部提现

            getView().findViewById<Button>(R.id.btOk) -> {
                applyAmount =
                    getView().findViewById<EditText>(R.id.etTxMoney).text.toString().trim()


                if (applyAmount.isEmpty() || applyAmount == "." || applyAmount == ".0" || applyAmount == "0.0" || applyAmount.toDouble()<singleApplyAmountMin||applyAmount.toDouble()>singleApplyAmountMax) {
                    show("请输入${singleApplyAmountMin} ~ ${singleApplyAmountMax}金额")
                }else{
                    // Copies the checked amount into the password panel and opens the panel.
                    getView().findViewById<TextView>(R.id.ShippingAmountTextView).text = applyAmount
                    getView().findViewById<RelativeLayout>(R.id.PayMoneyLayout).visibility = View.VISIBLE

                }
            }


            // Both views share one branch that does nothing.
            getView().findViewById<Button>(R.id.btVerify),//去校验
            getView().findViewById<TextView>(R.id.backTextView),//校验开通提现
            -> {}

            getView().findViewById<ImageButton>(R.id.ClosePayMoneyImageButton) -> {
                // The password is cleared on close so a reopened panel starts empty.
                getView().findViewById<RelativeLayout>(R.id.PayMoneyLayout).visibility = View.GONE
                getView().findViewById<EditText>(R.id.PayPasswordEditText).text =
                    Editable.Factory.getInstance().newEditable("")
            }     //关闭密码窗口

            getView().findViewById<Button>(R.id.PayMoneyTextView) -> {
                val inputPWD =
                    getView().findViewById<EditText>(R.id.PayPasswordEditText).text.toString()
                        .trim()
                // A trimmed password of 5 characters is rejected; 6 or more is accepted.
                if (inputPWD.length < 6) {
                    show("请输入大于6位的密码")
                } else {
                    // The submit request for tag 85 takes its parameters from these MP85xx keys,
                    // so they must be saved before queuePost(85); the password is cleared again once
                    // the request holds it. The amount is the one checked when btOk was pressed.
                    SaveDataUtil.get()!!.saveHttpString("MP8501", inputPWD)//密码
                    SaveDataUtil.get()!!.saveHttpString("MP8502", customCode)//银行卡code
                    SaveDataUtil.get()!!.saveHttpString("MP8503", accountName)//户名
                    SaveDataUtil.get()!!.saveHttpString("MP8504", applyAmount)//金额
                    SaveDataUtil.get()!!.saveHttpString("MP8505", bankAccount)//卡号
                    SaveDataUtil.get()!!.saveHttpString("MP8506", bankName)//银行名称
                    SaveDataUtil.get()!!.saveHttpString("MP8507", sourceCategory)//来源
                    queuePost(85, "加载中...", accountId, this)//提交
                    SaveDataUtil.get()!!.saveHttpString("MP8501", "")
                }
            }    //提交
        }
    }

    override fun onResume() {
        super.onResume()
        // Tag 63 is posted without an account id or loading text. Its result replaces the card
        // list and, when cards exist, the current selection.
        queuePost(63, "", this)//获取用户银行卡信息
    }

    override fun onFull(): Boolean {
        return true
    }

    override fun onResult(tag: Int, key: String, value: String) {

    }


    override fun onLayout(): Int {
        return R.layout.destoon_finance_cash
    }


}
