/*
 * Adds slide-in and slide-out translate animations to a RelativeLayout, each lasting 200 ms with
 * linear timing. hide either sets GONE at once or starts a slide-out whose listener sets GONE when
 * it ends. show makes the view visible and, when animated, sets a flag so that the next onLayout
 * starts the slide-in once the view's size is known. The fromTopToDown argument chooses which pair
 * of slide methods runs.
 */
package com.velratro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class AnimationRelativeLayout extends RelativeLayout {

	int duration = 200;
	boolean _fromTopToDown = false;
	/**
	 * Set by an animated show and read in onLayout; each slide-in method clears it so that later
	 * layout passes do not replay the animation.
	 */
	private boolean isShowing = false;

	Context context;

	public AnimationRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public AnimationRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void hide(boolean isAnim, boolean fromTopToDown) {
		_fromTopToDown = fromTopToDown;
		if (!isAnim) {
			setVisibility(GONE);
		} else {
			if (_fromTopToDown) {
				hideFromTopToDown();
			} else {
				hideFromDownToTop();
			}
		}

	}

	public void show(boolean isAnim, boolean fromTopToDown) {

		_fromTopToDown = fromTopToDown;
		if (!isAnim) {
			setVisibility(VISIBLE);
		} else {
			// Going from GONE to VISIBLE requests a layout pass, and the flagged slide-in starts
			// there, when width and height are no longer zero.
			setVisibility(VISIBLE);
			isShowing = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// the show animation starts once the view has been laid out
		if (isShowing) {
			if (_fromTopToDown)
				showFromTopToDown();
			else
				showFromDownToTop();
		}
	}

	// animation
	public void hideFromTopToDown() {
		// Moves the view to the right by its own width; getWidth() is read now, so the view must
		// already be laid out.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, // fromX
				Animation.ABSOLUTE, this.getWidth(), // toX
				Animation.RELATIVE_TO_SELF, 0, // fromY
				Animation.RELATIVE_TO_SELF, 0); // toY
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Visibility changes only after the slide ends, so the view stays drawn while it
				// moves out.
				AnimationRelativeLayout.this.setVisibility(View.GONE);

			}
		});
		ta.setDuration(duration);
		ta.setInterpolator(new LinearInterpolator());
		this.startAnimation(ta);
	}

	public void hideFromDownToTop() {
		// Moves the view down by its own height and then hides it when the animation ends.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, // fromX
				Animation.RELATIVE_TO_SELF, 0, // toX
				Animation.RELATIVE_TO_SELF, 0, // fromY
				Animation.ABSOLUTE, this.getHeight()); // toY
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				AnimationRelativeLayout.this.setVisibility(View.GONE);

			}
		});
		ta.setDuration(duration);
		ta.setInterpolator(new LinearInterpolator());

		this.startAnimation(ta);
	}

	public void showFromTopToDown() {
		// Starts one measured height below its resting place and slides up into position.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.ABSOLUTE, this.getMeasuredHeight(), Animation.RELATIVE_TO_SELF,
				0);
		ta.setDuration(duration);
		ta.setInterpolator(new LinearInterpolator());
		this.startAnimation(ta);
		isShowing = false;
	}

	public void showFromDownToTop() {
		// Starts one width to the right of its resting place and slides left into position.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.ABSOLUTE, getWidth(),
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(duration);
		ta.setInterpolator(new LinearInterpolator());
		this.startAnimation(ta);
		isShowing = false;
	}
}
