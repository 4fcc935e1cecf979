/*
 * Drives the order detail screen. Each method sends one request through the shared model and binds
 * it to the activity's DESTROY event, so the subscription ends with the screen. Each also applies
 * the common scheduling transformer and passes the success callback on to the activity. Loading an
 * order hands the entity to showOrder. The two action methods only report that they succeeded,
 * because their handlers never read the response.
 */
package com.obvirio.palmteacher.teacher.user.order.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.order.OrderDetailActivity;

/**
 * 订单详情 Presenter
 */

public class OrderDetailPresenter extends UserPresenter<OrderDetailActivity> {

  /**
   * 获取订单详情
   */
  public void loadOrderDetail(String userId, int orderId) {
    model.getOrderDetail(userId, orderId).compose(view.<BaseHttpResult<OrderEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .compose(ScheduleTransformer.<BaseHttpResult<OrderEntity>>schedulersForFlowable())
        .subscribe(new ProgressHttpSubscriber<OrderEntity>(view) {
          @Override protected void handleData(OrderEntity data) {
            view.showOrder(data);
          }
        });
  }

  /**
   * 提交订单处理
   */
  public void submitOrderFlag(String userId, int orderId, final boolean pass, String remark) {
    // pass is final so the anonymous subscriber can capture it and tell the activity which
    // decision succeeded.
    model.refundOrder(userId, orderId, pass, remark).compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
        .compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
          @Override protected void handleResult(BaseHttpResult result) {
            view.onRefundHandled(pass);
          }
        });
  }

  public void completeOrder(String userId, int orderId) {
    // Calls the model's requestRefund; on success the activity only switches to its refunding
    // state through markRefunding.
    model.requestRefund(userId, orderId).compose(view.<BaseHttpResult>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
    .compose(ScheduleTransformer.<BaseHttpResult>schedulersForFlowable())
        .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
          @Override protected void handleResult(BaseHttpResult result) {
            view.markRefunding();
          }
        });
  }
}
