/*
 * On click, asks the home fragment's navigator to select position 0. If no navigator is set, the
 * click does nothing.
 */
package unnamed;

import android.view.View;

import com.dorsator.fragment.HomeFragment;

public class HomeCartClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    public HomeCartClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (HomeFragment.getNavigator(this.fragment) != null) {
            HomeFragment.getNavigator(this.fragment).onPositionSelected(0);
        }
    }
}
