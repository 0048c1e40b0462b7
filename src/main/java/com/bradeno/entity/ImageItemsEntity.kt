/*
 * Holds one image record, where only the category name and URL may be null.
 */
package com.bradeno.entity

class ImageItemsEntity(var imageCategory: String, var imageFileInfoCode: String, var imageCategoryName: String?, var imageUrl: String?)
