/*
 * Groups ImageItemEntity records under a single title, starting with an empty list.
 */
package com.bradeno.entity

class ImageItemsTitleEntity {
    var imageTitle = ""
    var imageItems: List<ImageItemEntity> = ArrayList()
}
