/*
 * A room photo: its id and url, with flags for shown and first picture.
 */
package com.dorvotro.tyjr.bean

data class RoomPhoto(var id: Int = 0, var url: String? = null, var isShow: Boolean = false, var isFirst: Boolean = false)
