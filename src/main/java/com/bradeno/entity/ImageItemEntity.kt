/*
 * Pairs an image URL with its text content, both defaulting to empty strings.
 */
package com.bradeno.entity

class ImageItemEntity {
    var imageContent = ""
    var imageUrl = ""
}
