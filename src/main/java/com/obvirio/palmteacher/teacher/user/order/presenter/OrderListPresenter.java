/*
 * Pages through the user's orders for a fragment. loadOrders resets the shared pageNum to 1 and
 * replaces the list, while loadMoreOrders requests the current pageNum and appends to it. Each
 * successful page advances pageNum, so loadOrders must run before loadMoreOrders. Both
 * subscriptions end when the fragment's view is destroyed. On failure, each method runs the base
 * error handling and then tells the fragment which load failed.
 */
package com.obvirio.palmteacher.teacher.user.order.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.order.OrderListFragment;

/**
 * 我的订单列表 Presenter
 */

public class OrderListPresenter extends UserPresenter<OrderListFragment> {

  /**
   * Next page to request; it is 0 until loadOrders sets it and advances only on success, so a
   * failed load retries the same page. Example: after loadOrders succeeds it is 2, so the first
   * load-more asks for page 2.
   */
  private int pageNum;

  /**
   * 获取我的订单列表
   */
  public void loadOrders(String userId, String status) {
    pageNum = 1;
    model.getOrderList(userId, status, pageNum).compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<OrderEntity>>>schedulersForFlowable())
        .compose(view.<BaseHttpResult<BaseListEntity<OrderEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
        .subscribe(new ProgressHttpSubscriber<BaseListEntity<OrderEntity>>(view) {
          @Override protected void handleData(BaseListEntity<OrderEntity> data) {
            view.setOrderList(data.list, data.lastPage);
            pageNum++;
          }

          // super runs first so the shared error handling still happens before the full-list
          // failure state is shown.
          @Override public void onError(Throwable t) {
            super.onError(t);
            view.showLoadFailed();
          }
        });
  }

  /**
   * 获取更多的订单列表
   */
  public void loadMoreOrders(String userId, String status) {
    // Uses the plain BaseHttpSubscriber instead of the progress variant that loadOrders uses.
    model.getOrderList(userId, status, pageNum).compose(ScheduleTransformer.<BaseHttpResult<BaseListEntity<OrderEntity>>>schedulersForFlowable())
        .compose(view.<BaseHttpResult<BaseListEntity<OrderEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
        .subscribe(new BaseHttpSubscriber<BaseListEntity<OrderEntity>>(view) {
          @Override protected void handleData(BaseListEntity<OrderEntity> data) {
            view.appendOrderList(data.list, data.lastPage);
            pageNum++;
          }

          @Override public void onError(Throwable t) {
            super.onError(t);
            view.showLoadMoreFailed();
          }
        });
  }
}
