package unnamed;

import android.view.View;

import com.dorsator.activity.OrderStatusActivity;
import com.dorsator.volley.net.ResponseBean;

public class OrderStatusCallback implements ResponseCallback<ResponseBean>{

	final OrderStatusActivity activity;
	
	public OrderStatusCallback(OrderStatusActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onResponse(ResponseBean reps) {
		activity.loadingView.setVisibility(View.GONE);
		
		try {
			AppUtils.showToast(activity,reps.msg);
			OrderStatusActivity.onOrderUpdated(activity);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		
	}

}
