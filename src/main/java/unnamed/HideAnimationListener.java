/*
 * Finishes the cart when its slide-out animation ends. It passes 0, 0 to overridePendingTransition
 * so that no window transition plays after the slide.
 */
package unnamed;

import android.view.animation.Animation;

import com.dorsator.activity.SimpleCarActivity;

/**
 * 向下滑出的退出动画结束后关闭购物车
 */
public class HideAnimationListener implements Animation.AnimationListener {

	final SimpleCarActivity activity;

	public HideAnimationListener(SimpleCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.finish();
		// This call must follow finish to replace the closing transition.
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
