/*
 * Callback contract for player state changes and errors.
 */
package com.bu54.liveplayer.util;

public interface  PlayerListener {

	void    onStateChanged(int newState);

	void    onError(Exception exception);
}
