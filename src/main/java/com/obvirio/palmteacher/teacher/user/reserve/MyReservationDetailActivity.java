/*
 * Shows one reservation and lets the teacher act on it. onCreate reads the id from the intent,
 * binds the views and asks ReservationDetailPresenter to load the detail, which arrives in
 * showReservation. The buttons send accept, complete or reject through updateReservation, and
 * handleOptionResult then moves the local status forward and redraws the buttons. The status seen
 * at load time is kept in lastStatus. onBackPressed returns RESULT_OK with the new status and id
 * only when the status has changed since then.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;

/**
 * 预约详情
 */
@Route(path = "/user/myreservationdetailactivity")
public class MyReservationDetailActivity extends HttpActivity implements View.OnClickListener {

  /**
   * Opens the screen for a result: the id travels as the _reservation_id extra that onCreate
   * reads, and requestCode comes back in the caller's onActivityResult.
   */
  public static final void start(int reservationId, Activity activity, int requestCode) {
    ARouter.getInstance().build("/user/myreservationdetailactivity")
        .withInt("_reservation_id", reservationId)
        .navigation(activity, requestCode);
  }

  private TextView statusView;
  private TextView titleView;
  private TextView descView;
  private TextView personView;
  private TextView telView;
  private TextView remarkView;
  private TextView orderCodeView;
  private TextView orderTimeView;
  private TextView payTypeView;
  private TextView totalPriceView;
  private TextView discountView;
  private TextView actualAmountView;

  /**
   * Maps the payType values alipay, wechat and point to display text; showReservation falls back
   * to a generic label for any other value.
   */
  private android.support.v4.util.ArrayMap<String, String> payTypeNames;

  private Button optionButton;
  private Button optionLeftButton;

  //详情对象
  private ReservationEntity reservation;
  //预约id
  private int reservationId;
  //上一次状态,用于区别是否改变
  private int lastStatus = -1;

