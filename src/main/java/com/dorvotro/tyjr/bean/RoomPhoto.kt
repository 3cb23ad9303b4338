package com.dorvotro.tyjr.bean

data class RoomPhoto(var id: Int = 0, var isShow: Boolean = false, var isFirst: Boolean = false)
