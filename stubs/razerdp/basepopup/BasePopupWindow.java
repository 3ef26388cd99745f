/*
 * Stand-in for the BasePopup library's BasePopupWindow: its served 3.x releases lack the members
 * that SharePopupWindow overrides, so this small replacement holds just the ones the app calls.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Shows the view of onCreatePopupView full screen over the calling activity. initAnimaView plays
 * the show animation when it opens and the exit animation before it closes; a click on
 * getClickToDismissView closes it.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final View popupView;
    private final View animaView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    protected abstract Animation initExitAnimation();

    public abstract View getClickToDismissView();

    public Context getContext() {
        return context;
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Moves the animated view vertically, measured in its own height: 1 is one height down and 0
     * is in place.
     */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMs) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMs);
        return animation;
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startAnimation(initShowAnimation());
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Plays the exit animation, then closes once it has had its duration.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        Animation exitAnimation = initExitAnimation();
        startAnimation(exitAnimation);
        long duration = exitAnimation == null || animaView == null ? 0 : exitAnimation.getDuration();
        popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, duration);
    }

    private void startAnimation(Animation animation) {
        if (animation != null && animaView != null) {
            animaView.startAnimation(animation);
        }
    }
}
