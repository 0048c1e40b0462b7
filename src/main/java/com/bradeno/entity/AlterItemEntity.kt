/*
 * Records one changed field as a key with its old and new values.
 */
package com.bradeno.entity

import android.widget.TextView

class AlterItemEntity {
    var operateKey = ""
    var oldValue = ""
    var newValue = ""

    constructor(key:String,old:String,new:String){
        this.operateKey = key
        this.oldValue = old
        this.newValue = new
    }

    /**
     * The old value comes from the view's tag and the new one from its shown text, and neither is
     * trimmed.
     */
    constructor(key:String,v:TextView){
        this.operateKey = key
        this.oldValue = v.tag.toString()
        this.newValue = v.text.toString()
    }
}
