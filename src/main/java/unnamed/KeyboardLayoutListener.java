/*
 * On every layout pass, compares the window's visible frame with the root view height. It updates
 * the activity's keyboard flag only when the result differs from the stored one.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dorsator.activity.LoginRegisterActivity;

/**
 * 登录／注册页的键盘状态监听：可见区域比根视图矮过四分之一即视为键盘弹出
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginRegisterActivity activity;

    public KeyboardLayoutListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View contentView = LoginRegisterActivity.getContentView(this.activity);
        if (contentView == null) {
            return;
        }
        View rootView = contentView.getRootView();
        int rootHeight = rootView.getHeight();
        // A height of zero means the root view is not laid out yet, so no decision is made.
        if (rootHeight <= 0) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Example: with a 1920 px root, a visible height of 1100 gives 820 > 480, so the keyboard
        // counts as shown. A visible height of 1850 gives 70, so it counts as hidden.
        boolean shown = rootHeight - visible.height() > rootHeight / 4;
        if (shown != LoginRegisterActivity.isKeyboardShown(this.activity)) {
            LoginRegisterActivity.setKeyboardShown(this.activity, shown);
        }
    }
}
