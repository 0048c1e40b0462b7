package com.bradeno.adapter

import com.bradeno.entity.OrderListEntity

/**
 * 批次内的小运单: "DRIVER" rows can be picked for unloading, "COMPANY_NO" only shows them.
 */
class OrderListLoadStateAdapter(type: String, data: MutableList<OrderListEntity>) : OrderListBaseAdapter(data, type) {
    override val selectable = type == "DRIVER"
}
