/*
 * The body of api/complaint/list; page is a String that starts at "1".
 */
package com.dorvotro.tyjr.bean.request

data class RequestComplaint(var page: String = "1")
