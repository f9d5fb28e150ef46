package unnamed;

import android.view.View;

import com.dorsator.fragment.HomeFragment;

public class HomeCartClickListener implements View.OnClickListener {
    final HomeFragment summary;

    public HomeCartClickListener(HomeFragment summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        if (HomeFragment.getNavigator(this.summary) != null) {
            HomeFragment.getNavigator(this.summary).onPositionSelected(0);
        }
    }
}
