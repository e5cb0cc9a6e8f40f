/*
 * Runs a suspend request on viewModelScope and publishes its WrapResult, or a failure WrapResult,
 * into the given LiveData; requestFor just forwards to request. requestPage also resets the page
 * on a pull and advances it after a success. Every Throwable is caught and unwrapped from
 * UndeclaredThrowableException before the error result is chosen.
 */
package com.valtemex.melody.utils.extension

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.viewmodel.PageParams
import com.valtemex.melody.viewmodel.base.BaseViewModel
import kotlinx.coroutines.launch
import java.lang.reflect.UndeclaredThrowableException

/**
 * 请求数据
 */
fun <T> BaseViewModel.request(data: MutableLiveData<WrapResult<T>>, runnable: suspend () -> WrapResult<T>) {
    viewModelScope.launch {
        try {
            // A success goes through postValue, which is delivered on a later main-thread pass,
            // while the catch branches set the value directly.
            data.postValue(runnable.invoke())
        } catch (exception: Throwable) {
            // A RequestException, bare or wrapped in UndeclaredThrowableException, keeps its own
            // code and message; any other failure becomes a default RequestException.
            when (val undeclaredThrowable = (exception as? UndeclaredThrowableException)
                ?.undeclaredThrowable ?: exception) {
                is RequestException -> {
                    // The caught exception, wrapper included, is what gets printed.
                    exception.printStackTrace()
                    data.value = WrapResult(undeclaredThrowable)
                }
                else -> {
                    exception.printStackTrace()
                    data.value = WrapResult(RequestException())
                }
            }
        }
    }
}

/**
 * The same request, with the view model passed as the first argument.
 */
@JvmName("requestFor")
fun <T> request(viewModel: BaseViewModel, data: MutableLiveData<WrapResult<T>>, runnable: suspend () -> WrapResult<T>) =
    viewModel.request(data, runnable)

/**
 * 请求分页数据
 */
fun <T> BaseViewModel.requestPage(
    data: MutableLiveData<WrapResult<T>>,
    pageParams: PageParams,
    runnable: suspend () -> WrapResult<T>
) {
    viewModelScope.launch {
        try {
            // A pull restarts at page 1 before the runnable runs, so the request reads the reset
            // page.
            if (pageParams.isPull) pageParams.page = 1
            val result = runnable.invoke()
            result.setIsPull(pageParams.isPull)
            data.value = result
            // The page advances only on success: a pull that succeeds leaves page 2 for the next
            // load-more, while a failure keeps the same page for a retry.
            if (data.value?.isSuccess() == true) pageParams.page++
        } catch (exception: Throwable) {
            when (val undeclaredThrowable = (exception as? UndeclaredThrowableException)
                ?.undeclaredThrowable ?: exception) {
                is RequestException -> {
                    exception.printStackTrace()
                    data.value = WrapResult(undeclaredThrowable)
                }
                else -> {
                    exception.printStackTrace()
                    data.value = WrapResult(RequestException())
                }
            }
        }
    }
}
