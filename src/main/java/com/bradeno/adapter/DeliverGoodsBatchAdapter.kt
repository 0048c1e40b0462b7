package com.bradeno.adapter

import com.bradeno.entity.OrderListEntity

/**
 * 送货批次列表
 */
class DeliverGoodsBatchAdapter(data: MutableList<OrderListEntity>) : OrderListBaseAdapter(data, "BATCH")
