// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
// served by any registry reachable here. Only the members this app calls, doing the real work.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator hosts: it is told when it is attached and which page is selected.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageSelected(int position);
}
