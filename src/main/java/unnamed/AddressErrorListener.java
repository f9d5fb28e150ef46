package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dorsator.bean.AddressItem;
import com.dorsator.fragment.AddressFragment;

public class AddressErrorListener implements ErrorListener {
    final AddressFragment summary;

    public AddressErrorListener(AddressFragment summary) {
        this.summary = summary;
    }
    @Override
    public void onError(VolleyError error) {
        try {
            AddressFragment.getErrorView(this.summary).setVisibility(View.GONE);
            this.summary.hideLoading();
            Toast.makeText(this.summary.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            AddressFragment.setSelectedAddress(this.summary, (AddressItem) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
