/*
 * Abstract base for presenters; the only required hook is onDestory teardown.
 */
package com.bu54.live.presenters;

public abstract class Presenter {
    /**
     * 销毁时要做的工作
     */
    public abstract void onDestory();


}
