/*
 * A network response callback that hides the activity's loading view, then shows the response
 * message as a toast and tells the activity the order was updated. The view is hidden before the
 * try block, so it is hidden even if handling the bean throws; such exceptions are only printed.
 */
package unnamed;

import android.view.View;

import com.dorsator.activity.OrderStatusActivity;
import com.dorsator.volley.net.ResponseBean;

public class OrderStatusCallback implements ResponseCallback<ResponseBean>{

	final OrderStatusActivity activity;
	
	public OrderStatusCallback(OrderStatusActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(ResponseBean bean) {
		activity.loadingView.setVisibility(View.GONE);
		
		try {
			AppUtils.showToast(activity,bean.msg);
			OrderStatusActivity.onOrderUpdated(activity);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		
	}

}
