/*
 * Waits on its own thread until the delivery-time page has a slide-in animation stored, polling
 * every 20 ms for at most 2000 ms. If none arrives, it builds a 400 ms one from the stored content
 * height. It then sends message 2 to the page's handler and sets the page's visible flag.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorsator.activity.DialogDateActivity;

/**
 * 等配送时间页面量好高度后播放滑入动画（消息2），此后页面才可收起
 */
public class DataLoadThread extends Thread {
    private static final long WAIT_MILLIS = 2000L;
    private static final long STEP_MILLIS = 20L;
    final DialogDateActivity activity;

    public DataLoadThread(DialogDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long waited = 0;
        // Example: if layout never runs, the loop sleeps 100 times of 20 ms before waited reaches
        // 2000. An interrupt ends the wait early and falls through to the same fallback.
        while (DialogDateActivity.getInAnimation(activity) == null && waited < WAIT_MILLIS) {
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                break;
            }
            waited += STEP_MILLIS;
        }
        // The check is repeated because the loop can also end by timeout or interrupt.
        if (DialogDateActivity.getInAnimation(activity) == null) {
            // 没有量到高度（页面未布局），直接显示
            int height = DialogDateActivity.getContentHeight(activity);
            Animation in = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                    Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0.0F);
            in.setDuration(400L);
            DialogDateActivity.setInAnimation(activity, in);
        }
        // 先排入滑入动画，再允许收起，收起的动画总在滑入之后
        DialogDateActivity.getHandler(activity).sendEmptyMessage(2);
        DialogDateActivity.setVisible(activity, true);
    }
}
