/*
 * Prepares and starts payment for an order on PayOrMakeOrderActivity. loadPayInfo zips the deposit
 * request with the points request so both results arrive together, then shows the merged pay info.
 * signPay submits the chosen pay type and used points and hands the signed data to the activity.
 * Both chains end on the activity's DESTROY event.
 */
package com.obvirio.palmteacher.teacher.user.order.presenter;

import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.PayInfoEntity;
import com.obvirio.palmteacher.teacher.user.entity.PaySignEntity;
import com.obvirio.palmteacher.teacher.user.entity.PointEntity;
import com.obvirio.palmteacher.teacher.user.order.PayOrMakeOrderActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

/**
 * 订单支付
 */

public class PayOrderPresenter extends UserPresenter<PayOrMakeOrderActivity> {

  /**
   * 获取用户的积分
   */
  public Flowable<BaseHttpResult<PointEntity>> getPoints(String userId) {
    // Returned without subscribing so loadPayInfo can zip it; only the point field of the result
    // is used in this class.
    return model.getPointsAndBalance(userId);
  }

  public void loadPayInfo(String userId, OrderPostInfoEntity info) {
    // zipWith pairs the first item of each stream, so the view waits for both requests, and an
    // error in either stream fails the whole chain.
    model.getDeposit(userId, info).zipWith(getPoints(userId), new BiFunction<BaseHttpResult<PayInfoEntity>, BaseHttpResult<PointEntity>, BaseHttpResult<PayInfoEntity>>() {
      @Override public BaseHttpResult<PayInfoEntity> apply(BaseHttpResult<PayInfoEntity> infoData, BaseHttpResult<PointEntity> pointData) throws Exception {
        // When either code is not 200, the deposit result passes through without the points being
        // copied; infoData.data is dereferenced only after both checks pass.
        if (infoData.code == 200 && pointData.code == 200) {
          infoData.data.enablePoint = pointData.data.point;
        }
        return infoData;
      }
    }).compose(ScheduleTransformer.<BaseHttpResult<PayInfoEntity>>schedulersForFlowable())
        .compose(view.<BaseHttpResult<PayInfoEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new ProgressHttpSubscriber<PayInfoEntity>(view) {
          @Override protected void handleData(PayInfoEntity data) {
            view.showPayInfo(data);
          }
        });
  }

  /**
   * 提交订单之后进行支付及状态提交
   */
  public void signPay(String userId, OrderPostInfoEntity info, final String payType, int usedPoints) {
    // payType is final so the subscriber can pass it to view.pay together with the signed data.
    model.paySpread(userId, info, payType, usedPoints).compose(ScheduleTransformer.<BaseHttpResult<PaySignEntity>>schedulersForFlowable())
        .compose(view.<BaseHttpResult<PaySignEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
        .subscribe(new ProgressHttpSubscriber<PaySignEntity>(view) {
          @Override protected void handleData(PaySignEntity data) {
            view.pay(payType, data);
          }
        });
  }
}
