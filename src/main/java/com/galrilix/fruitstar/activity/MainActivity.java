/*
 * Launcher activity that shows the consent popup over its own window as soon as it is created;
 * refusing finishes the activity, and agreeing only closes the popup so the activity keeps
 * running.
 */
package com.galrilix.fruitstar.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galrilix.fruitstar.view.ProtocolPopupWindow;

/**
 * The launcher: asks for consent before anything else.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so that the anonymous listener below can dismiss this same popup from onAgree.
        final ProtocolPopupWindow protocolPopupWindow = new ProtocolPopupWindow(this);
        protocolPopupWindow.setOnClickListener(new ProtocolPopupWindow.OnClickListener() {
            @Override
            public void onRefuse() {
                finish();
            }

            @Override
            public void onAgree() {
                protocolPopupWindow.dismiss();
            }
        });
        protocolPopupWindow.showPopupWindow(getWindow().getDecorView());
    }
}
