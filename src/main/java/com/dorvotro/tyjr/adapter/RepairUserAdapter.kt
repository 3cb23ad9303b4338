package com.dorvotro.tyjr.adapter

import android.content.Context
import com.dorvotro.tyjr.bean.SearchDepositBeanRow

/**
 * The worker search's repair orders: the same rows and buttons as RepairAdapter.
 */
class RepairUserAdapter(context: Context, datas: MutableList<SearchDepositBeanRow>) : RepairAdapter(context, datas)
