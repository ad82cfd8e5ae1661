/*
 * Shows one past trip, passed in as a serialized HistoryOrder under the "orderDetails" extra, and
 * fills the detail text views from it. It offers three actions: calling the driver, reporting the
 * driver with a bad review, and submitting a star rating with text. Both network actions post to
 * the passenger API through OkHttpClientManager.postAsyn, using NetUtils.buildParams plus the
 * order id. When the response has success true and code "1", they update the shared order and the
 * view fields so the finished state shows. showEvaluation uses the rb, evalTv, evalLayout and
 * evalStarBtn fields looked up in onCreate, so it must only run after onCreate has assigned them.
 */
package com.ralsaria.bndz.passenger.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaria.bndz.passenger.entity.HistoryOrder;
import com.ralsaria.bndz.passenger.utils.CommonUtils;
import com.ralsaria.bndz.passenger.utils.NetUtils;
import com.ralsaria.bndz.passenger.utils.OkHttpClientManager;
import com.ralsaria.zhdz.passenger.R;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * The activity kept as a Context so anonymous listeners and network callbacks can build toasts
     * and dialogs.
     */
    private Context ctx = null;

    /**
     * The order on display, read from the intent in onCreate; after a successful rating it is
     * updated in place, so showEvaluation reads the new values.
     */
    private HistoryOrder order = null;

    /**
     * The title-bar button (nav_title_btn) used as the report button; it is disabled and
     * relabelled once the order counts as reported, either on load or after a successful report.
     */
    private TextView badEvaluationBtn = null; // 差评按钮
    private Button evalStarBtn = null; // 评价
    /**
     * Read-only rating bar on the page, separate from the editable one inside the rating dialog.
     */
    private RatingBar rb = null; // 评价rating
    private TextView evalTv = null; // 评价内容
    private View evalLayout = null; // 评价layout


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_details);
        ctx = this;

        // initUI only sets up the title bar and does not touch order data, so it can run before
        // the order is read.
        initUI();

        // The extra must be present, because order is dereferenced on the next line; a missing
        // extra ends in a NullPointerException here.
        order = (HistoryOrder) getIntent().getSerializableExtra("orderDetails");
        String time = order.getCreate_timestamp();
        String status = order.getState_name();
        final String start = order.getSrc_desc();
        String end = order.getDst_desc();
        String name = order.getDriver_true_name();
        String comp = order.getCname();
        final String carNo = order.getCar_license_no();
        int orderCount = order.getDriver_all_total();
        final String phone = order.getDriver_phone();
        double cost = order.getCost_price();

        TextView timeTv = (TextView) findViewById(R.id.act_order_details_time);
        TextView orderNoTv = (TextView) findViewById(R.id.item_history_order_no);
        TextView statusTv = (TextView) findViewById(R.id.act_order_details_status);
        TextView startTv = (TextView) findViewById(R.id.act_order_details_start);
        TextView endTv = (TextView) findViewById(R.id.act_order_details_end);
        TextView nameTv = (TextView) findViewById(R.id.act_order_details_drivername);
        TextView carNoTv = (TextView) findViewById(R.id.act_order_details_carno);
        TextView compTv = (TextView) findViewById(R.id.act_order_details_cname);
        TextView orderCountTv = (TextView) findViewById(R.id.act_order_details_ordercount);
        TextView costTv = (TextView) findViewById(R.id.act_order_details_price);

        badEvaluationBtn = (TextView) findViewById(R.id.nav_title_btn);

        evalStarBtn = (Button) findViewById(R.id.act_order_details_elment_btn);
        evalLayout = findViewById(R.id.act_order_details_eval_layout);
        rb = (RatingBar) findViewById(R.id.act_order_details_evaluate_rating);
        evalTv = (TextView) findViewById(R.id.act_order_details_evaluate_content);


        orderNoTv.setText("NO." + order.getNo());
        timeTv.setText(time);
        statusTv.setText(status);
        startTv.setText(start);
        endTv.setText(end);
        nameTv.setText(name);
        carNoTv.setText(carNo);
        compTv.setText(comp);
        // Driver's total order count with a unit suffix, for example 25 shows "25单".
        orderCountTv.setText(orderCount + "单");
        // The double cost is concatenated as is, so 12.5 shows "12.5" and 12 shows "12.0".
        costTv.setText(cost + "");

        // 拨打手机
        ImageView phoneIv = (ImageView) findViewById(R.id.act_order_details_tel_phone);
        phoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the app to hold the call-phone permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        // 差评
        badEvaluationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "确定" is wired to the negative button and "取消" to the positive one; only "确定"
                // calls badEvaluation, while "取消" just closes the dialog.
                new AlertDialog.Builder(ctx).setTitle("提示").setMessage("确定要举报司机，给予差评吗？")
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        badEvaluation();
                                    }
                                }
                        ).setPositiveButton("取消", null).show();
            }
        });

        // 评价
        evalStarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses a transparent theme, and its view is set with zero padding, so
                // the inflated dialog_evaluate_star_layout supplies the whole look.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(OrderDetailsActivity.this, R.style.Theme_Transparent));
                View view = LayoutInflater.from(OrderDetailsActivity.this.ctx).inflate(R.layout.dialog_evaluate_star_layout, null);

                // This local rb shadows the field rb: this one is the editable bar in the dialog,
                // while the field is the read-only bar on the page.
                final RatingBar rb = (RatingBar) view.findViewById(R.id.dialog_evaluate_rating);
                final EditText et = (EditText) view.findViewById(R.id.dialog_evaluate_content);
                Button btn = (Button) view.findViewById(R.id.dialog_evaluate_ok_btn);

                final AlertDialog dialog = builder.create();
                dialog.setView(view, 0, 0, 0, 0);
                dialog.show();
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /* 网络检测 */
                        final float rating = rb.getRating();
                        final String content = et.getText().toString();
                        if (!CommonUtils.checkNet(OrderDetailsActivity.this.ctx)) {
                            Toast.makeText(OrderDetailsActivity.this.ctx, "网络已断开，请检查您的网络", Toast.LENGTH_LONG).show();
                        } else {
                            showProgressDialog();
                            String url = "https://passenger-api.example/api/passenger/evaluationPoints";
                            Map<String, String> params = NetUtils.buildParams();
                            params.put("order_id", order.getId() + "");
                            // Points are truncated to int, so a rating of 3.5 is sent as 3 and
                            // also stored as 3 below.
                            params.put("points", (int) rating + "");
                            params.put("content", content);

                            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    e.printStackTrace();
                                    closeProgressDialog();
                                    Toast.makeText(OrderDetailsActivity.this.ctx, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    CommonUtils.printLogToConsole("token：" + response);
                                    closeProgressDialog();
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        HistoryOrder order = OrderDetailsActivity.this.order;
                                        // A response without a "success" key is ignored without
                                        // any message; the progress dialog has already been closed
                                        // above.
                                        if (jo.has("success")) {
                                            boolean success = jo.getBoolean("success");
                                            if (success) {
                                                // Only success true together with code "1" counts as
                                                // done; otherwise the server "message" is shown. The
                                                // rating dialog is dismissed whenever success is
                                                // true, whatever the code, but stays open when
                                                // success is false.
                                                if (jo.getString("code").equals("1")) {
                                                    Toast.makeText(OrderDetailsActivity.this.ctx, "完成评价", Toast.LENGTH_SHORT).show();

                                                    evalLayout.setVisibility(View.VISIBLE);
                                                    // The submitted values are written into the shared
                                                    // order so showEvaluation renders them and retires
                                                    // the rate button.
                                                    OrderDetailsActivity.this.order.setEvaluation_content(content);
                                                    OrderDetailsActivity.this.order.setEvaluation_points((int) rating);

                                                    showEvaluation();
                                                } else {
                                                    showDialogFromBase(jo.getString("message"), false);
                                                }
                                                dialog.dismiss();
                                            } else {
                                                showDialogFromBase(jo.getString("message"), false);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        // A body that is not JSON, or that lacks "code" or
                                        // "message", ends here and is only printed.
                                        e.printStackTrace();
                                    }
                                }
                            }, params);
                        }
                    }
                });
            }
        });

        // 已举报
        if (order.getEvaluate() != 0) {
            // A nonzero evaluate value means the order was already reported; the button is locked
            // the same way as after a successful report.
            badEvaluationBtn.setEnabled(false);
            badEvaluationBtn.setText("已举报");
            badEvaluationBtn.setTextColor(Color.parseColor("#333333"));
        }
        // 已评价
        if (order.getEvaluation_points() > 0) {
            // Points above 0 mean a rating exists; at 0 the rate button stays visible.
            showEvaluation();
        }
    }

    /**
     * Shows the stored rating and content on the page and hides the rate button.
     */
    private void showEvaluation() {
        evalLayout.setVisibility(View.VISIBLE);
        rb.setEnabled(false);
        rb.setRating(order.getEvaluation_points());
        // Both null and empty content show "无".
        if (order.getEvaluation_content() != null && !order.getEvaluation_content().equals("")) {
            evalTv.setText("评价内容：" + order.getEvaluation_content());
        } else {
            evalTv.setText("评价内容：无");
        }
        // The label and disabled state are set even though the button is hidden on the next lines.
        evalStarBtn.setText("已完成评价");
        evalStarBtn.setEnabled(false);
        evalStarBtn.setVisibility(View.GONE);
    }

    /**
     * Reports the driver by posting order_id with the fixed type "2" to the evaluation endpoint;
     * it is called from the confirm choice in the report dialog.
     */
    protected void badEvaluation() {
        // Without a network connection only a toast is shown and no request is sent.
        if (!CommonUtils.checkNet(this)) {
            Toast.makeText(this, "网络已断开，请检查您的网络", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            String url = "https://passenger-api.example/api/passenger/evaluation";
            Map<String, String> params = NetUtils.buildParams();
            params.put("order_id", order.getId() + "");
            params.put("type", "2");

            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    closeProgressDialog();
                    Toast.makeText(OrderDetailsActivity.this.ctx, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    CommonUtils.printLogToConsole("token：" + response);
                    closeProgressDialog();
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.has("success")) {
                            boolean success = jo.getBoolean("success");
                            if (success) {
                                // On code "1", both a toast and a dialog announce success, and the
                                // button is locked so the order cannot be reported again from this
                                // screen.
                                if (jo.getString("code").equals("1")) {
                                    Toast.makeText(OrderDetailsActivity.this.ctx, "举报成功", Toast.LENGTH_SHORT).show();

                                    showDialogFromBase("举报成功", false);

                                    badEvaluationBtn.setEnabled(false);
                                    badEvaluationBtn.setText("已举报");
                                    badEvaluationBtn.setTextColor(Color.parseColor("#333333"));
                                } else {
                                    showDialogFromBase(jo.getString("message"), false);
                                }
                            } else {
                                showDialogFromBase(jo.getString("message"), false);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the title text and makes the back arrow finish the activity.
     */
    private void initUI() {
        ((TextView) findViewById(R.id.nav_title_title)).setText("订单详情");
        findViewById(R.id.nav_title_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
