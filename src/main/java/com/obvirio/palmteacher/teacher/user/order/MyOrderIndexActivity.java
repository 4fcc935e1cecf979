/*
 * Shows an order menu with four rows, each opening MyOrderActivity for one order type. onCreate
 * sets up the toolbar and registers this activity as the click listener for all four rows. onClick
 * then maps the clicked row's id to a type from 1 to 4.
 */
package com.obvirio.palmteacher.teacher.user.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.palmteacher.teacher.user.R;

/**
 * Description : 我的订单Activity
 */
public class MyOrderIndexActivity extends BasePortraitActivity implements View.OnClickListener {

    // Opens this screen through the router
    public static final void launch(){
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
               .build("/user/myorderindexactivity")
               .navigation();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_my_order);
        // The navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Paid maps to 1, enroll to 2, reserve to 3 and video to 4, the same numbers
        // MyOrderActivity uses to pick its title; any other id returns without launching.
        int id = v.getId();
        int orderType;
        if (id == R.id.rl_my_order_paid) {
            orderType = 1;
        } else if (id == R.id.rl_my_order_enroll) {
            orderType = 2;
        } else if (id == R.id.rl_my_order_reserve) {
            orderType = 3;
        } else if (id == R.id.rl_my_order_video) {
            orderType = 4;
        } else {
            return;
        }

        MyOrderActivity.launch(orderType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_order_index);
        setupToolbar();

        RelativeLayout payOrder = (RelativeLayout) findViewById(R.id.rl_my_order_paid);
        RelativeLayout enrollOrder = (RelativeLayout) findViewById(R.id.rl_my_order_enroll);
        RelativeLayout reserveOrder = (RelativeLayout) findViewById(R.id.rl_my_order_reserve);
        RelativeLayout liveOrder = (RelativeLayout) findViewById(R.id.rl_my_order_video);

        payOrder.setOnClickListener(this);
        enrollOrder.setOnClickListener(this);
        reserveOrder.setOnClickListener(this);
        liveOrder.setOnClickListener(this);
    }
}
