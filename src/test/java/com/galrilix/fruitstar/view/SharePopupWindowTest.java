/*
 * Robolectric tests for the share sheet. Setup installs a package named com.tencent.mm signed the
 * way the WeChat SDK checks, then opens a SharePopupWindow over a bare activity. Each test gives
 * it a product or shop model and taps a share target, then reads the SDK's request from the extras
 * of the next started activity. The tests check the page URL, title, description, thumbnail and
 * scene, the placeholder used for missing images, and closing by cancel or backdrop.
 */
package com.galrilix.fruitstar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.galrilix.fruitstar.R;
import com.galrilix.model.PmProductDetailModel;
import com.galrilix.model.SpShopIndexWithTypeModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/**
 * WeChat can't run here: a stand-in package named com.tencent.mm, signed as the real SDK expects,
 * is installed, and the request the SDK sends to it is read from the started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    private Application app;
    private SharePopupWindow sheet;

    @Before
    public void openSheet() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The signature is read by reflection from the SDK's own constant, so the installed
        // package passes the SDK's check without the value being copied here.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) field.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        // A plain Activity is enough, because BasePopupWindow only needs an Activity whose decor
        // view it can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sheet = new SharePopupWindow(activity);
        sheet.showPopupWindow();
    }

    /**
     * Gives a product with id 42 and title Apples whose only image is the given URL; the tests
     * expect that id to appear in the shared page URL.
     */
    private PmProductDetailModel product(String imgUrl) {
        PmProductDetailModel model = new PmProductDetailModel();
        model.setShopProductId(42);
        model.setTitle("Apples");
        model.setImgUrls(Collections.singletonList(imgUrl));
        return model;
    }

    /** Taps the view and waits, bounded, for the request that reaches WeChat. */
    private Intent share(int viewId) throws InterruptedException {
        sheet.findViewById(viewId).performClick();
        Intent request = null;
        // Polls at most 100 times, 20 ms apart, which is about two seconds. Each round runs
        // pending main-looper work and checks for a started activity. The loop stops at the first
        // request, or leaves the result null if none arrives.
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            request = shadowOf(app).getNextStartedActivity();
        }
        // Advances the looper clock by 100 ms so that a dismiss posted with a delay of up to that
        // long has run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return request;
    }

    @Test
    public void productSharedToFriend() throws Exception {
        // An 80-pixel square bitmap is saved as PNG in the cache dir, so a decoded thumbnail width
        // of 80 shows that this file was the image sent.
        Bitmap image = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "apples.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sheet.setType(0).setModel(product("file://" + file.getPath()));

        Intent request = share(R.id.tv_friend_share);

        assertEquals("http://portal.example/product/42", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Apples", request.getStringExtra("_wxobject_title"));
        byte[] thumb = request.getByteArrayExtra("_wxobject_thumbdata");
        assertEquals(80, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        // Friend sharing must send the session scene; the default of -1 makes the check fail if
        // the extra is missing.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void productSharedToMoments() throws Exception {
        sheet.setType(0).setModel(product("file:///android_asset/default_image.png"));

        Intent request = share(R.id.tv_friend_circle_share);

        assertEquals("http://portal.example/product/42", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The moments button must send the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void shopShared() throws Exception {
        SpShopIndexWithTypeModel shop = new SpShopIndexWithTypeModel();
        shop.setShopId(7);
        shop.setName("Orchard");
        shop.setDescription("Fresh fruit");
        shop.setImgUrl("file:///android_asset/default_image.png");
        sheet.setType(1).setShopModel(shop);

        Intent request = share(R.id.tv_friend_share);

        assertEquals("http://portal.example/shop/7", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Orchard", request.getStringExtra("_wxobject_title"));
        assertEquals("Fresh fruit", request.getStringExtra("_wxobject_description"));
    }

    @Test
    public void emptyImageUrlOrListSharesPlaceholder() throws Exception {
        sheet.setType(0).setModel(product(""));

        Intent request = share(R.id.tv_friend_share);

        assertTrue(request.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        // The second case is an empty image list rather than an empty URL; the sheet is shown
        // again because the first share closed it.
        PmProductDetailModel noImages = product("");
        noImages.setImgUrls(Collections.<String>emptyList());
        sheet.setModel(noImages).showPopupWindow();
        assertTrue(share(R.id.tv_friend_share).getByteArrayExtra("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void noModelSendsNothingAndStaysOpen() throws Exception {
        // Type 1 is set but no shop model is given, so tapping share must start nothing, and share
        // returns null after its full polling wait.
        sheet.setType(1);

        assertNull(share(R.id.tv_friend_share));
        assertTrue(sheet.isShowing());
    }

    @Test
    public void cancelAndDimBackgroundClose() {
        sheet.findViewById(R.id.btn_cancel).performClick();
        // Waits out the delayed close that follows the exit animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(sheet.isShowing());

        sheet.showPopupWindow();
        // A click on the popup's root view is also expected to close it.
        sheet.getPopupWindowView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(sheet.isShowing());
    }
}
