/*
 * A bottom sheet that shares either a product or a shop to WeChat as a web-page message, sent to a
 * chat or to the timeline. Callers configure it through the chaining setters (type, then the
 * matching model) before the user taps, since the values are read only at click time. onClick
 * routes each tap: cancel dismisses, and each share entry builds the page URL, title and, for
 * shops, the description from the chosen model. It then loads a 50×50 thumbnail with Glide and,
 * once that arrives, sends the request through the shared IWXAPI and dismisses. The layout,
 * tap-to-dismiss view and slide animations come from the BasePopupWindow hooks.
 */
package com.galrilix.fruitstar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galrilix.core.util.ImageUtil;
import com.galrilix.fruitstar.R;
import com.galrilix.model.PmProductDetailModel;
import com.galrilix.model.SpShopIndexWithTypeModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow implements View.OnClickListener, IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Field initializers run after super(context) returns and before the constructor body, so
     * getContext() is usable here and api already exists when registerApp runs.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID, true);
    private Button cancelBtn;
    private TextView friendShareTv;
    private TextView friendCircleShareTv;
    private PmProductDetailModel model;//分享的商品
    private SpShopIndexWithTypeModel shopModel;//分享的商店
    /**
     * Chooses between model and shopModel in both send methods and in getImageUrl; 0 and 1 are the
     * only values with a branch.
     */
    private int type;//0->商品  1->商店

    public int getType() {
        return type;
    }

    /**
     * Returns this so configuration chains, e.g. new
     * SharePopupWindow(ctx).setType(1).setShopModel(shop).
     */
    public SharePopupWindow setType(int type) {
        this.type = type;
        return this;
    }

    //设置商品模型
    public SharePopupWindow setModel(PmProductDetailModel model) {
        this.model = model;
        return this;
    }

    public SpShopIndexWithTypeModel getShopModel() {
        return shopModel;
    }

    //设置商店模型
    public SharePopupWindow setShopModel(SpShopIndexWithTypeModel shopModel) {
        this.shopModel = shopModel;
        return this;
    }

    public SharePopupWindow(Context context) {
        super(context);
        // Registers the app id with the WeChat API once, before any sendReq.
        api.registerApp(APP_ID);
        // These lookups rely on super(context) having already built the popup view from
        // onCreatePopupView.
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        friendShareTv = (TextView) findViewById(R.id.tv_friend_share);
        friendCircleShareTv = (TextView) findViewById(R.id.tv_friend_circle_share);
        // One listener, this popup, serves all three views; onClick tells them apart by view id.
        setViewClickListener(this, cancelBtn, friendShareTv, friendCircleShareTv);
    }

    @Override
    protected Animation initShowAnimation() {
        //从下往上
        return getTranslateVerticalAnimation(1, 0, 100);
    }

    @Override
    protected Animation initExitAnimation() {
        //从上往下
        return getTranslateVerticalAnimation(0, 1, 100);
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is handed to the base class as its tap-to-dismiss area.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popupwindow_share);
    }

    @Override
    public View initAnimaView() {
        // Only the view with id listview is moved by the show and exit animations.
        return findViewById(R.id.listview);
    }

    @Override
    public void onClick(View view) {
        // Any id not listed falls through to default and is ignored.
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_friend_share:
                sendToWX();
                break;
            case R.id.tv_friend_circle_share:
                sendToWXTimeline();
                break;
            default:
                break;
        }
    }

    //分享至朋友圈
    private void sendToWXTimeline() {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage();
        // A missing model returns before anything is loaded or sent, so the popup stays open and
        // nothing is shared.
        if (getType() == 0) {
            if (model == null) {
                return;
            }
            // The page address is the web_url string resource plus "/product/" plus the id; with
            // web_url B and id 42 it becomes B/product/42.
            webpage.webpageUrl = getContext().getResources().getString(R.string.web_url) + "/product/" + model.getShopProductId();
            msg.title = model.getTitle();
        } else if (getType() == 1) {
            if (shopModel == null) {
                return;
            }
            // Same pattern with "/shop/" and the shop id; only the shop branch fills in a
            // description.
            webpage.webpageUrl = getContext().getResources().getString(R.string.web_url) + "/shop/" + getShopModel().getShopId();
            msg.title = getShopModel().getName();
            msg.description = getShopModel().getDescription();
        }

        msg.mediaObject = webpage;
        // The image load is asynchronous, and sending and dismissing happen only in
        // onResourceReady, so if the image never loads nothing is sent and the popup stays up.
        Glide.with(getContext()).load(getImageUrl())
                .asBitmap().into(new SimpleTarget<Bitmap>(50, 50) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                //设置缩略图后发送网页到微信
                Bitmap bitmap = resource.copy(resource.getConfig(), true);
                // Builds the thumbnail bytes from a fresh copy, so ImageUtil works on its own
                // bitmap rather than the one Glide delivered.
                msg.thumbData = ImageUtil.bmpToByteArray(getContext(), bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds as a string tags the request so a response can
                // be matched to it.
                req.transaction = String.valueOf(System.currentTimeMillis());
                //分享
                req.message = msg;
                //发送消息至微信朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                // Sends the request through the instance registered in the constructor, then
                // closes the sheet.
                api.sendReq(req);
                dismiss();
            }
        });
    }

    //获取图片url
    private String getImageUrl() {
        // For type 0 only the first image is used. An empty image list or an empty or null URL
        // falls back to the default_image string resource.
        String url = null;
        // Called only from the send methods after their null checks, so for type 0 or 1 the
        // matching model is non-null here.
        if (getType() == 0) {
            url = model.getImgUrls().isEmpty() ? null : model.getImgUrls().get(0);
        } else if (getType() == 1) {
            url = getShopModel().getImgUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = getContext().getResources().getString(R.string.default_image);
        }
        return url;
    }

    //分享至朋友
    private void sendToWX() {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage();
        // Same steps as sendToWXTimeline except the scene: this one targets a chat session rather
        // than the timeline.
        if (getType() == 0) {
            // As in sendToWXTimeline, a missing model ends the share before any image is loaded.
            if (model == null) {
                return;
            }
            webpage.webpageUrl = getContext().getResources().getString(R.string.web_url) + "/product/" + model.getShopProductId();
            msg.title = model.getTitle();
        } else if (getType() == 1) {
            if (shopModel == null) {
                return;
            }
            webpage.webpageUrl = getContext().getResources().getString(R.string.web_url) + "/shop/" + getShopModel().getShopId();
            msg.title = getShopModel().getName();
            msg.description = getShopModel().getDescription();
        }
        msg.mediaObject = webpage;
        Glide.with(getContext()).load(getImageUrl())
                .asBitmap().into(new SimpleTarget<Bitmap>(50, 50) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                //设置缩略图后发送网页到微信
                Bitmap bitmap = resource.copy(resource.getConfig(), true);
                msg.thumbData = ImageUtil.bmpToByteArray(getContext(), bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Each send gets its own time-based transaction tag, built the same way as for the
                // timeline.
                req.transaction = String.valueOf(System.currentTimeMillis());
                //分享
                req.message = msg;
                //发送消息至微信好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                dismiss();
            }
        });

    }

    /**
     * Part of IWXAPIEventHandler; requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Only logs the response's error string; the share result does not change the popup's state.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("ddd", baseResp.errStr);
    }
}
