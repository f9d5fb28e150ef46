/*
 * Runs on the first global layout of the delivery-time page. It measures the content layout's
 * height and stores it on the page. It also stores a 400 ms translate animation that moves the
 * content up from that many pixels below to its place.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorsator.activity.DialogDateActivity;

/**
 * 配送时间页面布局完成后量出内容高度，准备从底部滑入的动画
 */
public class DatePickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DialogDateActivity activity;

    public DatePickerLayoutListener(DialogDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the measuring and animation setup happen once
        // rather than on every later layout pass.
        DialogDateActivity.getDatePicker(activity).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = DialogDateActivity.getContentLayout(activity).getHeight();
        DialogDateActivity.setContentHeight(activity, height);
        // Example: content 600 px high starts 600 px lower and slides up to offset 0.
        Animation in = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0.0F);
        in.setDuration(400L);
        DialogDateActivity.setInAnimation(activity, in);
        Logger.logVerbose("DialogDateActivity", "content height:" + height);
    }
}
