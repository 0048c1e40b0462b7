/*
 * Builds an order draft whose constructor fills most fields from values read through SaveDataUtil,
 * so creating one performs all those reads in a fixed order. Fields not read there keep their
 * empty defaults until callers set them. Amounts, sizes and counts are all kept as text; only
 * orderType and the two lists are not strings.
 */
package com.bradeno.entity

import com.bradeno.utils.SaveDataUtil

class OrderEntity {
	var mainLineAmount: String ="" //干线费用
	var raisePayAmount: String="" //垫付费用
	var deliverGooddpayAmount:String="" //上门费
	var loadLength: String="" //长度
	var loadWidth: String="" //宽度
	var loadHeight: String="" //高度
	var userInfoCode:String="" //用户编码
	var totalMileage:String="" //全部里程
	var orderCaption:String="" //货物说明
	var packageAmount:String="" //件数
	var loadCapacity:String="" //体积
	var loadWeight:String="" //重量
	var packType:String="" //包装方式
	var shipperRemark:String="" //备注
	var paymentMode: String ="" //付款方式
	var raiseType: String = "" //代垫服务
	var deliverGoodsType: String = "" //服务方式
	var loadTimeStr: String = "" //装货时间
	var unLoadTimeStr: String = "" //卸货时间
	var extraCostItems: MutableList<String> = ArrayList<String>() //额外费用
	var routeItems: MutableList<CityEntity> = ArrayList<CityEntity>() //路由
	var totalAmount: String="" //总费用
	var orderType: Int=0 //订单类型
	var specialLineUserInfoCode: String=""
	var companyInfoId: String=""
	var collectionAmount: String="" //代收货款
	var transferAmount: String="" //转运费
	
	/**
	 * Each SaveDataUtil.get()!! throws if get() returns null, so the utility must be ready before
	 * any OrderEntity is created; if a lookup itself returns null, toString() turns it into the
	 * text "null".
	 */
	init {
		//初始化单子信息
		totalMileage = SaveDataUtil.get()!!.getHttpString("CE25", "1").toString()
		paymentMode = SaveDataUtil.get()!!.getString("HCM001").toString()
		totalAmount = SaveDataUtil.get()!!.getString("HCM002").toString()
		raiseType = SaveDataUtil.get()!!.getString("HCM003").toString()
		deliverGoodsType = SaveDataUtil.get()!!.getString("HCM004").toString()
		loadTimeStr = SaveDataUtil.get()!!.getString("HCM005").toString()
		unLoadTimeStr = SaveDataUtil.get()!!.getString("HCM060").toString()
		orderCaption = SaveDataUtil.get()!!.getString("SGI01").toString()
		packageAmount = SaveDataUtil.get()!!.getString("SGI02").toString()
		loadWeight = SaveDataUtil.get()!!.getString("SGI03").toString()
		loadCapacity = SaveDataUtil.get()!!.getString("SGI04").toString()
		packType = SaveDataUtil.get()!!.getString("SGI05").toString()
		shipperRemark = SaveDataUtil.get()!!.getString("SGI06").toString()
		//中模型设置
		userInfoCode= SaveDataUtil.get()!!.getPerpetualString("key001").toString()
		// Only the exact stored value "Company" gives order type 1; anything else, including an
		// empty value, gives 0.
		orderType= when(SaveDataUtil.get()!!.getPerpetualString("key003").toString()){
			"Company"->1
			else -> 0
		}
		specialLineUserInfoCode=SaveDataUtil.get()!!.getHttpString("HCM005").toString()
		companyInfoId=SaveDataUtil.get()!!.getHttpString("HCM006").toString()
		//获得额外费用类型
		extraCostItems.add(SaveDataUtil.get()!!.getString("HCM007").toString())
		collectionAmount= SaveDataUtil.get()!!.getString("HCM008", "0").toString()
		transferAmount= SaveDataUtil.get()!!.getString("HCM009", "0").toString()
		// The route always starts with two entries, built from 0 and 1, before any caller adds
		// more.
		routeItems.add(CityEntity(0))
		routeItems.add(CityEntity(1))
	}
}
