/*
 * A selectable route contact that, when chosen, saves its fields as strings through SaveDataUtil.
 */
package com.bradeno.entity

import com.bradeno.utils.SaveDataUtil

class CarOwnerSelectEntity {
    var routeId = 0
    var contactName = ""
    var addressDetail = ""
    var mobilePhone = ""
    var routeName = ""

    fun select(){
        // routeId is stored as its decimal string, so 12 becomes "12".
        SaveDataUtil.get()!!.saveString("BE1101","$routeId")
        SaveDataUtil.get()!!.saveString("COS02",routeName)
        SaveDataUtil.get()!!.saveString("COS03",mobilePhone)
        SaveDataUtil.get()!!.saveString("COS04",contactName)
        SaveDataUtil.get()!!.saveString("COS05",addressDetail)
    }
}
