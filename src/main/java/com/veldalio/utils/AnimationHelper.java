package com.veldalio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * A utility class to manage common animations
 *
 */
public final class AnimationHelper {
    public static final int FLIP_DURATION = 600; // flip animation is done in
                                                 // two parts, for each side
    public static final int VISIBLE_CHANGE_DURATION = 500; // for appearing,
                                                           // disappearing
                                                           // animation

    /**
     * Create flip animation to flip second child in parent ViewGroup
     *
     * @param parent
     *            The parent of the two animation item
     * @param duration
     *            The duration for the whole animation
     * @param isFlipIn
     *            True to flip front item to back item; otherwise flip back to
     *            front
     * @return Animation object to do flipping
     */
    public static Animation getFlipAnimation(final ViewGroup parent, final int duration, final boolean isFlipIn) {
        // The pivot is the centre of the screen, not of the parent, so a flip looks centred only
        // when the parent fills the screen.
        final float centerX = DeviceInfo.getScreenWidth() / 2.0f;
        final float centerY = DeviceInfo.getScreenHeight() / 2.0f;
        // Only the first half turn is returned, using half the duration. Flipping in turns 0 to 90
        // degrees, flipping out turns 360 to 270, so the view is edge-on when this half ends.
        Rotate3dAnimation anim = getRotate3dAnimation(isFlipIn ? 0 : 360, isFlipIn ? 90 : 270, centerX, centerY, duration / 2);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The parent needs at least two children: child 0 is the front face and child 1
                // the back. With fewer, getChildAt returns null and the calls below fail.
                View childFront = parent.getChildAt(0);
                View childBack = parent.getChildAt(1);

                // The faces are swapped while the view is edge-on, so the switch cannot be seen.
                childFront.setVisibility(isFlipIn ? View.INVISIBLE : View.VISIBLE);
                childBack.setVisibility(isFlipIn ? View.VISIBLE : View.INVISIBLE);

                // The second half carries on from the edge-on angle. Flipping in turns 270 to 360
                // and flipping out turns 90 to 0. For a duration of 600, each half runs 300 ms.
                Rotate3dAnimation flipAnim = getRotate3dAnimation(isFlipIn ? 270 : 90, isFlipIn ? 360 : 0, centerX, centerY, duration / 2);
                parent.startAnimation(flipAnim);
            }
        });
        return anim;
    }

    /**
     * Create Rotate3dAnimation by the parameter
     *
     * @param fromD
     *            Start rotation angle
     * @param toD
     *            End rotation angle
     * @param centerX
     *            Center X of the rotation center
     * @param centerY
     *            Center Y of the rotation center
     * @param duration
     *            Duration of the rotation animation
     * @return Animation object for rotation
     */
    public static Rotate3dAnimation getRotate3dAnimation(final float fromD, final float toD, final float centerX, final float centerY, final int duration) {
        // A depth of 0 and false for the last argument give a pure rotation about the given pivot.
        Rotate3dAnimation anim = new Rotate3dAnimation(fromD, toD, centerX, centerY, 0.0f, false);
        anim.setDuration(duration);
        // The final angle is kept after the animation ends, so the first flip half stays edge-on
        // until the second half starts.
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateInterpolator());

        return anim;
    }

    /**
     * Create a combined fade and vertical slide animation for showing or
     * hiding a view, optionally with an overshoot/anticipate effect.
     */
    public static Animation getTranslateVisibilityChangeAnimation(final View target, final float start, final float end, final int duration, final boolean appear,
            final boolean bounce) {
        AnimationSet animSet = new AnimationSet(false);

        // The fade only goes between half and full opacity, and it is not kept after the end, so
        // the view returns to full alpha.
        Animation alpha = new AlphaAnimation(appear ? 0.5f : 1.0f, appear ? 1.0f : 0.5f);
        alpha.setDuration(duration);
        alpha.setFillAfter(false);

        // The view slides on Y only. Appearing moves from -start to end; hiding moves from end
        // back to -start. With bounce, appearing overshoots and hiding anticipates; otherwise
        // appearing decelerates and hiding accelerates. The target argument is not used here.
        Animation anim = AnimationHelper.getTranslateAnimation(0.0f, 0.0f, appear ? -start : end, appear ? end : -start, duration, bounce ? appear ? new OvershootInterpolator()
                : new AnticipateInterpolator() : appear ? new DecelerateInterpolator() : new AccelerateInterpolator());
        animSet.addAnimation(alpha);
        animSet.addAnimation(anim);

        return animSet;
    }

    /**
     * Create a combined fade and scale animation for showing or hiding a view;
     * the view's visibility is updated when the animation ends.
     */
    public static Animation getScaleVisibilityChangeAnimation(final View target, final int duration, final boolean appear) {
        AnimationSet animSet = new AnimationSet(false);
        // This fade runs fully between 0 and 1 and is kept at the end, unlike the translate
        // version.
        Animation alpha = new AlphaAnimation(appear ? 0.0f : 1.0f, appear ? 1.0f : 0.0f);
        alpha.setDuration(duration);
        alpha.setFillAfter(true);

        // Appearing shrinks from three times the size to normal size, and hiding grows from normal
        // size to three times the size, both about the view's own centre.
        float start = appear ? 3.0f : 1.0f;
        float end = appear ? 1.0f : 3.0f;
        Animation scale = new ScaleAnimation(start, end, start, end, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        animSet.addAnimation(alpha);
        animSet.addAnimation(scale);

        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The animation is cleared before the real visibility is set, so the kept
                // fill-after state does not stay on the view.
                target.clearAnimation();
                target.setVisibility(appear ? View.VISIBLE : View.INVISIBLE);
            }

        });

        return animSet;
    }

    /**
     * Create translate animation
     *
     * @param xStart
     *            Coordinate X start offset
     * @param xEnd
     *            Coordinate X end offset
     * @param yStart
     *            Coordinate Y start offset
     * @param yEnd
     *            Coordinate Y end offset
     * @param duration
     *            The duration of the animation
     * @param interpolator
     *            The interpolator of the animation
     * @return The translate animation
     */
    public static TranslateAnimation getTranslateAnimation(final float xStart, final float xEnd, final float yStart, final float yEnd, final int duration,
            final Interpolator interpolator) {
        TranslateAnimation anim = new TranslateAnimation(xStart, xEnd, yStart, yEnd);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setInterpolator(interpolator);

        return anim;
    }

    /**
     * Start a fade out animation for certain view
     *
     * @param target
     *            Target view for the animation
     * @param duration
     *            The duration of the animation
     */
    public static void playFadeOutAnim(final View target, final int duration) {
        target.startAnimation(AnimationHelper.getAlphaAnimation(1.0f, 0.0f, duration));
    }

    /**
     * Start a fade in animation for certain view
     *
     * @param target
     *            Target view for the animation
     * @param duration
     *            The duration of the animation
     */
    public static void playFadeInAnim(final View target, final int duration) {
        target.startAnimation(AnimationHelper.getAlphaAnimation(0.0f, 1.0f, duration));
    }

    /**
     * Slide in the target view from top
     *
     * @param view
     *            Target view for the slide animation
     * @param duration
     *            The duration of the animation
     */
    public static void playVerticalSlideInAnim(final View view, final int duration) {
        view.setVisibility(View.VISIBLE);
        // The view is made visible first and then slides down from one full height above its
        // position. If it has not been laid out yet, getHeight is 0 and it does not move.
        Animation anim = AnimationHelper
                .getTranslateAnimation(0.0f, 0.0f, -view.getHeight(), 0.0f, duration, new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                view.clearAnimation();
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Slide out the target view to top
     *
     * @param view
     *            Target view for the animation
     * @param duration
     *            The duration of the animation
     */
    public static void playVerticalSlideOutAnim(final View view, final int duration) {
        Animation anim = AnimationHelper.getTranslateAnimation(0.0f, 0.0f, 0.0f, -view.getHeight(), duration, new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The view is set to GONE only after the slide, so it stays visible while it moves
                // and then gives up its layout space.
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Helper method to create alpha animation for a view
     *
     * @param from
     *            The start alpha scalar
     * @param to
     *            The end alpha scalar
     * @param duration
     *            The duration of the animation
     * @return Animation object which can be set to Animation.
     */
    public static AlphaAnimation getAlphaAnimation(final float from, final float to, final int duration) {
        // The end alpha is kept after finishing because fill-after is true. Call clearAnimation to
        // drop it.
        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        return anim;
    }
}
