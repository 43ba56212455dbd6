/*
 * A no-op LiveData observer that discards every String it receives.
 */
package cn.com.mimenix.ui.mine

import androidx.lifecycle.Observer

val EmptyStringObserver: Observer<String> = Observer {}
