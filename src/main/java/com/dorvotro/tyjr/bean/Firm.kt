/*
 * A company given by id and name, both with non-null defaults.
 */
package com.dorvotro.tyjr.bean

data class Firm(var id: Int = 0, var name: String = "")
