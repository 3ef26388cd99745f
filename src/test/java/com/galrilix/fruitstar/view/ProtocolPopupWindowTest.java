/*
 * Robolectric tests for the consent popup that MainActivity shows at launch. Each test starts the
 * activity and takes the most recently shown popup window. The tests then check its text, its
 * three links and the web page they open, and what its buttons and repeated show calls do.
 */
package com.galrilix.fruitstar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrilix.fruitstar.R;
import com.galrilix.fruitstar.activity.CommonWebViewActivity;
import com.galrilix.fruitstar.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPopupWindowTest {
    private MainActivity activity;
    private PopupWindow dialog;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any tasks queued on the main looper during setup before the popup is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The application shadow records popup windows as they are shown, so the latest one here
        // is the one MainActivity opened.
        dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void startShowsConsentDialog() {
        assertTrue(dialog.isShowing());
        TextView text = dialog.getContentView().findViewById(R.id.txt_protocol);
        assertTrue(text.getText().toString().startsWith("感谢您下载示例商城!"));
    }

    @Test
    public void eachLinkOpensItsPage() {
        assertLinkOpens("用户服务协议", "http://portal.example/NoticeView/Notice?id=7");
        assertLinkOpens("隐私政策", "http://portal.example/Privacy");
        assertLinkOpens("权限申请清单", "http://portal.example/NoticeView/Notice?id=11");
    }

    private void assertLinkOpens(String name, String url) {
        TextView textView = dialog.getContentView().findViewById(R.id.txt_protocol);
        Spanned text = (Spanned) textView.getText();
        // The link span covers only the name, so the index of the bracketed name is moved one past
        // the opening bracket. If 《 sits at index 10, start is 11 and a four-character name must
        // span 11 to 15. If the name is absent, indexOf gives -1, start becomes 0, and the span
        // checks fail.
        int start = text.toString().indexOf("《" + name + "》") + 1;
        ClickableSpan[] spans = text.getSpans(start, start + name.length(), ClickableSpan.class);
        // Exactly one clickable span may lie over the name, and it must begin and end exactly at
        // the name's bounds.
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + name.length(), text.getSpanEnd(spans[0]));
        spans[0].onClick(textView);
        // The click must start the web page activity; the shadow returns the intent it recorded.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void webPageLoadsGivenUrl() {
        Intent intent = new Intent(activity, CommonWebViewActivity.class)
                .putExtra("url", "http://portal.example/Privacy");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // The WebView is the first child of the activity's content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://portal.example/Privacy", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void agreeDismissesAndRefuseFinishes() {
        dialog.getContentView().findViewById(R.id.id_btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Starts a fresh activity and popup, so the refuse button is tested on a dialog that is
        // still open.
        startApp();
        dialog.getContentView().findViewById(R.id.id_btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showTogglesAndButtonsWithoutListenerKeepItOpen() {
        ProtocolPopupWindow popup = new ProtocolPopupWindow(activity);
        popup.showPopupWindow(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.id_btn_cancel).performClick();
        popup.getContentView().findViewById(R.id.id_btn_confirm).performClick();
        // With no listener set, neither button closes the popup.
        assertTrue(popup.isShowing());

        // Calling show again on a popup that is already showing closes it.
        popup.showPopupWindow(activity.getWindow().getDecorView());
        assertFalse(popup.isShowing());
    }
}
