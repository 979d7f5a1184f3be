package com.valberen.hdgallery.gallery2020.superpinlock;

/**
 * Listener interface for PIN keyboard button clicks
 */
public interface superPinKeyboardListener {
    /**
     * Called on button click event
     * @param buttonType type of the button that was clicked by the user
     */
    void onButtonClick(superPinButtons buttonType);
}
