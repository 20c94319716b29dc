/*
 * Animates a follow button between its unfollowed and followed looks by rewriting the layout
 * params of the button and its container on each frame. One shared instance holds every animator
 * and a pending label callback, which is why followAnim calls cancel() first to end whatever the
 * previous sequence left running. The follow path is a chain: the button widens, then narrows, and
 * once it is at standard width the container width and button height collapse. The unfollow path
 * grows the container and button back in parallel. setFollowParams applies either end state
 * directly with no animation, and isRunning reports whether any animator is still active.
 */
package com.bu54.manager;

import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.nineoldandroids.animation.ValueAnimator;

public class FollowAnimManager {

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static FollowAnimManager instance;
    private ValueAnimator unfollowWidthAnim;
    private ValueAnimator unfollowTextWidthAnim;
    private ValueAnimator unfollowHeightAnim;

    private ValueAnimator followWidthAnim, followShrinkAnim,
            followTextWidthAnim, followHeightAnim, extraAnimatorA, extraAnimatorB;

    /**
     * Durations are in ms. Follow uses 800 for the widen and narrow steps and 600 for the collapse
     * steps, and unfollow uses 400 for the container and 450 for the button.
     */
    private int followDuration = 800;
    private int unfollowDuration = 400;

    private Handler followTextHandler;
    private Runnable followTextRunnable;

    public static FollowAnimManager getInstance() {
        if (instance == null) {
            instance = new FollowAnimManager();
        }
        return instance;
    }

    /**
     * Ends only the animators that are still running and drops the references to them, so a later
     * followAnim starts from fresh instances. end() applies each animator's final value through
     * its update listeners. The checks follow the chain order (widen, narrow, text width, then
     * height further down), so an animator started by an earlier one's final frame is still
     * reached later in this same pass.
     */
    public void cancel() {
        if (followTextHandler != null && followTextRunnable != null) {
            // Dropping the pending callback keeps a stale followed label from landing on the
            // button after a new sequence has started.
            followTextHandler.removeCallbacks(followTextRunnable);
            followTextRunnable = null;
        }
        if (followWidthAnim != null && followWidthAnim.isRunning()) {
            followWidthAnim.end();
            followWidthAnim = null;
        }
        if(followShrinkAnim != null && followShrinkAnim.isRunning()) {
            followShrinkAnim.end();
            followShrinkAnim = null;
        }

        if(followTextWidthAnim != null && followTextWidthAnim.isRunning()) {
            followTextWidthAnim.end();
            followTextWidthAnim = null;
        }

        if(unfollowWidthAnim != null && unfollowWidthAnim.isRunning()) {
            unfollowWidthAnim.end();
            unfollowWidthAnim = null;
        }

        if(unfollowTextWidthAnim != null && unfollowTextWidthAnim.isRunning()) {
            unfollowTextWidthAnim.end();
            unfollowTextWidthAnim = null;
        }

        if(unfollowHeightAnim != null && unfollowHeightAnim.isRunning()) {
            unfollowHeightAnim.end();
            unfollowHeightAnim = null;
        }

        if(followHeightAnim != null && followHeightAnim.isRunning()) {
            followHeightAnim.end();
            followHeightAnim = null;
        }

        if(extraAnimatorA != null && extraAnimatorA.isRunning()) {
            extraAnimatorA.end();
            extraAnimatorA = null;
        }

        if(extraAnimatorB != null && extraAnimatorB.isRunning()) {
            extraAnimatorB.end();
            extraAnimatorB = null;
        }
    }

