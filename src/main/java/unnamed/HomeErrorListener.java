package unnamed;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.fragment.HomeFragment;

public class HomeErrorListener implements ErrorListener {
    final HomeFragment summary;

    public HomeErrorListener(HomeFragment summary) {
        this.summary = summary;
    }

    @Override
    public void onError(VolleyError error) {
        try {
            Toast.makeText(this.summary.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
