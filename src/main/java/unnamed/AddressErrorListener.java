/*
 * Handles a failed address request by hiding the error view and loading indicator, toasting the
 * error message, and clearing the fragment's selected address so a pending delete is dropped.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.fragment.AddressFragment;

public class AddressErrorListener implements ErrorListener {
    final AddressFragment fragment;

    public AddressErrorListener(AddressFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onError(VolleyError error) {
        try {
            AddressFragment.getErrorView(this.fragment).setVisibility(View.GONE);
            this.fragment.hideLoading();
            Toast.makeText(this.fragment.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            AddressFragment.setSelectedAddress(this.fragment, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
