/*
 * Mutable promotion record; every field is a string that starts empty.
 */
package com.bradeno.entity

class MyPromoteEntity{
	var userInfoCode: String=""
	var imageUrl: String=""
	var userCategory: String=""
	var userDescript: String=""
	var createTime: String=""
	var mobilePhone: String=""
}
