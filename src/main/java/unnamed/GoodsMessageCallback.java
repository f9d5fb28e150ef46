/*
 * Handles only MSG_TABS_LOADED, building the pager through GoodsActivity.setupViewPagerFor unless
 * the activity is finishing. Other messages return false, so the Handler's own handleMessage still
 * runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.dorsator.activity.GoodsActivity;

/**
 * 分类读取完成后在主线程建立标签页与 ViewPager
 */
public class GoodsMessageCallback implements Handler.Callback {
    public static final int MSG_TABS_LOADED = 1;

    final GoodsActivity activity;

    public GoodsMessageCallback(GoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TABS_LOADED) {
            if (!activity.isFinishing()) {
                GoodsActivity.setupViewPagerFor(activity);
            }
            // The message counts as handled even when it is skipped for a finishing activity.
            return true;
        }
        return false;
    }
}
