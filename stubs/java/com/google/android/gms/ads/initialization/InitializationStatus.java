// Stand-in for the Google Mobile Ads SDK (no registry serves it). Not a real ad SDK: no ad ever
// loads; a load reports its failure to the listener asynchronously on the main looper, as a
// network with no ad would.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
