/*
 * Shows a checkout screen for the order in an OrderPostInfoEntity, lets the user pick Alipay or
 * WeChat and optionally spend points, then pays through PaymentLauncher. onCreate reads the post
 * info and binds views, and each onResume asks PayOrderPresenter for pay info, which comes back
 * through showPayInfo, is stored in payInfo and drives the price views. Confirm sends the token,
 * post info, pay type and points to signPay, and the signed result comes back to pay, which starts
 * the chosen client or ends at once. Points and money convert through payInfo.pointRatio, the
 * amount worth 100 points. The caller learns the outcome from the activity result.
 */
package com.obvirio.palmteacher.teacher.user.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.PayInfoEntity;
import com.obvirio.palmteacher.teacher.user.entity.PaySignEntity;
import com.obvirio.palmteacher.teacher.user.entity.WechatSiginEntity;
import com.obvirio.palmteacher.teacher.user.order.presenter.PayOrderPresenter;
import com.obvirio.payment.ClientType;
import com.obvirio.payment.PayCallback;
import com.obvirio.payment.PaymentLauncher;

import java.util.Locale;

public class PayOrMakeOrderActivity extends HttpActivity implements View.OnClickListener {

    /**
     * Inverse of pointsToAmount: at ratio 5 an amount of 2.5 needs 100 * 2.5 / 5 = 50 points; no
     * payInfo or a ratio of 0 gives 0.
     */
    private float amountToPoints(float amount) {
        float points = 0;
        if (payInfo != null && payInfo.pointRatio != 0) {
            points = 100 * amount / payInfo.pointRatio;
        }
        return points;
    }

    /**
     * 开始该界面的方法
     *
     * @param activity
     * @param requestCode
     */
    public static final void start(OrderPostInfoEntity postInfo, Activity activity, int requestCode) {
        // Passes postInfo under the key onCreate reads and navigates for a result, so the caller
        // gets the result code set by pay.
        ARouter.getInstance()
                .build("/user/payandmakeorderactivity")
                .withSerializable("_post_info", postInfo)
                .navigation(activity, requestCode);
    }

    private PayInfoEntity payInfo;
    private OrderPostInfoEntity postInfo;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private TextView amountView;
    private TextView paidAmountView;
    private TextView pointView;

    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private ImageView wechatTypeIcon;
    private ImageView alipayTypeIcon;
    private Button confirmButton;

    /**
     * Either "alipay" or "wechat" from selectPayType, set to "alipay" in onCreate, and sent to
     * signPay.
     */
    private String payType;
    /**
     * Points applied to this order; refreshPriceViews fills it from payInfo.point until the user
     * accepts a value in the dialog.
     */
    private int pointsUsed;
    /**
     * Money value of pointsUsed, subtracted from paidAmount when the payable price is shown.
     */
    private float pointsDiscount;
    /**
     * Set once the dialog accepts an input, so refreshPriceViews stops putting the default back
     * into pointsUsed.
     */
    private boolean pointsChosen;

    private void selectPayType(String payType) {
        // Picking the type already selected does nothing; otherwise only the selected type's check
        // icon is visible.
        if (this.payType != null && this.payType.equals(payType)) {
            return;
        }
        this.payType = payType;
        alipayTypeIcon.setVisibility("alipay".equals(this.payType) ? View.VISIBLE : View.INVISIBLE);
        wechatTypeIcon.setVisibility("wechat".equals(this.payType) ? View.VISIBLE : View.INVISIBLE);
    }

    private float pointsToAmount(int points) {
        float amount = 0;
        if (payInfo != null && payInfo.pointRatio != 0) {
            // For example 50 points at ratio 5 give 50 * 5 / 100 = 2.5; multiplying by 1.0f first
            // keeps the sum in float.
            amount = points * 1.0f * payInfo.pointRatio / 100;
        }
        return amount;
    }

