package com.dorvotro.tyjr.bean.request

/**
 * A furnishing item of a house; no caller reads a field of it yet.
 */
class UnitFacility
