/*
 * Lets the user pick one of six fixed recharge amounts, confirm it, and pay through the
 * WXEntryActivity payment screen. The three id arrays and moneys are parallel: index i gives the
 * i-th tile, its amount label, its bonus label and its amount. Each tile carries its index as a
 * view tag. A tap highlights that tile and copies the index into the submit button's tag, and the
 * submit click reads that tag back to pick the amount. Confirming posts the amount, builds a
 * PaymentInfo from the returned data and starts the payment screen for a result; the result code
 * decides the final toast.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaria.bndz.passenger.entity.PaymentInfo;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.bndz.passenger.wxapi.WXEntryActivity;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员充值
 */
public class RechargeActivity extends BaseActivity {

    /**
     * The activity kept as a Context for dialogs, toasts and intents built inside listeners and
     * callbacks.
     */
    private Context ctx = null;

    /**
     * All four arrays must keep the same order and length, six, because the loops below hard-code
     * 6 and index them together.
     */
    private int[] moneyBtns = new int[]{
            R.id.act_recharge_1_ll, R.id.act_recharge_2_ll, R.id.act_recharge_3_ll,
            R.id.act_recharge_4_ll, R.id.act_recharge_5_ll, R.id.act_recharge_6_ll};
    private int[] moneyTvs = new int[]{
            R.id.act_recharge_1, R.id.act_recharge_2, R.id.act_recharge_3,
            R.id.act_recharge_4, R.id.act_recharge_5, R.id.act_recharge_6};
    private int[] moneySubTvs = new int[]{
            R.id.act_recharge_1_sub, R.id.act_recharge_2_sub, R.id.act_recharge_3_sub,
            R.id.act_recharge_4_sub, R.id.act_recharge_5_sub, R.id.act_recharge_6_sub};
    /**
     * Amounts by tile index; index 0 holds 0.01, so the default selection reads "立即充值（到账0.01元）".
     */
    private double[] moneys = new double[]{
            0.01, 100, 300, 500, 1000, 3000};

    private TextView balanceTv = null;
    private LinearLayout money1Btn = null;
    private LinearLayout money2Btn = null;
    private LinearLayout money3Btn = null;
    private LinearLayout money4Btn = null;
    private LinearLayout money5Btn = null;
    private LinearLayout money6Btn = null;
    private Button submitBtn = null;

    /**
     * Shared by all six tiles; it relies on the Integer tag that initMoneys sets on each tile,
     * since the cast expects one.
     */
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeMoneyLayoutStyle((Integer) v.getTag());
            setSubmitBtnText((Integer) v.getTag());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        ctx = this;

        // initUI must run first, because initMoneys sets tags on the tile fields that initUI
        // assigns.
        initUI();
        initMoneys();

