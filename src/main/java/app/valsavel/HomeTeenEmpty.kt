/*
 * Shows the fragment_home_teen layout with the fixed title "HomeTeenEmpty" and does no setup.
 */
package app.valsavel

import android.os.Bundle
import app.ui.base.BaseFragment
import com.valtemex.melody.R

class HomeTeenEmpty: BaseFragment(){
    override fun getTitle(): String {
        return  "HomeTeenEmpty"
    }
    override fun contentLayoutId() = R.layout.fragment_home_teen
    override fun onInit(savedInstanceState: Bundle?) {

    }

}
