package com.dorvotro.tyjr.bean

/**
 * A rent payment row; no caller reads a field of it yet.
 */
class LeaseCostDetailsBeanRow
