/*
 * Describes one entry whose functionItems may hold nested entries or be null.
 */
package com.bradeno.entity

class HomeEntity(var functionName: String, var functionImageUrl: String, var functionMethod: String, var functionNumber: Int, var functionItems: List<HomeEntity>?)
