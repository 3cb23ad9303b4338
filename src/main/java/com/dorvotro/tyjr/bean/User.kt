package com.dorvotro.tyjr.bean

/**
 * A store's brokers: those still working there and those who left.
 */
data class User(var notLeave: List<Broker> = listOf(), var leave: List<Broker> = listOf())
