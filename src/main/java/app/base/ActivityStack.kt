/*
 * Keeps a process-wide stack of live activities: the shared instance pushes an activity when it is
 * created and pops it when it is destroyed. Popping also closes the soft keyboard and finishes the
 * activity.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.util.logWarn
import java.util.Stack

/**
 * activity 的堆栈管理类
 */
class ActivityStack {
    companion object {
        val instance = ActivityStack()

        /**
         * Lives in the companion, so every ActivityStack object shares this one stack.
         */
        val activityStack = Stack<Activity>()
    }

    /** activity 入栈操作 */
    fun pushActivity(activity: Activity) {
        logWarn(activity.javaClass.simpleName + " 入栈:" + (activityStack.size + 1))
        activityStack.add(activity)
    }

    fun hideKeyboard(activity: Activity) {
        /* 关闭软键盘 */
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /** activity 出栈操作 */
    fun popActivity(activity: Activity) {
        logWarn(activity.javaClass.simpleName + " 出栈:" + (activityStack.size - 1))

        hideKeyboard(activity)
        activity.finish()
        activityStack.remove(activity)
    }
}
