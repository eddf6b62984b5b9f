/*
 * Static helpers that animate a view's scale, position, alpha or background alpha over 500 ms.
 * Most of the ValueAnimator helpers store their running animator in the view's tag. Before a new
 * animation starts, checkValueAnim cancels whatever animator is in that tag, so a grow followed
 * quickly by a shrink on the same view does not overlap. fadeView, fadeBg and barcodeAnimation
 * never touch the tag, so checkValueAnim neither cancels them nor lets them cancel anything.
 */
package tsco.app.tv.shop.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class AnimationUtils {

    private static AnimationUtils animation = null;

    /**
     * Precondition: the view's tag must be null or an animator set by these helpers, because any
     * other tag object fails the cast.
     */
    private static void checkValueAnim(View view) {
        if(view.getTag() != null)
            ((ValueAnimator)view.getTag()).cancel();
    }

    public static void increaseViewSize(View view, float scale, boolean changeTextColor) {
        checkValueAnim(view);
        // The scale always starts at 1, not at the current scale, so growing to 1.5 goes from 100%
        // to 150%. A grow that interrupts a half-done shrink jumps back to normal size first.
        ValueAnimator animator = ValueAnimator.ofFloat(1, scale);
        // Storing the animator in the tag lets the next helper call cancel it, and it overwrites
        // any tag the caller had set.
        view.setTag(animator);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            view.setScaleX((Float) animator.getAnimatedValue());
            view.setScaleY((Float) animator.getAnimatedValue());
            // The pink tint is reapplied on every frame. Only ImageView and TextView are tinted;
            // other view types just scale.
            if (changeTextColor) {
                if (view instanceof ImageView)
                    ((ImageView) view).setColorFilter(0xFFFF0066);
                else if (view instanceof TextView)
                    ((TextView) view).setTextColor(0xFFFF0066);
            }
        });
        animator.start();
    }

    public static void decreaseViewSize(View view, float scale, boolean changeTextColor) {
        checkValueAnim(view);
        // This mirrors increaseViewSize: the scale goes from the given value down to 1, and the
        // tint is set back to white.
        ValueAnimator animator = ValueAnimator.ofFloat(scale, 1);
        view.setTag(animator);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {

            view.setScaleX((Float) animator.getAnimatedValue());
            view.setScaleY((Float) animator.getAnimatedValue());
            if (changeTextColor) {
                if (view instanceof ImageView)
                    ((ImageView) view).setColorFilter(Color.WHITE);
                else if (view instanceof TextView)
                    ((TextView) view).setTextColor(Color.WHITE);
            }
        });
        animator.start();
    }

    public static void barcodeAnimation(View view, float scaleFrom, float scaleTo) {
        // The pivot is at x 0 and y 1.0 relative to the view itself, so the view scales anchored
        // at its bottom-left corner. setFillAfter keeps the end scale once the animation finishes.
        Animation scaleAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setStartOffset(0);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    public static void moveUpAnim(ImageView icon, int dp) {
        checkValueAnim(icon);
        // Y runs from an absolute 36 px to 36 minus dp, and dp goes straight into setY as pixels.
        // For example, dp 10 moves the icon from y 36 to y 26.
        ValueAnimator animator = ValueAnimator.ofFloat(36, 36 - dp);
        icon.setTag(animator);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            System.out.println("=========");
            System.out.println("value2=" + (float) animation.getAnimatedValue());
            icon.setY((float) animation.getAnimatedValue());
            icon.setColorFilter(0xFFFF0066);
        });
        animator.start();
    }

    public static void moveDownAnim(ImageView icon, int dp) {
        checkValueAnim(icon);
        // Both ends are derived from the icon's height and used as absolute Y positions. For
        // example, a 48 px icon with dp 12 moves from y 36 to y 48.
        ValueAnimator animator = ValueAnimator.ofFloat(icon.getHeight() - dp, icon.getHeight());
        icon.setTag(animator);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            icon.setY((float) animation.getAnimatedValue());
            icon.setColorFilter(Color.WHITE);
        });
        animator.start();
    }

    public static void moveViewDownAnim(View icon, int dp) {
        checkValueAnim(icon);
        ValueAnimator animator = ValueAnimator.ofFloat(icon.getY(), icon.getY() + dp);
        icon.setTag(animator);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            icon.setY((float) animation.getAnimatedValue());
        });
        // An Animator also calls onAnimationEnd when it is cancelled. So if another helper cancels
        // this animator through the tag, the view still becomes GONE.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                icon.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public static void moveViewUpAnim(View view, int dp) {
        checkValueAnim(view);
        // Setting the view visible after checkValueAnim matters: cancelling a pending
        // moveViewDownAnim runs its end listener, which sets the view to GONE. If the order were
        // reversed, the view would stay hidden.
        view.setVisibility(View.VISIBLE);
        // The view moves up by dp pixels from its current Y, which undoes moveViewDownAnim.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), view.getY() - dp);
        view.setTag(animator);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            view.setY((float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public static void fadeView(View view, float start, float end) {
        // This animator is not stored in the tag, so two overlapping fades on one view both keep
        // writing alpha until each ends.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> view.setAlpha((Float) animation.getAnimatedValue()));
        animator.start();
    }

    public static void fadeBg(TextView textView, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(500);
        // The alpha range is 0 to 255, and the TextView must have a background drawable, since a
        // null background would throw here.
        animator.addUpdateListener(animation -> textView.getBackground().setAlpha((Integer) animation.getAnimatedValue()));
        animator.start();
    }

}
