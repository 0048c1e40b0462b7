/*
 * Builds request bodies whose fields are filled from values held in the SaveDataUtil store, with
 * an integer tag choosing which fields are set. Each constructor first sets userInfoCode from the
 * stored userId and then runs its own tag table. The same tag number can mean a different body in
 * each constructor, so the argument count picks the table. Callers must save the keys a tag reads
 * before constructing, and saveData writes some fields back for a later construction to read.
 * Every SaveDataUtil.get() is forced with !!, so construction throws NullPointerException if the
 * store instance is absent.
 */
package com.bradeno.entity

import com.google.gson.reflect.TypeToken
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil

// Request body; the tag passed to a constructor selects which stored values are filled in
class BodyEntity {

    /**
     * All fields start null; a constructor sets only the ones its tag needs, so every other field
     * stays null in the built body. userInfoCode is the exception, since each constructor assigns
     * it first.
     */
    var carOwerUserInfoCode: String? = null
    /**
     * Filled from the stored BE1102 value by the two-argument constructor for tags 11 and 90.
     */
    var carOwnerUserInfoCode: String? = null
    var companyRouteId: String? = null
    var companyId: String? = null
    var imageUrl: String? = null
    var onlineTime: String? = null
    var totalMileage: String? = null
    var userInfoCode: String? = null
    var sourceCategory: String? = null
    var realName: String? = null
    var mobilePhone: String? = null
    var preAddress: String? = null
    var addressDetail: String? = null
    var provinceCode: String? = null
    var cityCode: String? = null
    var areaCode: String? = null
    var smallOrderCodes: String? = null
    /**
     * addressType, isDeafult and id are read with getInt, unlike the string fields around them,
     * and only tag 69 of the single-argument constructor sets them.
     */
    var addressType: Int? = null
    var isDeafult: Int? = null
    var useStatus: String? = null
    var id: Int? = null
    var bankName: String? = null
    var province: String? = null
    var city: String? = null
    var cardHolderName: String? = null
    var bankAccount: String? = null
    var branchName: String? = null
    var branchNameCode: String? = null
    var keyWord: String? = null
    var orderStatus: String? = null
    /**
     * Paged requests set pageIndex and pageSize as strings. Wherever pageSize is assigned in this
     * class it is "10".
     */
    var pageIndex: String? = null
    var pageSize: String? = null
    var payMethod: String? = null
    var payCategory: String? = null
    var payAmount: String? = null
    var changePerson: String? = null
    var payPassword: String? = null
    var confirmPayPassword: String? = null
    var customCode: String? = null
    var orderCode: String? = null
    var alterId: String? = null
    var userCategory: String? = null
    var alterItems: List<AlterItemEntity>? = null//修改项
    var imageFileInfoCode: String? = null
    var stationLetterId: String? = null
    var trackCaption: String? = null//动态标题
    var trackContent: String? = null//动态内容
    var trackTime: String? = null//动态时间
    var userSeeStatus: String? = null//用户查看动态状态
    var trackType:   String? = null//动态类型
    var companyTel:   String? = null
    var invoiceShipperBaseMoney:String?=null//发票
    var invoiceMoney:String?=null//发票
    var companyUserInfoCode:String?=null
    var companyInfoId:String?=null
    var verifyCategory:String?=null
    var keyWords:String?=null//搜索
    var unloadStatus:String?=null
    var balanceCategory:String?=null
    var pageType:String?=null
    var latitude:Double?=null
    var longitude:Double?=null
    var kewWord:String?=null//搜索
    var resultExplain:String?=null
    var smallOrderCode:String?=null
    var receiptImageCode:String?=null
    var goodsImageCode:String?=null
    var bigOrderCode:String?=null
    var orderCategory:String?=null
    var plateNumber:String?=null
    var vehicleType:String?=null
    var vehicleTypeName:String?=null
    /**
     * Parsed the same way as the coordinates, from BE1109 for tag 11 or from BCDF9001 for tag 90.
     */
    var freight:Double?=null
    var headImageCode:String?=null
    var accountName:String?=null
    var applyAmount:Double?=null
    /**
     * uc, aa and sc are set only by tag 84 of the two-argument constructor.
     */
    var uc:String?=null
    var aa:String?=null
    var sc:String?=null
    var personType:String?=null
    var successPayImageCode:String?=null
    var navigationType:String?=null
    var sourceOrderCode:String?=null