        // A missing extra defaults to 0 and shows the "-.--" placeholder, so a real balance of 0
        // looks the same.
        double balance = getIntent().getDoubleExtra("balance", 0);
        if (balance == 0) {
            balanceTv.setText("￥ -.--元");
        } else {
            // The double is concatenated directly, for example 50 shows "￥ 50.0元".
            balanceTv.setText("￥ " + balance + "元");
        }
    }

    @Override
    protected void onResume() {
        getData();
        super.onResume();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.nav_title_title)).setText("在线充值");

        findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        balanceTv = (TextView) findViewById(R.id.act_recharge_balance);

        money1Btn = (LinearLayout) findViewById(moneyBtns[0]);
        money2Btn = (LinearLayout) findViewById(moneyBtns[1]);
        money3Btn = (LinearLayout) findViewById(moneyBtns[2]);
        money4Btn = (LinearLayout) findViewById(moneyBtns[3]);
        money5Btn = (LinearLayout) findViewById(moneyBtns[4]);
        money6Btn = (LinearLayout) findViewById(moneyBtns[5]);

        submitBtn = (Button) findViewById(R.id.act_recharge_submit_btn);

        money1Btn.setOnClickListener(onBtnClickListener);
        money2Btn.setOnClickListener(onBtnClickListener);
        money3Btn.setOnClickListener(onBtnClickListener);
        money4Btn.setOnClickListener(onBtnClickListener);
        money5Btn.setOnClickListener(onBtnClickListener);
        money6Btn.setOnClickListener(onBtnClickListener);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the index stored by setSubmitBtnText, and initMoneys sets it to 0, so
                // it is present after onCreate; after a tap on the third tile (tag 2) the amount
                // is 300.
                final double rechargeMoney = moneys[(Integer) v.getTag()];
                // Not cancelable, so the user must pick confirm or cancel.
                new AlertDialog.Builder(ctx).setCancelable(false)
                        .setMessage("充值金额：" + rechargeMoney + "元").
                        setPositiveButton("确认充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createRechargeOrder(rechargeMoney);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Posts the amount with method "wx"; the amount is stringified from a double, so 100 is sent
     * as "100.0".
     */
    private void createRechargeOrder(double rechargeMoney) {
        showProgressDialog("正在创建订单");
        String url = "https://passenger-api.example/api/passenger/recharge";
        Map<String, String> params = NetUtils.buildParams();
        params.put("amount", rechargeMoney + "");
        params.put("method", "wx");

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                closeProgressDialog();
                showDialogToClose("获取数据失败");
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.has("success")) {
                        boolean success = jo.getBoolean("success");
                        if (success) {
                            // "data" is read as a string and parsed again, so it works whether the
                            // server sends a nested object or a JSON string.
                            JSONObject paymentInfoJsonObj = new JSONObject(jo.getString("data"));
                            PaymentInfo paymentInfo = new PaymentInfo();
                            // If any payment field is missing, a toast is shown and the method
                            // returns before the payment screen opens.
                            try {
                                paymentInfo.setPackageStr(paymentInfoJsonObj.getString("package"));
                                paymentInfo.setAppId(paymentInfoJsonObj.getString("appid"));
                                paymentInfo.setSign(paymentInfoJsonObj.getString("sign"));
                                paymentInfo.setPartnerId(paymentInfoJsonObj.getString("partnerid"));
                                paymentInfo.setPrepayId(paymentInfoJsonObj.getString("prepayid"));
                                paymentInfo.setNonceStr(paymentInfoJsonObj.getString("noncestr"));
                                paymentInfo.setTimestamp(paymentInfoJsonObj.getString("timestamp"));
                            } catch (JSONException e) {
                                Toast.makeText(ctx, "获取支付信息异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(ctx, WXEntryActivity.class);
                            intent.putExtra(WXEntryActivity.ACTION_TYPE_KEY, WXEntryActivity.ACTION_TYPE_RECHRGE);
                            intent.putExtra(WXEntryActivity.TAG_PAYMENT_INFO_KEY, paymentInfo);
                            // Request code 201 is matched in onActivityResult.
                            startActivityForResult(intent, 201);
                        } else {
                            String msg = jo.getString("message");
                            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or a failure without "message", is only printed; a
                    // response without "success" is ignored.
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 counts as success and closes the page; any other code shows a failure
        // toast and keeps the page open.
        if (requestCode == 201) { // return from wxentry
            if (resultCode == 0) {
                Toast.makeText(ctx, "充值成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ctx, "充值失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getData() {

    }

    /**
     * Updates the label and stores the index as the tag that the submit click reads; i must be 0
     * to 5.
     */
    protected void setSubmitBtnText(Integer i) {
        submitBtn.setText("立即充值（到账" + moneys[i] + "元）");
        submitBtn.setTag(i);
    }

    /**
     * Tags 0 to 5 match the array indices. Every bonus label is set to "赠送：0元" and hidden. The
     * submit button is preset to index 0 without highlighting a tile.
     */
    private void initMoneys() {
        money1Btn.setTag(0);
        money2Btn.setTag(1);
        money3Btn.setTag(2);
        money4Btn.setTag(3);
        money5Btn.setTag(4);
        money6Btn.setTag(5);

        for (int i = 0; i < 6; i++) {
            this.setViewText(moneyTvs[i], moneys[i] + "元");
            this.setViewText(moneySubTvs[i], "赠送：" + 0 + "元");
            this.setViewVisibility(moneySubTvs[i], View.GONE);
        }

        setSubmitBtnText(0);
    }

    /**
     * Resets all six tiles to gray and black before painting idx orange and white, so after each
     * tap only the tapped tile is highlighted.
     */
    protected void changeMoneyLayoutStyle(int idx) {
        for (int i = 0; i < 6; i++) {
            setViewBackground(moneyBtns[i], R.drawable.border_bg_gray);
            setViewTextColor(moneyTvs[i], "#000000");
            setViewTextColor(moneySubTvs[i], "#bebebe");
        }
        setViewBackground(moneyBtns[idx], R.drawable.bg_orange);
        setViewTextColor(moneyTvs[idx], "#ffffff");
        setViewTextColor(moneySubTvs[idx], "#ffffff");
    }

    /**
     * 设置textview的text
     *
     * @param viewId
     * @param text
     */
    private void setViewText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * 设置textview的文字颜色
     *
     * @param viewId
     * @param color
     */
    private void setViewTextColor(int viewId, String color) {
        ((TextView) findViewById(viewId)).setTextColor(Color.parseColor(color));
    }

    /**
     * 设置可视化
     *
     * @param viewId
     * @param visibility
     */
    private void setViewVisibility(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
    }

    private void setViewBackground(int viewId, int bgResId) {
        findViewById(viewId).setBackgroundResource(bgResId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
