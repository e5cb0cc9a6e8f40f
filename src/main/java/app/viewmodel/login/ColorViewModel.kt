/*
 * Loads a color detail and a set of test questions from the REST service and submits answers. Each
 * method calls request with this view model, one LiveData field and a block that calls apiService
 * and converts the response through dataConvert. Screens observe the field that matches the call
 * they start, and the three calls share no other state.
 */
package app.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.valtemex.melody.viewmodel.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ColorDetailBean
import com.valtemex.melody.api.restapi.model.TestQuestionsBean
import com.valtemex.melody.api.restapi.requestbody.ColorSubmitBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

class ColorViewModel : BaseViewModel() {

    /**
     * Paired with getMyColorDetail; questionsObserver goes with getQuestions and
     * questSubmitObserver with submitAnswers.
     */
    var colorDetailObserver = MutableLiveData<WrapResult<ColorDetailBean>>()

    var questSubmitObserver = MutableLiveData<WrapResult<Any>>()

    var questionsObserver = MutableLiveData<WrapResult<TestQuestionsBean>>()

    fun getMyColorDetail() {
        request(this, colorDetailObserver) {
            RequestManager.getInstance().apiService
                .getColorDetail()
                .dataConvert()
        }
    }

    fun getQuestions() {
        request(this, questionsObserver) {
            RequestManager.getInstance().apiService
                .getTestQuestions()
                .dataConvert()
        }
    }

    fun submitAnswers(body: ColorSubmitBody) {
        request(this, questSubmitObserver) {
            RequestManager.getInstance().apiService
                .submitTest(body)
                .dataConvert()
        }
    }
}
