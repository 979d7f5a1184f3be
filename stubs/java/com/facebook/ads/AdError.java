// Stand-in for the Facebook Audience Network SDK (no registry serves it). Not a real ad SDK: no
// ad ever loads; a load reports its failure to the listener asynchronously on the main looper, as
// a network with no ad would.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String dMessage;

    private AdError(String message) {
        dMessage = message;
    }

    public String getErrorMessage() {
        return dMessage;
    }
}
