/*
 * Shows a full-screen, dimmed privacy-consent dialog whose body text carries three tappable,
 * recoloured ranges, each opening CommonWebViewActivity with a fixed page address. The constructor
 * builds everything once through initPop, which inflates the layout, sets the window properties
 * and wires the text and both buttons, with getProtocolText supplying the styled text. Callers
 * register an OnClickListener and call showPopupWindow, which toggles the window between shown and
 * dismissed. The buttons only forward to the listener and never dismiss, so closing the dialog
 * after a choice is up to the listener.
 */
package com.galrilix.fruitstar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrilix.fruitstar.R;
import com.galrilix.fruitstar.activity.CommonWebViewActivity;

public class ProtocolPopupWindow extends PopupWindow {
    private Context context;
    /**
     * Null until setOnClickListener is called; both button handlers check for null, so taps before
     * then do nothing.
     */
    private OnClickListener mOnClickListener;

    public ProtocolPopupWindow(Context context) {
        super(context);
        this.context = context;
        initPop();
    }

    /**
     * May be called after construction, because the button handlers read the field at click time
     * rather than capturing it in initPop.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private void initPop() {
        View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_protocol, null);
        //设置View的一些常用属性
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Translucent black drawn behind the inflated layout, giving the dimmed backdrop.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        // Focusable lets the popup take key events such as back; with outside touch off and a
        // full-screen window, taps cannot reach the views underneath.
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(view);
        update();

        LinearLayout llPop = view.findViewById(R.id.id_ll_pop);
        TextView tvProtocol = view.findViewById(R.id.txt_protocol);
        tvProtocol.setText(getProtocolText());
        // A transparent highlight stops a coloured box from being drawn over a link while it is
        // pressed.
        tvProtocol.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpan handlers below never receive taps.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnCancel = view.findViewById(R.id.id_btn_cancel);
        Button btnConfirm = view.findViewById(R.id.id_btn_confirm);


        // Only notifies the listener; the popup stays open unless the listener dismisses it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRefuse();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onAgree();
                }
            }
        });
    }

    private SpannableString getProtocolText() {
        // The span offsets below are hard-coded character indices into this string, so any edit
        // before or inside a linked range means updating all three start/end pairs.
        String content = "感谢您下载示例商城!\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益,在使用我们的产品前,请您务必审慎阅读、充分理解示例商城《用户服务协议》、《隐私政策》、《权限申请清单》各条款,我们会按照上述政策收集、存储、保护和使用您的个人信息。\n基于您的明示授权,我们会在必要范围内获取您的地理位置(为您提供个性化服务体验)、设备信息(以保障财产安全)、相机(为了使用拍照功能)等权限或信息,您有权拒绝授权。更多详情敬请参阅上述条款。\n如您同意,请点击“同意”开始接受我们的服务。进入示例商城APP后，您仍可以在“我的-设置”查看《用户服务协议》、《隐私政策》、《权限申请清单》。";
        SpannableString spannableString = new SpannableString(content);

        //设置点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://portal.example/NoticeView/Notice?id=7");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the underline that the default link styling adds; the
                // ForegroundColorSpan on the same range supplies the blue.
                ds.setUnderlineText(false);
            }
        }, 71, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4BA2FA")), 71, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://portal.example/Privacy");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 80, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4BA2FA")), 80, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", "http://portal.example/NoticeView/Notice?id=11");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 87, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4BA2FA")), 87, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling it while the window is showing dismisses it instead of showing
        // it again.
        if (!isShowing()) {
            // Posting defers showAtLocation to the parent's message queue, so a call made during
            // screen setup is not run before the parent is attached to a window, which
            // showAtLocation needs.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
            });
        } else {
            dismiss();
        }
    }

    /**
     * onRefuse is fired by the cancel button and onAgree by the confirm button.
     */
    public interface OnClickListener {
        void onRefuse();
        void onAgree();
    }

}
