package com.valtemex.melody.viewmodel.base

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models; the request helpers in BaseViewModelKt run in its
 * viewModelScope.
 */
open class BaseViewModel : ViewModel()
