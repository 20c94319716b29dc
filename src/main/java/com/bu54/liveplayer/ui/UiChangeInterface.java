package com.bu54.liveplayer.ui;

/** Callback for a change of the player UI. */
public interface UiChangeInterface {

    /**
     * Called with no payload; the listener must read any state itself.
     */
    void OnChange();
}
