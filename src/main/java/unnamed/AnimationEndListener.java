/*
 * Closes the delivery-time page once its hide animation ends. It first clears the page's visible
 * flag through DialogDateActivity.setVisible and then finishes the activity; the start and repeat
 * callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.dorsator.activity.DialogDateActivity;

/**
 * 配送时间弹层收起的动画结束后关闭页面
 */
public class AnimationEndListener implements Animation.AnimationListener {
    final DialogDateActivity activity;

    public AnimationEndListener(DialogDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DialogDateActivity.setVisible(activity, false);
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
