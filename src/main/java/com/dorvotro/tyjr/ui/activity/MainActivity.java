/*
 * Shows the activity_main layout and nothing else; it sets no listeners and reads no intent data.
 */
package com.dorvotro.tyjr.ui.activity;

import android.os.Bundle;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseSimpleActivity;

public class MainActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


}
