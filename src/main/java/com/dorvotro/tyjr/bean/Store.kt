package com.dorvotro.tyjr.bean

/**
 * A store; its children are its sub-stores.
 */
data class Store(var id: Int = 0, var name: String = "", var children: List<Store> = listOf())
