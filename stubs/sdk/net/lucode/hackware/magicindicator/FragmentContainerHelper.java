// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only, not on Maven
// Central): only what the app calls, written here, not the library's code.
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {

    /**
     * The tab at index; past either end, a tab of the end tab's width placed as many widths
     * further out, so an indicator has somewhere to slide to.
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index < positionDataList.size()) {
            return positionDataList.get(index);
        }
        PositionData end = index < 0 ? positionDataList.get(0) : positionDataList.get(positionDataList.size() - 1);
        int steps = index < 0 ? index : index - (positionDataList.size() - 1);
        int shift = steps * end.width();
        PositionData result = new PositionData();
        result.mLeft = end.mLeft + shift;
        result.mRight = end.mRight + shift;
        result.mContentLeft = end.mContentLeft + shift;
        result.mContentRight = end.mContentRight + shift;
        return result;
    }
}
