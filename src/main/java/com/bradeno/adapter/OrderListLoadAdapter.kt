package com.bradeno.adapter

import com.bradeno.entity.OrderListEntity

/**
 * 发车批次/到车批次列表 ("LOAD", "ARRIVE")
 */
class OrderListLoadAdapter(type: String, data: MutableList<OrderListEntity>) : OrderListBaseAdapter(data, type)
