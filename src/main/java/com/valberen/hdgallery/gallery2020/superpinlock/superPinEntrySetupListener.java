package com.valberen.hdgallery.gallery2020.superpinlock;

/**
 * Listener interface for PIN setup results
 */
public interface superPinEntrySetupListener {

    /**
     * Called after the user enters the PIN code first time
     * @param pin the code entered by the user
     */
    void onPinEntered(String pin);

    /**
     * Called after the user enters the PIN code second time
     * @param pin the code entered by the user
     */
    void onPinConfirmed(String pin);

    /**
     * Called if the confirmation input did not match the first input
     */
    void onPinMismatch();

    /**
     * Called when the PIN has been confirmed and set
     * @param pin the code entered by the user
     */
    void onPinSet(String pin);
}