    /**
     * Single-argument table: builds the body entirely from stored values and fixed constants. A
     * tag with no branch here, such as 3, leaves only userInfoCode set, because this table has no
     * else branch.
     */
    constructor(type: Int) {
        // Default owner of the body; later branches may overwrite it, and with no matching tag it
        // is the only field set.
        userInfoCode = SaveDataUtil.get()!!.userId
        when (type) {
            1 -> {
                // HCM006 is read with getHttpString, while most keys use getString. Tags 1, 25,
                // 30, 33 and 56 all fill companyId this way.
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
            }
            2 -> {
                // mobilePhone comes from getPerpetualString under MY02, a separate getter from the
                // BE-keyed getString values. Tag 45 reads the same key.
                mobilePhone = SaveDataUtil.get()!!.getPerpetualString("MY02")
                verifyCategory=SaveDataUtil.get()!!.getString("BE02")
            }
            14 -> {
                orderCode = SaveDataUtil.get()!!.getString("BE1401")
                // Deserializes the stored JSON text into a list with the app's Gson instance. The
                // anonymous TypeToken subclass keeps the ArrayList<AlterItemEntity> type argument,
                // which erasure would otherwise lose. Gson returns null for a null string, which
                // leaves alterItems null.
                alterItems = AppConfig.get()!!.json().fromJson(SaveDataUtil.get()!!.getString("BE1402"), object : TypeToken<ArrayList<AlterItemEntity>>() {
                }.type)
            }
            // Tags 15 and 17 build identical bodies from the same BE1501 key.
            15 -> stationLetterId=SaveDataUtil.get()!!.getString("BE1501")
            17 -> stationLetterId=SaveDataUtil.get()!!.getString("BE1501")
            16 -> {
                useStatus = ""
                pageIndex = SaveDataUtil.get()!!.getString("BE1601")
                // Tag 16 takes its page number from storage, while tag 47 below always asks for
                // page "1".
                pageSize = "10"
            }
            19 -> {
                orderCode = SaveDataUtil.get()!!.getString("BE1901")
                alterId = SaveDataUtil.get()!!.getString("BE1902")
                // userCategory comes from a property of the store rather than from a keyed lookup.
                userCategory = SaveDataUtil.get()!!.userCategory
            }
            20 -> orderCode = SaveDataUtil.get()!!.getString("BE2001")
            21 -> orderCode = SaveDataUtil.get()!!.getString("BE2001")
            22 -> {
                orderCode = SaveDataUtil.get()!!.getString("BE2201")
                // Same deserialization as tag 14, but from the BE2201/BE2202 pair of keys.
                alterItems = AppConfig.get()!!.json().fromJson(SaveDataUtil.get()!!.getString("BE2202"), object : TypeToken<ArrayList<AlterItemEntity>>() {
                }.type)
            }
            25 -> {
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                // Tag 25 is tag 30 plus companyUserInfoCode from HCM005.
                companyUserInfoCode = SaveDataUtil.get()!!.getHttpString("HCM005")
            }
            30 -> companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
            31 -> {
                orderCode = SaveDataUtil.get()!!.getString("BE3101")
                orderStatus = SaveDataUtil.get()!!.getString("BE3102")
                trackCaption=SaveDataUtil.get()!!.getString("BE3103")
                trackContent=SaveDataUtil.get()!!.getString("BE3104")
                trackTime=SaveDataUtil.get()!!.getString("BE3105")
                userSeeStatus=SaveDataUtil.get()!!.getString("BE3106")
                trackType=SaveDataUtil.get()!!.getString("BE3107")
            }
            33 -> companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
            45 -> {
                mobilePhone = SaveDataUtil.get()!!.getPerpetualString("MY02")
                payPassword = SaveDataUtil.get()!!.getString("BE4501")
                confirmPayPassword = SaveDataUtil.get()!!.getString("BE4502")
                // Tag 45 sends both password entries exactly as stored; no comparison between them
                // happens here.
                customCode = SaveDataUtil.get()!!.getString("BE4503")
            }
            46 -> {
                // Tag 46 here fixes payMethod and payCategory as constants and takes only the
                // amount and changePerson from storage. Tag 46 in the two-argument constructor
                // builds a different payment body.
                payMethod = "Union"
                payCategory = "UnionRecharge"
                payAmount = SaveDataUtil.get()!!.getString("BE4601")
                changePerson = SaveDataUtil.get()!!.getHttpString("HCM005")
            }
            47 -> {
                pageIndex = "1"
                pageSize = "10"
            }
            48 -> orderStatus = "2"
            56 -> {
              companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                // Fixed invoice amounts for tag 56. Tag 562 in the two-argument constructor sets
                // the same pair, with the base amount taken from the caller instead.
                invoiceShipperBaseMoney="-10"
                invoiceMoney="0"
            }
            61 -> {
                // Tag 61 reads four consecutive BE61 keys. The field names differ from the keys,
                // so a new value needs both a key and a field assignment.
                companyTel= SaveDataUtil.get()!!.getString("BE6101")
                bankName= SaveDataUtil.get()!!.getString("BE6102")
                bankAccount= SaveDataUtil.get()!!.getString("BE6103")
                companyInfoId= SaveDataUtil.get()!!.getString("BE6104")
            }
            67->{
                // Tags 67 and 68 share BE6701 to BE6703 for bank, province and city. 67 adds
                // keyWord (BE6704), and 68 adds card and branch details (BE6705 to BE6708).
                bankName = SaveDataUtil.get()!!.getString("BE6701")
                province = SaveDataUtil.get()!!.getString("BE6702")
                city = SaveDataUtil.get()!!.getString("BE6703")
                keyWord = SaveDataUtil.get()!!.getString("BE6704")
            }
            69-> {
                // Tag 69 fills a full address record from BE6900 to BE6911, mixing string and int
                // reads by field type.
                sourceCategory = SaveDataUtil.get()!!.getString("BE6900")
                realName = SaveDataUtil.get()!!.getString("BE6901")
                mobilePhone = SaveDataUtil.get()!!.getString("BE6902")
                preAddress = SaveDataUtil.get()!!.getString("BE6903")
                addressDetail = SaveDataUtil.get()!!.getString("BE6904")
                provinceCode = SaveDataUtil.get()!!.getString("BE6905")
                cityCode = SaveDataUtil.get()!!.getString("BE6906")
                areaCode = SaveDataUtil.get()!!.getString("BE6907")
                addressType = SaveDataUtil.get()!!.getInt("BE6908")
                isDeafult = SaveDataUtil.get()!!.getInt("BE6909")
                useStatus = SaveDataUtil.get()!!.getString("BE6910")
                id = SaveDataUtil.get()!!.getInt("BE6911")
            }
            68->{
                bankName = SaveDataUtil.get()!!.getString("BE6701")
                province = SaveDataUtil.get()!!.getString("BE6702")
                city = SaveDataUtil.get()!!.getString("BE6703")
                cardHolderName=SaveDataUtil.get()!!.getString("BE6705")
                bankAccount=SaveDataUtil.get()!!.getString("BE6706")
                branchName=SaveDataUtil.get()!!.getString("BE6707")
                branchNameCode=SaveDataUtil.get()!!.getString("BE6708")
            }
        }
    }

