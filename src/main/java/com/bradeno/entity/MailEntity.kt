/*
 * Holds one station letter's caption, time, new-message flag and numeric id.
 */
package com.bradeno.entity

data class MailEntity(
	 var letterCaption: String,//标题
	 var createTime: String,//时间
	 var isNew: Boolean,//是否新信息
	 var stationLetterId:Int
)
