package com.bradeno

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradeno.ui.LoginActivity
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start: the backend on this machine and the app in its host, Robolectric. App starts, then
 * LoginActivity, and what its screen shows (the visible texts and their view ids) is printed.
 */
class Start : AppTest() {
    @Test
    fun start() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        advance(3)
        println("== ${login.javaClass.simpleName}")
        show(login.window.decorView)
        for (fragment in login.supportFragmentManager.fragments) {
            println("== ${fragment.javaClass.simpleName}")
            show(fragment.requireView())
        }
    }

    private fun show(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            val id = if (view.id == View.NO_ID) "-" else view.resources.getResourceEntryName(view.id)
            println("$id (${view.javaClass.simpleName}): ${view.text.ifEmpty { "[" + view.hint + "]" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