    /**
     * Two-argument table: id is placed in the field the tag needs, which is usually orderCode.
     * Tags 35-style overrides happen here for 85 and 86, where id replaces the default
     * userInfoCode. Tags without a branch keep only userInfoCode.
     */
    constructor(type: Int, id: String) {
        userInfoCode = SaveDataUtil.get()!!.userId
        when (type) {
            3 -> {
                orderCode = id
                userCategory = SaveDataUtil.get()!!.userCategory
                // alterId falls back to "0" when BE004 has no stored value.
                alterId = SaveDataUtil.get()!!.getString("BE004", "0")
            }
            4 -> orderCode = id
            11 -> {
                // Reads the vehicle and driver keys that saveData(11) writes. orderCode is
                // assigned from BE1106 here and then replaced by id a few lines down, so the body
                // ends up carrying id.
                companyRouteId = SaveDataUtil.get()!!.getString("BE1101")
                carOwnerUserInfoCode = SaveDataUtil.get()!!.getString("BE1102")
                plateNumber = SaveDataUtil.get()!!.getString("BE1103")
                vehicleType = SaveDataUtil.get()!!.getString("BE1104")
                vehicleTypeName = SaveDataUtil.get()!!.getString("BE1105")
                orderCode = SaveDataUtil.get()!!.getString("BE1106")
                realName = SaveDataUtil.get()!!.getString("BE1107")
                mobilePhone = SaveDataUtil.get()!!.getString("BE1108")
                orderCode = id
               freight=SaveDataUtil.get()!!.getString("BE1109","0.00")?.toDouble()
            }
            46 -> {
                orderCode = id
                payAmount = SaveDataUtil.get()!!.getString("BE4601")
                // For tag 46 the default owner is replaced: userInfoCode takes the HCM005 value,
                // and the stored userId moves to changePerson.
                userInfoCode = SaveDataUtil.get()!!.getHttpString("HCM005")
                payCategory = "Invoice"
                changePerson = SaveDataUtil.get()!!.userId
                payMethod = "Purse"
                payPassword= SaveDataUtil.get()!!.getString("BE4606")
            }
            66->imageFileInfoCode=id
            70 -> orderCode = id
            71 -> {
                orderCode = id
                successPayImageCode=SaveDataUtil.get()!!.getString("BE7101")
            }
            72 -> orderCode = id
            76 -> orderCode = id
            77 -> {
                orderCode = id
                // Coordinates come from the perpetual ML01/ML02 keys with a "0.00" fallback. Tags
                // 74, 77, 78 and 107 read them the same way.
                latitude=SaveDataUtil.get()!!.getPerpetualString("ML01", "0.00")?.toDouble()
                longitude=SaveDataUtil.get()!!.getPerpetualString("ML02", "0.00")?.toDouble()
            }
            78 -> {
                orderCode = id
                latitude=SaveDataUtil.get()!!.getPerpetualString("ML01", "0.00")?.toDouble()
                longitude=SaveDataUtil.get()!!.getPerpetualString("ML02", "0.00")?.toDouble()
                // Image codes are read with getHttpString under fixed names. Tag 107 adds
                // bigOrderCode and orderCategory on top of tag 78's fields.
                receiptImageCode=SaveDataUtil.get()!!.getHttpString("ReceiptImageCode")
                goodsImageCode=SaveDataUtil.get()!!.getHttpString("GoodsImageCode")
            }
            94 -> {
                orderCode = id
            }
            89->{
                orderCode = id
                smallOrderCodes=SaveDataUtil.get()!!.getHttpString("HDCS8801")
            }
            107->{
                orderCode=id
                latitude=SaveDataUtil.get()!!.getPerpetualString("ML01", "0.00")?.toDouble()
                longitude=SaveDataUtil.get()!!.getPerpetualString("ML02", "0.00")?.toDouble()
                receiptImageCode=SaveDataUtil.get()!!.getHttpString("ReceiptImageCode")
                goodsImageCode=SaveDataUtil.get()!!.getHttpString("GoodsImageCode")
                bigOrderCode=SaveDataUtil.get()!!.getHttpString("BigOrderCode")
                orderCategory=SaveDataUtil.get()!!.getHttpString("OrderCategory")
            }
            37->{
                orderCode=id
                // navigationType becomes "RaiseOrder" when nothing is stored, and sourceOrderCode
                // reuses the BigOrderCode key. Tags 37 and 38 build identical bodies.
                navigationType = SaveDataUtil.get()!!.getString("NavigationType","RaiseOrder")
                sourceOrderCode=SaveDataUtil.get()!!.getHttpString("BigOrderCode")
            }
            38->{
                orderCode=id
                navigationType = SaveDataUtil.get()!!.getString("NavigationType","RaiseOrder")
                sourceOrderCode=SaveDataUtil.get()!!.getHttpString("BigOrderCode")
            }
            82->{
                payCategory="Invoice"
                orderCode=id
                personType= "Shipper"
                // Like tag 46, tag 82 replaces the default userInfoCode with the HCM005 value.
                userInfoCode=SaveDataUtil.get()!!.getHttpString("HCM005")
            }
            83->{
                orderCode=id
            }
            84->{
                // Tag 84 uses id as uc and explicitly clears userInfoCode, so this body carries no
                // userInfoCode at all.
                uc=id
                aa=""
                sc=SaveDataUtil.get()!!.getHttpString("MP8401")
                userInfoCode=null
            }
            85->{
                userInfoCode=id
                payPassword=SaveDataUtil.get()!!.getHttpString("MP8501")
                customCode=SaveDataUtil.get()!!.getHttpString("MP8502")
                accountName=SaveDataUtil.get()!!.getHttpString("MP8503")
                // The withdrawal amount defaults to "0.00", so a missing MP8504 value gives
                // applyAmount 0.0.
                var data=SaveDataUtil.get()!!.getHttpString("MP8504","0.00")
                applyAmount=data?.toDouble()
                bankAccount=SaveDataUtil.get()!!.getHttpString("MP8505")
                bankName=SaveDataUtil.get()!!.getHttpString("MP8506")
                sourceCategory=SaveDataUtil.get()!!.getHttpString("MP8507")
            }
            86->{
                userInfoCode=id
                headImageCode=SaveDataUtil.get()!!.getHttpString("PD8602")
                realName=SaveDataUtil.get()!!.getHttpString("PD8601")
            }
            88->{
                orderCode=id
                smallOrderCodes=SaveDataUtil.get()!!.getHttpString("HDCS8801")
                addressDetail=SaveDataUtil.get()!!.getHttpString("ML04")
            }
            105->orderCode=id
            106->orderCode=id
            108->orderCode=id
            109->{
                orderCode=id
                smallOrderCode=SaveDataUtil.get()!!.getString("QROrderCode")
            }
            110->{
                orderCode=id
                resultExplain=SaveDataUtil.get()!!.getString("ResultExplain")
            }
            111->{
                orderCode=id
                resultExplain=SaveDataUtil.get()!!.getString("ResultExplain")
            }
            90->{
                SaveDataUtil.get()!!.saveString("",carOwerUserInfoCode)
                SaveDataUtil.get()!!.saveString("",plateNumber)
                SaveDataUtil.get()!!.saveString("",vehicleType)
                SaveDataUtil.get()!!.saveString("",vehicleTypeName)
                SaveDataUtil.get()!!.saveString("",realName)
                SaveDataUtil.get()!!.saveString("",mobilePhone)

                // Tag 90 loads the same vehicle and driver keys as tag 11 (BE1102 to BE1108), but
                // takes freight from BCDF9001 instead of BE1109.
                orderCode=id
                carOwnerUserInfoCode=SaveDataUtil.get()!!.getString("BE1102")
                plateNumber=SaveDataUtil.get()!!.getString("BE1103")
                vehicleType=SaveDataUtil.get()!!.getString("BE1104")
                vehicleTypeName=SaveDataUtil.get()!!.getString("BE1105")
                realName=SaveDataUtil.get()!!.getString("BE1107")
                mobilePhone=SaveDataUtil.get()!!.getString("BE1108")
                freight=SaveDataUtil.get()!!.getString("BCDF9001", "0.00")?.toDouble()
            }
            101->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderCode=id
            }
            102->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderCode=id
            }
            116->{
                orderCode=id
            }
            74->{
                orderCode=id
                latitude=SaveDataUtil.get()!!.getPerpetualString("ML01", "0.00")?.toDouble()
                longitude=SaveDataUtil.get()!!.getPerpetualString("ML02", "0.00")?.toDouble()
            }
            // id is used as the invoice base amount here, while tag 56 uses the fixed "-10".
            562->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                invoiceShipperBaseMoney=id
                invoiceMoney=SaveDataUtil.get()!!.getString("CIG56201")
            }
        }
    }

    /**
     * Writes tag 11's vehicle and driver fields to the keys that the two-argument constructor
     * reads for tags 11 and 90. Any other tag value does nothing.
     */
    fun saveData(tyep:Int){
        when(tyep){
            11->{
                // BE1102 receives carOwerUserInfoCode, while the constructors load that key into
                // carOwnerUserInfoCode.
                SaveDataUtil.get()!!.saveString("BE1102", carOwerUserInfoCode)
                SaveDataUtil.get()!!.saveString("BE1103", plateNumber)
                SaveDataUtil.get()!!.saveString("BE1104", vehicleType)
                SaveDataUtil.get()!!.saveString("BE1105", vehicleTypeName)
                SaveDataUtil.get()!!.saveString("BE1107", realName)
                SaveDataUtil.get()!!.saveString("BE1108", mobilePhone)
            }
        }
    }

    /**
     * Three-argument table, used mostly for paged lists: pageIndex is converted to a string (2
     * becomes "2"), and id is usually the order status or an order code. Unlike the other
     * constructors, this one has an else branch, so any unlisted tag still sets orderCode to id.
     */
    constructor(type:Int,pageIndex:Int,id:String){
        // Written with this. to match the other assignments in this constructor, where the
        // pageIndex parameter shadows the property of the same name.
        this.userInfoCode=SaveDataUtil.get()!!.userId
        when(type){
            1->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                // Tags 1 and 2 here are paged order lists and are unrelated to tags 1 and 2 of the
                // single-argument constructor.
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
                orderStatus = id
            }
            2->{
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
                orderStatus = id
            }
            75->{
                orderCode=id
            }
            47->{
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            62->{
                userInfoCode=id
                // Tag 62 replaces userInfoCode with id and takes balanceCategory from BE6201.
                balanceCategory=SaveDataUtil.get()!!.getString("BE6201")
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            18->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderStatus=id
                customCode=""
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            24->{
                orderStatus=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            28->{
                this.pageIndex = pageIndex.toString()
                pageSize = "10"

            }
            3-> {
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                // pageType defaults to "OrderPage". So when BE0301 is unset, coordinates come from
                // BE0302/BE0303, and only a stored value other than "OrderPage" switches to the
                // perpetual ML01/ML02 pair.
                pageType = SaveDataUtil.get()!!.getString("BE0301","OrderPage")
                if(pageType=="OrderPage"){
                    latitude= SaveDataUtil.get()!!.getString("BE0302","0.00")?.toDouble()
                    longitude= SaveDataUtil.get()!!.getString("BE0303","0.00")?.toDouble()
                }else{
                    latitude= SaveDataUtil.get()!!.getPerpetualString("ML01","0.00")?.toDouble()
                    longitude= SaveDataUtil.get()!!.getPerpetualString("ML02","0.00")?.toDouble()
                }
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
                // The search text goes into kewWord, while tag 92 uses keyWord and tag 93 uses
                // keyWords. Each tag writes only its own field.
                kewWord=SaveDataUtil.get()!!.getHttpString("BE0304")
            }
            92->{
                keyWord=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            64->{
                // Tag 64 ignores pageIndex and sends id as payPassword.
                payPassword=id
            }
            34->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderStatus=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            35->{
                userInfoCode=id
            }
            49->{
                orderStatus=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            66->{
                orderCode=id
            }
            100->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderCode=id
            }
            112->
            {
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderStatus=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            103->{
                orderCode=id
            }
            97->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                orderStatus=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            98->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
                orderCode=id
            }
            52->
            {
                orderStatus=id
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            104->{
                orderCode=id
            }
            96->{
                companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
                this.pageIndex = pageIndex.toString()
                pageSize = "10"
            }
            93->{
                keyWords=id
                this.pageIndex=pageIndex.toString()
                pageSize="10"
                companyInfoId= SaveDataUtil.get()!!.getHttpString("HCM006")
            }
            // unloadStatus is "0" for tags 114, 54 and 42 and "1" for tags 115, 43 and 55. In
            // every case id goes to orderCode.
            114->{
                orderCode=id
                unloadStatus="0"
            }
            115->{
                orderCode=id
                unloadStatus="1"
            }
            50->{
                // Tag 50 uses id as sourceCategory and sets no paging fields.
                sourceCategory=id
            }
            54->{
                orderCode=id
                unloadStatus="0"
            }
            116->{
                orderCode=id
            }
            42->{
                orderCode=id
                unloadStatus="0"
            }
            43->{
                orderCode=id
                unloadStatus="1"
            }
            55->{
                orderCode=id
                unloadStatus="1"
            }
            74->{
                orderCode=id
            }
            else->{
                // Fallback for any tag not listed above, so callers can pass a new tag with an
                // order code and still get orderCode set.
                orderCode=id
            }
        }
    }

}
