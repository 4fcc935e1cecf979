/*
 * Drives the pay-or-place-order screen: it fetches an order's deposit details together with the
 * user's points, then requests a payment signature for a chosen pay type. Each request is a
 * Flowable chain bound to the activity's DESTROY event and ends in a ProgressSubscriber, whose
 * onSuccess hands the unwrapped data to the view through showPayInfo or startPay. fetchUserPoint
 * is public and is also the second source inside loadPayInfo.
 */
package com.obvirio.palmteacher.teacher.user.order.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.palmteacher.teacher.user.UserBaseView;
import com.obvirio.palmteacher.teacher.user.entity.PayInfoEntity;
import com.obvirio.palmteacher.teacher.user.entity.PaySignEntity;
import com.obvirio.palmteacher.teacher.user.entity.PointEntity;
import com.obvirio.palmteacher.teacher.user.order.PayOrMakeOrderActivity;

import io.reactivex.Flowable;

public class PayOrMakeOrderPresenter extends UserBaseView<PayOrMakeOrderActivity> {

    public Flowable<BaseHttpResult<PointEntity>> fetchUserPoint(String token) {
        return api.getPointsAndBalance(token);
    }

    /**
     * zipWith waits for one result from each request and emits them as a pair; an error from
     * either request fails the whole chain, so showPayInfo is not called.
     */
    public void loadPayInfo(String token, int orderId) {
        // Combine the pay info with the user's available points
        api.getDepositInfo(token, orderId)
                .zipWith(fetchUserPoint(token), new io.reactivex.functions.BiFunction<BaseHttpResult<PayInfoEntity>, BaseHttpResult<PointEntity>, BaseHttpResult<PayInfoEntity>>() {
                    @Override
                    public BaseHttpResult<PayInfoEntity> apply(BaseHttpResult<PayInfoEntity> infoResult, BaseHttpResult<PointEntity> pointResult) {
                        // Points are merged only when both responses report code 200; otherwise
                        // the deposit result passes through with enablePoint left as it was.
                        if (infoResult.code == 200 && pointResult.code == 200) {
                            infoResult.data.enablePoint = pointResult.data.point;
                        }
                        return infoResult;
                    }
                })
                .compose(RxSchedulers.<BaseHttpResult<PayInfoEntity>>ioMain())
                .compose(view.<BaseHttpResult<PayInfoEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressSubscriber<PayInfoEntity>(view) {
                    @Override
                    protected void onSuccess(PayInfoEntity data) {
                        view.showPayInfo(data);
                    }
                });
    }

    /**
     * payType is final because the anonymous subscriber captures it and passes it back to startPay
     * with the signature, so the view knows which pay channel the signature is for.
     */
    public void requestPaySign(String token, int orderId, final String payType, int usePoint) {
        api.requestPaySign(token, orderId, payType, usePoint)
                .compose(RxSchedulers.<BaseHttpResult<PaySignEntity>>ioMain())
                .compose(view.<BaseHttpResult<PaySignEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressSubscriber<PaySignEntity>(view) {
                    @Override
                    protected void onSuccess(PaySignEntity entity) {
                        view.startPay(payType, entity);
                    }
                });
    }
}
