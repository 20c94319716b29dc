package com.bu54.view;

/**
 * Callback that fills a SwipeMenu through addMenuItem.
 */
public interface SwipeMenuCreator {


    /**
     * Fills the given menu with its items.
     *
     * @param menu the menu object which will be show.menu对视图操作
     */
    public void create(SwipeMenu menu);


}
