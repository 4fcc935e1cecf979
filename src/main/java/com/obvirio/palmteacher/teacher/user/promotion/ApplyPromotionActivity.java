/*
 * Shows a static page for applying for the online value-added service: onCreate sets the layout
 * and wires the toolbar title and back navigation, and start opens the page by its route path.
 */
package com.obvirio.palmteacher.teacher.user.promotion;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.promotion.presenter.ApplyPromotionPresenter;

/**
 * 申请增值服务
 */
@Route(path = "/user/applypromotionactivity")
public class ApplyPromotionActivity extends HttpActivity {

  public static final void start() {
    ARouter.getInstance().build("/user/applypromotionactivity").navigation();
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
    title.setText("线上增值服务");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * Delegates to a public factory whose presenter class adds nothing to UserPresenter.
   */
  @Override public IPresenter getPresenter() {
    return createApplyPromotionPresenter();
  }

  public ApplyPromotionPresenter createApplyPromotionPresenter() {
    return new ApplyPromotionPresenter();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_activity_apply_promotion);
    initToolbar();
  }

}
