package com.valberen.hdgallery.gallery2020.superpinlock;

/**
 * Listener interface for PIN authentication results
 */
public interface superPinEntryAuthenticationListener {
    /**
     * Called when the PIN is correct
     */
    void onPinCorrect();

    /**
     * Called when the PIN is wrong
     */
    void onPinWrong();
}
