package com.dorvotro.tyjr.ui.activity;

import android.os.Bundle;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseActivity1;

public class MainActivity extends BaseActivity1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


}
