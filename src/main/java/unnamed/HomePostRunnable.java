/*
 * When run, it shows the content of the home activity's sliding menu, and does nothing if
 * getSlidingMenu returns null.
 */
package unnamed;

import com.dorsator.activity.HomeActivity;

/**
 * 切换页面后收起侧滑菜单，显示内容
 */
public class HomePostRunnable implements Runnable {
    final HomeActivity activity;

    public HomePostRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.getSlidingMenu() != null) {
            this.activity.getSlidingMenu().showContent();
        }
    }
}
