// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
// served by any registry reachable here. Only the members this app calls, doing the real work.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The decoration under the selected tab (drawn by the implementing View, which CommonNavigator
 * lays over its tabs).
 */
public interface IPagerIndicator {
}
