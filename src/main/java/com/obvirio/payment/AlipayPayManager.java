/*
 * Runs an Alipay payment off the main thread and reports the outcome through a PayCallback. A
 * lazily created shared instance exposes pay, which wraps the blocking PayTask.payV2 call in a
 * Flowable. The Flowable is subscribed on the io scheduler and observed on the Android main
 * thread, so the SDK call does not block the UI and the callback methods run on the main thread.
 * The result map is parsed into a PayResult, whose status string picks success, cancel or failure;
 * a thrown exception leads to onFailure with a fixed message.
 */
package com.obvirio.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.Map;

/**
 * 支付宝支付管理
 */

public class AlipayPayManager {
    /**
     * Created on the first getInstance call and then reused for every later payment.
     */
    private static AlipayPayManager instance;

    public static AlipayPayManager getInstance() {
        if (null == instance) {
            instance = new AlipayPayManager();
        }
        return instance;
    }

    /**
     * Package-private entry point used by PaymentLauncher; the callback may be null, in which case
     * outcomes are computed but not reported.
     */
    void pay(final Activity activity, final String orderInfo, final PayCallback callback) {
        Flowable.create(new FlowableOnSubscribe<Map<String, String>>() {

            @Override
            public void subscribe(FlowableEmitter<Map<String, String>> emitter) {
                Map<String, String> result = null;
                try {
                    // payV2 blocks until the Alipay flow returns, which is why this body runs on
                    // the io scheduler rather than the caller's thread.
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    result = alipay.payV2(orderInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }

                emitter.onNext(result);

                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // With BackpressureStrategy.ERROR, emitting more items than were requested
                        // signals an error, so unbounded demand is requested up front.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Map<String, String> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if (null != callback) {
                            callback.onFailure("无法调用支付宝");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResult(Map<String, String> result) {
                        PayResult alipayResult = new PayResult(result);
                        String resultInfo = alipayResult.getResultInfo();
                        String resultStatus = alipayResult.getResultStatus();

                        // Without a callback the parsed result is simply dropped.
                        if (null == callback) {
                            return;
                        }

                        // Example: status "9000" calls onSuccess, "6001" calls onCancel, and any
                        // other value, including a null status, reaches onFailure with the result
                        // info text.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            callback.onSuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 支付取消
                            callback.onCancel();
                        } else {
                            callback.onFailure(resultInfo);
                        }
                    }
                });
    }
}
