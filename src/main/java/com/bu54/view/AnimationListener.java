package com.bu54.view;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing until overridden (the settle animation of
 * {@link TouchMoveLayout} overrides start and end).
 */
public class AnimationListener extends AnimatorListenerAdapter {
}
