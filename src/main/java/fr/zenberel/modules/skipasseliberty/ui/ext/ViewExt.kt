/*
 * Visibility shortcuts; hide uses GONE, so the view also gives up its layout space.
 */
package fr.zenberel.modules.skipasseliberty.ui.ext

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show(visible: Boolean) = if (visible) show() else hide()
