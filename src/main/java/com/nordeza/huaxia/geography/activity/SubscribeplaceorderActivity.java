/*
 * Hosts SubscriptionFragment in a plain FragmentActivity instead of BaseActivity, so onCreate sets
 * the layout and header itself. It replaces the contents of mypurchase_content with a new fragment
 * and commits, then titles the page and makes the back button finish it. Because the replace runs
 * on every onCreate, a recreated activity puts a fresh fragment over any restored one.
 */
package com.nordeza.huaxia.geography.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.fragment.kanwu.SubscriptionFragment;

/**
 * 描述：   订阅页
 */

public class SubscribeplaceorderActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_layout);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        fragmentTransaction.replace(R.id.mypurchase_content, subscriptionFragment);
        fragmentTransaction.commit();
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("订阅");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
