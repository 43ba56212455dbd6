package cn.com.mimenix.ui.mine

import androidx.lifecycle.Observer as LiveDataObserver

/**
 * Ignores every value. It only gives the LiveData an active observer.
 */
val EmptyStringObserver: LiveDataObserver<String> = LiveDataObserver {}
