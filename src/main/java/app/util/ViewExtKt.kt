/*
 * View visibility shortcuts, a debounced click listener and login-gated actions. Debouncing shares
 * one global clickLocked flag with ClickResetTask, so a tap on any guarded view blocks all guarded
 * views until the reset runs. startIfLogin checks AppCache at call time. It then runs either the
 * logged-in block or a not-logged-in block, which by default opens LoginActivity.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.cache.AppCache
import cn.com.mimenix.ui.home.login.LoginActivity

var clickLocked: Boolean = false
/**
 * One shared instance, so removeCallbacks finds earlier posts of it.
 */
private var resetRunnable: Runnable = ClickResetTask
// 表示状態にする
fun View.makeVisible() {
    visibility = View.VISIBLE
}
// 非表示にする（スペースは保持）
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}
// 非表示にする（スペースも詰める）
fun View.makeGone() {
    visibility = View.GONE
}
// the call form many callers use: makeGone(view), makeVisible(view)
@JvmName("makeGoneOf") fun makeGone(view: View) = view.makeGone()
/**
 * Both extension forms compile to the same static JVM signatures as these plain forms, so the
 * plain forms need distinct JVM names.
 */
@JvmName("makeVisibleOf") fun makeVisible(view: View) = view.makeVisible()
// 連打防止
fun View.setSingleClickListener(clickAction: (View) -> Unit) {
    // Every tap, even a rejected one, reschedules the unlock: taps at 0 and 200 ms run the action
    // once and unlock at 550 ms.
    setOnClickListener { view ->
        // ロック中でなければクリックを処理する
        if (!clickLocked) {
            // ロックする
            clickLocked = true
            // クリックしたイベントを渡す
            clickAction(view)
        }
        // 予約済みのロック解除を取り消す
        removeCallbacks(resetRunnable)
        // 350ms後にロックを解除する
        postDelayed(resetRunnable, 350)
    }
}

// ログインしているか見る
// One block, given in parentheses or trailing, is what runs when logged in.
fun Activity.startIfLogin(isLogin: () -> Unit) = startIfLogin(isLogin, { startActivity(Intent(this, LoginActivity::class.java)) })
/**
 * With one lambda, Kotlin picks these overloads over the defaulted two-parameter ones, because
 * they need no default values.
 */
fun Fragment.startIfLogin(isLogin: () -> Unit) = startIfLogin(isLogin, { activity?.let { it.startActivity(Intent(it, LoginActivity::class.java)) } })
fun Context.startIfLogin(isLogin: () -> Unit) = startIfLogin(isLogin, { startActivity(Intent(this, LoginActivity::class.java)) })
fun Activity.startIfLogin(isLogin:()->Unit = {},
               notLogin:() ->Unit = {
                   startActivity(Intent(this,LoginActivity::class.java))
               }) {
    if (AppCache.instance.isLogin()){
        isLogin.invoke()
    }else{
        notLogin.invoke()
    }
}
/**
 * When the fragment is detached, activity is null and the default does nothing.
 */
fun Fragment.startIfLogin(isLogin:()->Unit = {},
               notLogin:() ->Unit = {
                   this.activity?.let {
                       it.startActivity(Intent(it ,LoginActivity::class.java))
                   }
               }) {
    if (AppCache.instance.isLogin()){
        isLogin.invoke()
    }else{
        notLogin.invoke()
    }
}
fun Context.startIfLogin(isLogin:()->Unit = {},
               notLogin:() ->Unit = {
                   startActivity(Intent(this ,LoginActivity::class.java))
               }) {
    if (AppCache.instance.isLogin()){
        isLogin.invoke()
    }else{
        notLogin.invoke()
    }
}
