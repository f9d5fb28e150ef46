/*
 * A background thread that waits for the activity's bottom view to be measured, checking every 100
 * ms. It then sets the slide distance to the display height minus the bottom view height and
 * builds a 400 ms TranslateAnimation from that offset up to 0. Finally it sends message 2 to the
 * activity's handler.
 */
package unnamed;

import android.view.animation.TranslateAnimation;

import com.dorsator.activity.SimpleCarActivity;

public class CartSlideAnimator extends Thread{

	final SimpleCarActivity activity;
	
	public CartSlideAnimator(SimpleCarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// 待底部view测量完成后
		while (SimpleCarActivity.getBottomView(activity).getHeight() <= 0) {
			try {
				// An interrupt is only printed, and polling goes on until the height is positive.
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// For example, a 1920 px display with a 200 px bottom view gives a distance of 1720, so
		// the animation starts 1720 px below the view's final place.
		SimpleCarActivity.setSlideDistance(activity,activity.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight()
				- SimpleCarActivity.getBottomView(activity).getHeight());
		SimpleCarActivity.setSlideAnimation(activity,new TranslateAnimation(0, 0,
				SimpleCarActivity.getSlideDistance(activity), 0));
		SimpleCarActivity.getSlideAnimation(activity).setDuration(400);
		SimpleCarActivity.getSlideAnimation(activity).setAnimationListener(new CartSlideAnimationListener(this));
		SimpleCarActivity.getHandler(activity).sendEmptyMessage(2);
	
	}

}
