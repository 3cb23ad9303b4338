/*
 * Empty type with no fields, so only its class tells receivers anything.
 */
package com.dorvotro.tyjr.bean.event;

public class ClearAddressEvent {
}
