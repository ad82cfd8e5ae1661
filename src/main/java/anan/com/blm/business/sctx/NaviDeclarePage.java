/*
 * Shows a two-button declaration page and reports the user's choice through listeners passed in
 * the page arguments. When the page is attached it loads its layout and reads the agree and cancel
 * listeners. It can also restyle both buttons with colors from serverkey and sizes the status-bar
 * spacer. Confirm runs the agree listener, while cancel and the back key run the cancel listener;
 * each path then finishes the page, and a missing listener only skips the callback.
 */
package anan.com.blm.business.sctx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.server.aos.serverkey;
import com.bailongma.pages.fragmentcontainer.page.AbstractBasePage;
import com.ralsaria.zhdz.passenger.common.R;

import unnamed.NaviDeclarePresenter;
import unnamed.PageArguments;

public class NaviDeclarePage extends AbstractBasePage<NaviDeclarePresenter> {
    public DeclareListener agreeListener;
    public DeclareListener cancelListener;

    @Override
    public NaviDeclarePresenter createPresenter() {
        return new NaviDeclarePresenter(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        setPageMode(1);
        // The layout must be set before initViews, which looks up the buttons and the status bar
        // by id.
        setContentLayout(R.layout.navi_declare);
        initViews();

    }

    public final void initViews() {
        PageArguments pageArguments = getPageArguments();
        // Without arguments there are no listeners to report to, so the page closes at once.
        if (pageArguments == null) {
            finish();
            return;
        }
        // The objects stored under these keys must implement DeclareListener, or the cast throws.
        agreeListener = (DeclareListener)pageArguments.getSerializable("bundle_key_agree_listener");
        cancelListener = (DeclareListener)pageArguments.getSerializable("bundle_key_cancel_listener");

        TextView confirm = (TextView) findViewById(R.id.confirm);
        TextView cancel = (TextView) findViewById(R.id.cancel);

        //运营自定义开始按钮背景，文本颜色
        if (!TextUtils.isEmpty(serverkey.getDialogStartBtnColor()) && !TextUtils.isEmpty(serverkey.getDialogEndBtnColor())
                && !TextUtils.isEmpty(serverkey.getDialogBtnTextColor())) {
            // Restyling happens only when all three values are non-empty; the confirm button then
            // gets a left-to-right gradient from the start color to the end color with an 80 px
            // corner radius.
            int end_color = Color.parseColor(serverkey.getDialogEndBtnColor());
            int start_color = Color.parseColor(serverkey.getDialogStartBtnColor());
            int[] colors = {start_color, end_color};
            GradientDrawable bg_drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            bg_drawable.setShape(GradientDrawable.RECTANGLE);
            bg_drawable.setCornerRadius(80);
            confirm.setBackground(bg_drawable);
            int text_color = Color.parseColor(serverkey.getDialogBtnTextColor());
            confirm.setTextColor(text_color);
        }
        //运营自定义取消按钮背景，文本颜色
        if (!TextUtils.isEmpty(serverkey.getDialogBtnColor())) {
            // The cancel button keeps a white fill and takes the configured color for both its 1
            // px outline and its text.
            GradientDrawable bg_drawable = new GradientDrawable();
            bg_drawable.setColor(getResources().getColor(R.color.v3_font_white));
            bg_drawable.setStroke(1, Color.parseColor(serverkey.getDialogBtnColor()));
            bg_drawable.setCornerRadius(80);
            cancel.setBackground(bg_drawable);
            cancel.setTextColor(Color.parseColor(serverkey.getDialogBtnColor()));
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onDeclare();
                }
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onDeclare();
                }
                finish();
            }
        });

        View statusBar = findViewById(R.id.statusBar);
        // On devices that support immersive mode, the spacer view is resized to the status bar
        // height so the page content sits below it.
        if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            int statusBarHeight = ImmersiveStatusBarUtil.getStatusBarHeight(getContext());
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(mLayoutParams);
            statusBar.setBackgroundColor(Color.parseColor("#eff1f3"));
            ImmersiveStatusBarUtil.setStatusBarLightMode(getActivity(), Color.parseColor("#00000000"));
        }


    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the cancel button: it notifies the cancel listener and closes
        // the page.
        if (cancelListener != null) {
            cancelListener.onDeclare();
        }
        finish();
    }


    public interface DeclareListener {
        void onDeclare();
    }

}
