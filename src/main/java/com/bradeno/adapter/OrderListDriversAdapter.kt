package com.bradeno.adapter

import com.bradeno.entity.OrderListEntity

/**
 * 司机运单/批次列表
 */
class OrderListDriversAdapter(data: MutableList<OrderListEntity>) : OrderListBaseAdapter(data, "DRIVER")