    // 0积分 整数 : 可以
    private boolean checkPointInput(String input) {
        // Empty input asks for points, text that is not a number or is negative asks for a
        // positive integer, and 0 is accepted.
        if (!TextUtils.isEmpty(input)) {
            try {
                int point = Integer.parseInt(input);
                if (point < 0) {
                    TipsUtils.showTips(getString(R.string.user_pls_input_positive_integer));
                    return false;
                }
                // 积分数量优先
                if (payInfo != null) {
                    // The balance is checked first, so input above enablePoint fails before the
                    // cap is looked at.
                    if (point > payInfo.enablePoint) {
                        TipsUtils.showTips(getString(R.string.user_point_is_not_enough_format, point));
                        return false;
                    }
                    // The cap is the points that cover paidAmount in full, rounded up: paidAmount
                    // 10 at ratio 3 gives 333.33 and a cap of 334, while ratio 5 gives exactly
                    // 200.
                    float maxPoint = amountToPoints(payInfo.paidAmount);
                    int alwaysZeroPay = (int) maxPoint;
                    if (maxPoint - alwaysZeroPay > 0) {
                        alwaysZeroPay += 1;
                    }
                    if (point > alwaysZeroPay) {
                        TipsUtils.showTips(getString(R.string.user_point_inputted_is_too_much_format, alwaysZeroPay));
                        return false;
                    }
                }
                // With no payInfo yet, only the number format and sign are checked.
                return true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                TipsUtils.showTips(getString(R.string.user_pls_input_positive_integer));
                return false;
            }
        }
        TipsUtils.showTips(getString(R.string.user_pls_input_point));
        return false;
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        pointView.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
    }

