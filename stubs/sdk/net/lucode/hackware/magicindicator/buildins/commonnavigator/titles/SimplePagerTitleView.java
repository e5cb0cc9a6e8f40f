// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, JitPack only, not on Maven
// Central): only what the app calls, written here, not the library's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title: selection sets the view's selected state, which a colour state list shows.
 */
public class SimplePagerTitleView extends AppCompatTextView {

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void onSelected(int index, int totalCount) {
        setSelected(true);
    }

    public void onDeselected(int index, int totalCount) {
        setSelected(false);
    }
}
