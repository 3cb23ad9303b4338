package com.dorvotro.tyjr.utils

/**
 * Ids that arrive as text.
 */
object IdUtils {
    /** The id as a number; 0 when the text holds none. */
    fun parseId(id: String?): Int = id?.trim()?.toIntOrNull() ?: 0
}