    private void initToolbar() {
        // init toolbar 控件
        Toolbar mToolBar = findViewById(R.id.tool_bar);
        TextView mToolbarTitle = findViewById(R.id.tv_toolbar_title);
        mToolbarTitle.setText(R.string.user_to_pay);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showPointDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.user_point_dialog, null);
        final EditText pointInput = view.findViewById(R.id.et_point_pay);
        Button pointConfirmButton = view.findViewById(R.id.btn_point_pay_confirm);
        ImageView closeView = view.findViewById(R.id.iv_point_pay_close);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.NoTitleDialog).setView(view).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // The dialog is sized to the screen width less 100dp, with a height that wraps its
            // content.
            attributes.width = UIUtils.getScreenWidth() - UIUtils.dpToPx(100.0F);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pointConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = pointInput.getText().toString().trim();
                // Invalid input keeps the dialog open behind the tip; valid input sets points and
                // discount, redraws prices and closes it.
                if (checkPointInput(input)) {
                    pointsUsed = Integer.parseInt(input);
                    pointsChosen = true;
                    pointsDiscount = pointsToAmount(pointsUsed);
                    refreshPriceViews();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    private void refreshPriceViews() {
        // The points row is hidden when the ratio is 0, since points cannot then be turned into
        // money.
        if (payInfo.pointRatio == 0) {
            pointView.setVisibility(View.GONE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }
        // Until the user chooses, a positive payInfo.point is used as the default; its discount is
        // only computed when the ratio is positive.
        if (!pointsChosen && pointsUsed <= 0 && payInfo != null && payInfo.point > 0) {
            pointsUsed = payInfo.point;
            if (payInfo.pointRatio > 0) {
                pointsDiscount = pointsToAmount(pointsUsed);
            }
        }
        // The row shows the points in use, otherwise the spendable balance or a no-points text.
        if (pointsUsed > 0) {
            pointView.setText(getString(R.string.user_use_point_format, pointsUsed));
        } else {
            String desc;
            if (payInfo != null && payInfo.enablePoint > 0) {
                desc = getString(R.string.user_user_point, payInfo.enablePoint);
            } else {
                desc = getString(R.string.user_no_enable_point);
            }
            pointView.setText(desc);
        }
        // The payable price never drops below 0: paidAmount 10 with a discount of 12.5 gives -2.5,
        // shown as 0.
        float finalAmount = payInfo.paidAmount - pointsDiscount;
        finalAmount = finalAmount < 0 ? 0 : finalAmount;
        paidAmountView.setText(getString(R.string.user_price_format, MathUtils.formatAmount(finalAmount)));
    }

    /**
     * The presenter signs the order with the chosen type and points and answers through pay.
     */
    private void submitOrder() {
        ((PayOrderPresenter) presenter).signPay(getUserToken(), postInfo, payType, pointsUsed);
    }

    @Override
    public IPresenter getPresenter() {
        return createPresenter();
    }

    public void showPayInfo(PayInfoEntity payInfo) {
        // A null answer is ignored, leaving the previous values on screen.
        if (payInfo == null) {
            return;
        }
        this.payInfo = payInfo;
        titleView.setText(payInfo.goodsTitle);
        contentView.setText(payInfo.goodsDesc);
        // 时间
        if (payInfo.orderTime > 0) {
            String orderTime = DateUtils.format(payInfo.orderTime, "yyyy-MM-dd HH:mm:ss");
            timeView.setText(orderTime);
        }
        String priceFormat = getString(R.string.user_price_format);
        amountView.setText(String.format(Locale.getDefault(), priceFormat, MathUtils.formatAmount(payInfo.totalAmount)));
        // discountAmount shows first, then refreshPriceViews replaces it with paidAmount less the
        // points discount.
        paidAmountView.setText(String.format(Locale.getDefault(), priceFormat, MathUtils.formatAmount(payInfo.discountAmount)));

        refreshPriceViews();
    }

    public void pay(String payType, PaySignEntity payInfo) {
        // A signed amount of 0 or less needs no payment client: success is shown, RESULT_OK is set
        // and the screen closes.
        if (payInfo.amount > 0) {
            PaymentLauncher paymentLauncher = new PaymentLauncher()
                    .setClientType(ClientType.TEACHER)
                    .setCallback(new PayCallback() {
                        @Override
                        public void onSuccess() {
                            TipsUtils.showTips(getString(R.string.user_paid_success));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            // The client's error message is preferred, with a generic failure text
                            // when it is empty.
                            TipsUtils.showTips(TextUtils.isEmpty(errorMessage) ? getString(R.string.user_paid_failed) : errorMessage);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                            setResult(Activity.RESULT_CANCELED);
                            TipsUtils.showTips(getString(R.string.user_paid_canceled));
                        }
                    });
            // "balance" reports success without a client and unknown types fail; each case that
            // starts no client reaches finish below.
            switch (payType) {
                case "alipay":
                    if (!TextUtils.isEmpty(payInfo.alipayInfo)) {
                        paymentLauncher.pay(this, payInfo.alipayInfo);
                        // Returning here skips finish, so the screen stays open until the payment
                        // callback closes it.
                        return;
                    }
                    TipsUtils.showTips(getString(R.string.user_paid_failed));
                    break;
                case "wechat":
                    WechatSiginEntity wechatPayInfo = payInfo.wechatPayInfo;
                    if (wechatPayInfo != null) {
                        // WeChat needs these five values from the signed info.
                        paymentLauncher.payWeChat(this, wechatPayInfo.prepayid, wechatPayInfo.packageValue,
                                wechatPayInfo.noncestr, wechatPayInfo.timestamp, wechatPayInfo.sign);
                        return;
                    }
                    TipsUtils.showTips(getString(R.string.user_paid_failed));
                    break;
                case "balance":
                    TipsUtils.showTips(getString(R.string.user_paid_success));
                    setResult(RESULT_OK);
                    break;
                default:
                    TipsUtils.showTips(getString(R.string.user_paid_failed));
                    break;
            }
        } else {
            TipsUtils.showTips(getString(R.string.user_paid_success));
            setResult(RESULT_OK);
        }
        finish();
    }

    public PayOrderPresenter createPresenter() {
        return new PayOrderPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_make_order_wechat) {
            selectPayType("wechat");
        } else if (id == R.id.ll_make_order_alipay) {
            selectPayType("alipay");
        } else if (id == R.id.btn_pay_and_make_order_confirm) {
            // Confirm does nothing until pay info has arrived.
            if (payInfo != null) {
                submitOrder();
            }
        } else if (id == R.id.tv_make_order_point) {
            // The points dialog opens only when there are points to spend.
            if (payInfo != null && payInfo.enablePoint > 0) {
                showPointDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_pay_or_make_order);

        initToolbar();

        postInfo = (OrderPostInfoEntity) getIntent().getSerializableExtra("_post_info");
        // Without post info a tip is shown and no views are bound or listeners set.
        if (postInfo == null) {
            TipsUtils.showTips(getString(R.string.intent_data_transfer_error));
            return;
        }

        titleView = findViewById(R.id.tv_make_order_and_pay_title);
        timeView = findViewById(R.id.tv_make_order_and_pay_time);
        contentView = findViewById(R.id.tv_make_order_and_pay_content);
        amountView = findViewById(R.id.tv_make_order_and_pay_amount);
        paidAmountView = findViewById(R.id.tv_make_order_and_pay_amount_paid);
        pointView = findViewById(R.id.tv_make_order_point);

        confirmButton = findViewById(R.id.btn_pay_and_make_order_confirm);
        wechatLayout = findViewById(R.id.ll_make_order_wechat);
        alipayLayout = findViewById(R.id.ll_make_order_alipay);
        wechatTypeIcon = findViewById(R.id.iv_make_order_wechat_type);
        alipayTypeIcon = findViewById(R.id.iv_make_order_alipay_type);

        // Alipay is the default, chosen after the icons are found because selectPayType toggles
        // them.
        selectPayType("alipay");

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        // Pay info is requested on every resume, including the first, and arrives in showPayInfo.
        super.onResume();
        ((PayOrderPresenter) presenter).loadPayInfo(getUserToken(), postInfo);
    }
}
