/*
 * Collects the field changes for one order, named by user code and order code, in a growing list.
 */
package com.bradeno.entity

import android.widget.TextView

class AlterOrderEntity {

    var userInfoCode = ""
    var orderCode = ""

    var alterItems = mutableListOf<AlterItemEntity>()

    fun setItem(kty:String,tag:String,text:String){
        alterItems.add(AlterItemEntity(kty,tag,text))
    }

    fun setItem(kty:String,v:TextView){
        // Unlike the TextView constructor of AlterItemEntity, this overload trims both values.
        alterItems.add(AlterItemEntity(kty,v.tag.toString().trim(),v.text.toString().trim()))
    }

}
