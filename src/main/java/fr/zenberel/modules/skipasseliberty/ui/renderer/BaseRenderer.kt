/*
 * Holder that inflates its layout against the parent without attaching it, leaving that to
 * RecyclerView; subclasses fill the view in bind.
 */
package fr.zenberel.modules.skipasseliberty.ui.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRenderer<T>(parent: ViewGroup, layout: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {

    abstract fun bind(data: T)
}
