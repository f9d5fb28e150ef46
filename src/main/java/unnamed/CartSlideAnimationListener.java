/*
 * Runs when the cart's slide-in animation ends. It then sets the hide-requested flag, through
 * SimpleCarActivity, on the activity held by the given CartSlideAnimator; the other two callbacks
 * do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.dorsator.activity.SimpleCarActivity;

/**
 * 购物车内容向上滑入的动画结束后, 才允许执行向下滑出的退出动画
 */
public class CartSlideAnimationListener implements Animation.AnimationListener {

	final CartSlideAnimator animator;

	public CartSlideAnimationListener(CartSlideAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		SimpleCarActivity.setHideRequested(animator.activity, true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
