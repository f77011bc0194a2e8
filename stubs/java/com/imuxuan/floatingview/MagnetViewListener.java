// Stand-in for the EnFloatingView library (com.imuxuan.floatingview), which is not served by any
// registry reachable here. Only the members this app calls, doing the real work.
package com.imuxuan.floatingview;

/**
 * Callbacks of the floating button.
 */
public interface MagnetViewListener {
    void onClick(FloatingMagnetView magnetView);
}
