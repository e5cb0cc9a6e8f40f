// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only, not on Maven
// Central): only what the app calls, written here, not the library's code.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
