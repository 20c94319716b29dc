package com.bu54.liveplayer.ui;

/** Action run when a title menu entry is chosen. */
public interface PlayerActionInterface {

    /**
     * Takes no arguments, so any needed state lives in the implementation.
     */
    void action();
}
