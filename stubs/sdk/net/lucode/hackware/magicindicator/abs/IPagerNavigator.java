// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only, not on Maven
// Central): only what the app calls, written here, not the library's code.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows (as a View) and hands the pager's events to.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
