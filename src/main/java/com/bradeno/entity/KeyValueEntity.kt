/*
 * Holds four caption and key text fields, each defaulting to an empty string.
 */
package com.bradeno.entity

class KeyValueEntity {
    var operateCaption = ""
    var operateKey = ""
    var costCaption = ""
    var costDescription = ""
}