    /**
     * container must sit in a LinearLayout and button in a RelativeLayout, because the listeners
     * cast their layout params to those types. standardView gives the resting width and height,
     * and parent's width minus follow_margin gives the widest point.
     */
    public void followAnim(final boolean isFollow, final View container, final Button button, final View standardView, final View parent) {
        cancel();

        if(isFollow) {
            // Widens the button from the resting width to the parent width minus the margin. For
            // example, standard 120, parent 720 and margin 40 animate from 120 to 680.
            followWidthAnim = ValueAnimator.ofFloat(standardView.getWidth(), parent.getWidth() - Bu54Application.getInstance().getResources().getDimensionPixelSize(R.dimen.follow_margin));
            followWidthAnim.setDuration(followDuration);
            followWidthAnim.setInterpolator(new DecelerateInterpolator());
            followWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
                    params.width = (int) value;
                    button.setLayoutParams(params);

                    // Only the final frame reaches the full target width, so the narrowing
                    // animator is created and started once, right after the widen ends.
                    if(value >= (parent.getWidth() - Bu54Application.getInstance().getResources().getDimensionPixelSize(R.dimen.follow_margin))) {
                        followShrinkAnim = ValueAnimator.ofFloat(parent.getWidth() - Bu54Application.getInstance().getResources().getDimensionPixelSize(R.dimen.follow_margin), 0);
                        followShrinkAnim.setDuration(followDuration);
                        followShrinkAnim.setInterpolator(new DecelerateInterpolator());
                        followShrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
                                params.width = (int) value;
                                // The label is cleared once the width falls to 4/3 of the standard
                                // width, which is 160 px for a standard width of 120 (integer
                                // math: 480 / 3).
                                if(value <= standardView.getWidth() * 4 / 3) {
                                    button.setText("");
                                }
                                // At or below the standard width the collapse starts. The
                                // isRunning guards stop every later narrowing frame from
                                // restarting these animators while they are still running.
                                if(value <= standardView.getWidth()) {
                                    if(followTextWidthAnim == null || !followTextWidthAnim.isRunning()) {
                                        followTextWidthAnim = ValueAnimator.ofFloat(standardView.getWidth(), 0);
                                        followTextWidthAnim.setDuration(followDuration - 200);
                                        followTextWidthAnim.setInterpolator(new DecelerateInterpolator());
                                        followTextWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = (Float) animation.getAnimatedValue();
                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                                                params.width = (int) value;
                                                container.setLayoutParams(params);
                                            }
                                        });
                                        followTextWidthAnim.start();
                                    }

                                    if(followHeightAnim == null || !followHeightAnim.isRunning()) {
                                        followHeightAnim = ValueAnimator.ofFloat(standardView.getHeight(), 0);
                                        followHeightAnim.setDuration(followDuration - 200);
                                        followHeightAnim.setInterpolator(new DecelerateInterpolator());
                                        followHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = (Float) animation.getAnimatedValue();
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
                                                params.height = (int) value;
                                                button.setLayoutParams(params);
                                            }
                                        });
                                        followHeightAnim.start();
                                    }
                                }
                                // The width set above is applied only here, once any label change
                                // and collapse start have been handled for this frame.
                                button.setLayoutParams(params);
                            }
                        });
                        followShrinkAnim.start();
                    }
                }
            });
            followWidthAnim.start();
            // new Handler() binds to the calling thread's Looper, so followAnim must run on a
            // thread that has one. cancel() removes this callback if it has not run yet.
            followTextHandler = new Handler();
            followTextRunnable = new Runnable() {
                @Override
                public void run() {
                    button.setText("已关注");
                }
            };
            // After 100 ms, while the button is still widening, the label switches to the followed
            // text.
            followTextHandler.postDelayed(followTextRunnable, 100);
        } else {
            // The unfollow path clears the label, then runs three animators in parallel from 0 to
            // the standard size: container width over 400 ms, and button width and height over 450
            // ms each.
            button.setText("");
            unfollowWidthAnim = ValueAnimator.ofFloat(0, standardView.getWidth());
            unfollowWidthAnim.setDuration(unfollowDuration);
            unfollowWidthAnim.setInterpolator(new DecelerateInterpolator());
            unfollowWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                    params.width = (int) value;
                    container.setLayoutParams(params);
                }
            });
            unfollowWidthAnim.start();

            unfollowTextWidthAnim = ValueAnimator.ofFloat(0, standardView.getWidth());
            unfollowTextWidthAnim.setDuration(unfollowDuration + 50);
            unfollowTextWidthAnim.setInterpolator(new DecelerateInterpolator());
            unfollowTextWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
                    params.width = (int) value;
                    // The unfollowed label comes back only on the frame where the button reaches
                    // full standard width, normally the last one.
                    if(value >= standardView.getWidth()) {
                        button.setText("关注");
                    }
                    button.setLayoutParams(params);
                }
            });
            unfollowTextWidthAnim.start();

            unfollowHeightAnim = ValueAnimator.ofFloat(0, standardView.getHeight());
            unfollowHeightAnim.setDuration(unfollowDuration + 50);
            unfollowHeightAnim.setInterpolator(new DecelerateInterpolator());
            unfollowHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
                    params.height = (int) value;
                    button.setLayoutParams(params);
                }
            });
            unfollowHeightAnim.start();
        }
    }

    /**
     * True while any held animator runs. The delayed label callback is not counted, so this can
     * return false while that callback is still pending.
     */
    public boolean isRunning() {
        if (followWidthAnim != null && followWidthAnim.isRunning()) {
            return true;
        }
        if(followShrinkAnim != null && followShrinkAnim.isRunning()) {
            return true;
        }
        if(followTextWidthAnim != null && followTextWidthAnim.isRunning()) {
            return true;
        }
        if(unfollowWidthAnim != null && unfollowWidthAnim.isRunning()) {
            return true;
        }
        if(unfollowTextWidthAnim != null && unfollowTextWidthAnim.isRunning()) {
            return true;
        }
        if(unfollowHeightAnim != null && unfollowHeightAnim.isRunning()) {
            return true;
        }
        if(followHeightAnim != null && followHeightAnim.isRunning()) {
            return true;
        }
        if(extraAnimatorA != null && extraAnimatorA.isRunning()) {
            return true;
        }
        if(extraAnimatorB != null && extraAnimatorB.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Sets an end state without animation. Followed zeroes the container and button widths.
     * Unfollowed sets both to the standard width and restores the label, and leaves the button
     * height untouched.
     */
    public void setFollowParams(boolean follow, View container, final Button button, View standardView) {
        if(follow) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            params.width = 0;
            container.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) button.getLayoutParams();
            params2.width = 0;
            button.setLayoutParams(params2);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Before standardView has been laid out its width is 0, so the current params are kept
            // rather than collapsing to zero width.
            if(standardView.getWidth() > 0) {
                params.width = standardView.getWidth();
            }
            container.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) button.getLayoutParams();
            if(standardView.getWidth() > 0) {
                params2.width = standardView.getWidth();
            }
            button.setLayoutParams(params2);
            button.setText("关注");
        }
    }
    
}
