/*
 * Refreshes the menu fragment when it receives the action "action.login.success". Any other action
 * is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsator.fragment.MenuFragment;

/****
 * 登录成功的逻辑处理
 */
public class MenuLoginReceiver extends BroadcastReceiver {
    final MenuFragment fragment;

    public MenuLoginReceiver(MenuFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action.login.success":
                MenuFragment.refreshFragment(fragment);
                break;
        }
    }
}