  //更新状态及选项
  private void updateStatus(int status) {
    String statusText = "";
    String optionText = "";
    String optionLeftText = "";

    // Status 1 (pending) shows both buttons, 2 (accepted) shows only complete, and 3 (rejected)
    // and 4 (completed) show none; an unknown code empties the status text and hides both buttons.
    switch (status) {
      case 1:
        statusText = "待处理";
        optionText = "接受预约";
        optionLeftText = "拒绝预约";
        break;
      case 2:
        statusText = "已接受预约";
        optionText = "完成预约";
        break;
      case 3:
        statusText = "已拒绝预约";
        break;
      case 4:
        statusText = "已完成";
        break;
      default:
        break;
    }

    statusView.setText(statusText);

    //更新选项
    if (TextUtils.isEmpty(optionText)) {
      optionButton.setVisibility(View.GONE);
    } else {
      optionButton.setVisibility(View.VISIBLE);
      optionButton.setText(optionText);
    }

    if (TextUtils.isEmpty(optionLeftText)) {
      optionLeftButton.setVisibility(View.GONE);
    } else {
      optionLeftButton.setVisibility(View.VISIBLE);
      optionLeftButton.setText(optionLeftText);
    }
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private void initListeners() {
    optionButton.setOnClickListener(this);
    optionLeftButton.setOnClickListener(this);
  }

  private android.support.v4.util.ArrayMap<String, String> createPayTypeNames() {
    android.support.v4.util.ArrayMap<String, String> names = new android.support.v4.util.ArrayMap<>();
    names.put("alipay", getString(R.string.user_paid_by_alipay));
    names.put("wechat", getString(R.string.user_paid_by_wechat));
    names.put("point", getString(R.string.user_paid_by_point));
    return names;
  }

  private void showRejectDialog() {
    LinearLayout linearLayout = new LinearLayout(this);
    // The EditText is wrapped in a LinearLayout so it can have 12dp margins inside the dialog,
    // plus 10dp inner padding.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    int padding = UIUtils.dp2px(12);
    layoutParams.topMargin = padding;
    layoutParams.leftMargin = padding;
    layoutParams.rightMargin = padding;
    layoutParams.bottomMargin = padding;
    final EditText input = new EditText(this);
    int p = UIUtils.dp2px(10);
    input.setPadding(p, p, p, p);
    input.setHint(R.string.user_pls_input_reject_reason);
    input.setBackgroundResource(R.drawable.shape_conner3_background);
    linearLayout.addView(input, layoutParams);

    new AlertDialog.Builder(this).setTitle("拒绝预约").setView(linearLayout)
        .setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            String reason = input.getText().toString().trim();
            // An empty reason only shows a toast and sends nothing; the dialog still closes,
            // because AlertDialog dismisses on a button click, so the user must reopen it.
            if (TextUtils.isEmpty(reason)) {
              TipsUtils.showShortToast(getString(R.string.user_pls_input_reject_reason));
              return;
            }
            ((ReservationDetailPresenter) presenter).updateReservation(getUserToken(), reservationId,
                ReservationOptionType.REJECT, reason);
          }
        })
        .setNegativeButton(R.string.user_cancel, null)
        .show();
  }

  @Override public IPresenter getPresenter() {
    return createReservationPresenter();
  }

  public void showReservation(ReservationEntity data) {
    reservation = data;
    // Recording the loaded status here is what later lets onBackPressed detect a change.
    lastStatus = data.status;
    //标题
    titleView.setText(data.title);
    //描述
    descView.setText(data.desc);
    //联系人姓名
    personView.setText(data.person);
    //联系方式
    telView.setText(data.personTel);
    //备注
    if (!TextUtils.isEmpty(data.remarks)) {
      // The text is set only when remarks exist, so the layout's default text stays otherwise.
      remarkView.setText(data.remarks);
    }

    //订单编号
    orderCodeView.setText(data.orderCode);

    //订单时间
    if (data.orderTime > 0) {
      // Only positive times are formatted, as yyyy-MM-dd; 0 or less leaves the field as laid out.
      String orderTime = DateUtils.millis2String(data.orderTime, "yyyy-MM-dd");
      orderTimeView.setText(orderTime);
    }

    //支付方式
    String payTypeName = payTypeNames.get(data.payType);
    // Unknown or missing pay types, including null, fall back to the other-pay-type string.
    if (TextUtils.isEmpty(payTypeName)) {
      payTypeName = getString(R.string.user_other_pay_type);
    }
    payTypeView.setText(payTypeName);

    //原价
    totalPriceView.setText(getString(R.string.user_price_format, MathUtils.formatTwoDecimals(data.totalPrice)));

    //折扣
    discountView.setText(getString(R.string.user_price_format_str_with_minus, MathUtils.formatTwoDecimals(data.discount)));

    //实付金额
    actualAmountView.setText(getString(R.string.user_price_format, MathUtils.formatTwoDecimals(data.payPrice)));

    //更新状态
    updateStatus(data.status);
  }

  public void handleOptionResult(ReservationOptionType type) {
    TipsUtils.showShortToast(getString(R.string.user_option_success));
    // Moves the local status to match the action (accept to 2, reject to 3, complete to 4);
    // lastStatus is left alone so onBackPressed sees the difference. reservation is non-null here,
    // because both buttons return early until a detail is loaded.
    switch (type) {
      case ACCEPT:
        reservation.status = 2;
        break;
      case REJECT:
        reservation.status = 3;
        break;
      case COMPLETE:
        reservation.status = 4;
        break;
      default:
        break;
    }
    //更新状态
    updateStatus(reservation.status);
  }

  public ReservationDetailPresenter createReservationPresenter() {
    return new ReservationDetailPresenter();
  }


  @Override public void onBackPressed() {
    // Example: loaded with status 1 and then accepted, lastStatus 1 differs from status 2, so the
    // caller gets RESULT_OK with status 2; with no action, no result is set and the caller sees
    // RESULT_CANCELED.
    if (lastStatus != -1 && reservation != null && lastStatus != reservation.status) {
      //数据更新
      setResult(RESULT_OK, new Intent().putExtra("_reservation_status", reservation.status)
          .putExtra("_reservation_id", reservationId));
    }
    super.onBackPressed();
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_reservation_detail_option) {
      //主要选项
      if (reservation == null) {
        return;
      }
      // Status 1 accepts and status 2 completes; for other statuses updateStatus hides this
      // button, and the click does nothing.
      if (reservation.status == 1) {
        //代表是接受预约
        ((ReservationDetailPresenter) presenter).updateReservation(getUserToken(), reservationId,
            ReservationOptionType.ACCEPT, null);
      } else if (reservation.status == 2) {
        //完成预约
        ((ReservationDetailPresenter) presenter).updateReservation(getUserToken(), reservationId,
            ReservationOptionType.COMPLETE, null);
      }
    } else if (id == R.id.btn_reservation_detail_option_left) {
      //左次选项
      if (reservation == null) {
        return;
      }
      //显示拒绝预约的弹窗,要求输入拒绝原因
      showRejectDialog();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_activity_my_reservation_detail);
    initToolbar();
    reservationId = getIntent().getIntExtra("_reservation_id", -1);
    // A missing extra gives -1; setup then ends after a toast, so no views are bound and nothing
    // is loaded.
    if (reservationId == -1) {
      TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
      return;
    }

    statusView = (TextView) findViewById(R.id.tv_reservation_detail_status);
    titleView = (TextView) findViewById(R.id.tv_reservation_detail_goods_title);
    descView = (TextView) findViewById(R.id.tv_reservation_detail_goods_desc);
    personView = (TextView) findViewById(R.id.tv_reservation_detail_person);
    telView = (TextView) findViewById(R.id.tv_reservation_detail_tel);
    remarkView = (TextView) findViewById(R.id.tv_reservation_detail_remark);
    orderCodeView = (TextView) findViewById(R.id.tv_reservation_detail_order_code);
    orderTimeView = (TextView) findViewById(R.id.tv_reservation_detail_order_time);
    payTypeView = (TextView) findViewById(R.id.tv_reservation_detail_pay_type);
    totalPriceView = (TextView) findViewById(R.id.tv_reservation_detail_goods_total_price);
    discountView = (TextView) findViewById(R.id.tv_reservation_detail_goods_discount);
    actualAmountView = (TextView) findViewById(R.id.tv_reservation_detail_actual_amount);

    optionButton = (Button) findViewById(R.id.btn_reservation_detail_option);
    optionLeftButton = (Button) findViewById(R.id.btn_reservation_detail_option_left);

    // Must exist before showReservation runs, which looks pay types up in it.
    payTypeNames = createPayTypeNames();

    initListeners();

    //加载数据
    ((ReservationDetailPresenter) presenter).loadDetail(getUserToken(), reservationId);
  }
}
