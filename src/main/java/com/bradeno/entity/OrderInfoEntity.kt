package com.bradeno.entity

/**
 * One row model shared by several row kinds, selected by the type string "1" to "8". Every field
 * starts as "", 0 or true, and each constructor fills only the fields of its kind, so unused
 * fields are never null.
 */
class OrderInfoEntity {
    var title: String = ""
    var subtitle: String = ""
    var type: String = ""
    var realName: String = ""
    var mobilePhone: String = ""
    var headImageImageUrl: String = ""
    var shortAddress: String = ""
    var addressDetail: String = ""
    var timeDescript: String = ""
    var operateKey: String = ""
    var operateCaption: String = ""
    var operateExplain: String = ""
    var createTime: String = ""
    /**
     * Only the type 3 constructor can change this.
     */
    var copy: Boolean = true
    var costCaption: String = ""
    var costDescription: String = ""
    var companyName: String = ""
    var customCode: String = ""
    var loadAndUnload: Int = 0
    var loadTimeDescript: String = ""
    var imageTitle: String = ""
    /**
     * 0 unless the type 6 constructor is used.
     */
    var signAgreementStatus: Int = 0
    var color: Int = 0

    /**
     * Leaves type as "", which matches none of the type codes set by the other constructors.
     */
    constructor()

    /**
     * Type 6. This is the only constructor that sets signAgreementStatus; every other one leaves
     * it at 0.
     */
    constructor(signAgreementStatus: Int) {
        // 标题 类型为6 会显示 协议
        this.signAgreementStatus = signAgreementStatus
        this.type = "6"
        this.title = "协议"
    }

    /**
     * Type 7. A single String argument picks this constructor, while a single Int picks the type 6
     * one above.
     */
    constructor(customCode: String) {
        // 标题 类型为7 会显示 指派订单
        this.customCode = customCode
        this.type = "7"
        this.title = "指派订单"
    }

    /**
     * Type 8. The image title and the title are fixed regardless of the arguments.
     */
    constructor(imgTitle: String, s2: String) {
        // 标题 类型为8 会显示货物凭证 (参数未被使用，图片标题固定)
        this.imageTitle = "图片"
        this.type = "8"
        this.title = "货物凭证"
    }

    // caption 费用名称 money 费用金额 i为0时显示标题
    constructor(caption: String, money: String,i: Int) {
        // 标题 类型为4 会显示 费用信息
        this.type = "4"
        this.costCaption = caption
        this.costDescription = money
        // For any i other than 0 the title stays empty, so the caption and amount are the only
        // content of the row.
        if (i == 0) this.title = "费用信息"
    }

    // name 司机姓名 phone司机手机  url 司机头像Url
    constructor(name: String, phone: String, url: String) {
        // 标题 类型为5 会显示 司机信息
        this.title = "司机信息"
        this.type = "5"
        this.realName = name
        this.mobilePhone = phone
        this.headImageImageUrl = url
    }

    // name 姓名 phone 手机  url 头像Url
    constructor(name: String, phone: String, url: String, company: String, subtitle: String) {
        // 类型为1
        // company 公司名
        this.subtitle = subtitle
        this.type = "1"
        this.realName = name
        this.mobilePhone = phone
        this.headImageImageUrl = url
        this.companyName = company
    }

    // address 地址 detail 详细地址  name 联系人 phone手机 time时间
    constructor(address: String, detail: String, name: String, phone: String, time: String
                , icon: Int, subtitle: String) {
        // 类型为2 icon为1时 标题显示 装卸信息
        this.type = "2"
        this.shortAddress = address
        this.addressDetail = detail
        this.realName = name
        this.mobilePhone = phone
        this.timeDescript = time
        // The raw icon value is kept as-is, with no range check.
        this.loadAndUnload = icon
        // Only icon 1 gets a title and the passed subtitle. Any other value still lands in
        // loadAndUnload but leaves both title and subtitle empty.
        if (icon == 1) {
            this.title = "装卸信息"
            this.subtitle = subtitle
        }
    }

    /**
     * Type 3. This is told apart from the five-String type 1 constructor only by the Boolean and
     * Int arguments.
     */
    constructor(key: String,caption: String,
                copy: Boolean,color: Int,loadTime: String) {
        // 类型为3 copy为true时 标题显示 运单信息      loadTime 时效
        this.type = "3"
        this.operateKey = key
        this.operateCaption = caption
        this.loadTimeDescript = loadTime
        if (copy) {
            this.title = "运单信息"
            // The field ends up as the inverse of the argument: copy=true sets the title and
            // leaves the field false, while copy=false leaves the title empty and the field at its
            // default of true.
            this.copy = !copy
        }
        // Color is applied whether or not a title was set.
        this.color = color

    }

}
