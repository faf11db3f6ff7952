// Stand-in for MagicIndicator (…commonnavigator.abs.IPagerTitleView): one tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent goes from 0 to 1 while the pager moves onto this title. */
    void onEnter(int index, int totalCount, float enterPercent);
}
