/*
 * Wraps a list of house plans under the key rows.
 */
package com.dorvotro.tyjr.bean

data class PlanBody(var rows: List<Plan> = listOf())
