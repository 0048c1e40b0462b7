package com.bradeno.adapter

import com.bradeno.entity.OrderInfoEntity

/**
 * 司机运单详情: shipper, route and order rows, as in the pushed order.
 */
class DriversOrderInfoAdapter(data: MutableList<OrderInfoEntity>) : JPushCompanyOrderAdapter("ZP", data)
