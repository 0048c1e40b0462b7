/*
 * Mutable client record whose fields are all strings that start empty.
 */
package com.bradeno.entity

class MyClientEntity{
	var imageUrl: String=""
	var companyName: String=""
	var realName: String=""
	var mobilePhone: String=""
	var createTime: String=""
	var orderTime: String=""
	var totalAmount: String=""
	var orderCount: String=""
}
