/*
 * Reports a failed home page request by toasting the error's message. Any exception thrown while
 * showing the toast is printed and swallowed, so this callback never throws.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.fragment.HomeFragment;

public class HomeErrorListener implements ErrorListener {
    final HomeFragment fragment;

    public HomeErrorListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        try {
            Toast.makeText(this.fragment.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
