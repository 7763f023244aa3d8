/*
 * Keeps the purchase screen's mixed rows in one list and picks each row's renderer by its class.
 * Steps, Header, Booking and SkierWrapper have their own renderers, and anything else gets the
 * add-button renderer. The add and remove methods send RecyclerView exact insert and remove
 * notices. Skier renderers get the booking and pass edit requests on to onEditSkier.
 */
package fr.zenberel.modules.skipasseliberty.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.skipasseliberty.ui.model.AddButton
import fr.zenberel.modules.skipasseliberty.ui.model.Booking
import fr.zenberel.modules.skipasseliberty.ui.model.Header
import fr.zenberel.modules.skipasseliberty.ui.model.SkierWrapper
import fr.zenberel.modules.skipasseliberty.ui.model.Steps
import fr.zenberel.modules.skipasseliberty.ui.renderer.AddButtonRenderer
import fr.zenberel.modules.skipasseliberty.ui.renderer.BaseRenderer
import fr.zenberel.modules.skipasseliberty.ui.renderer.BookingRenderer
import fr.zenberel.modules.skipasseliberty.ui.renderer.HeaderRenderer
import fr.zenberel.modules.skipasseliberty.ui.renderer.SkierRenderer
import fr.zenberel.modules.skipasseliberty.ui.renderer.StepsRenderer

/**
 * The purchase screen's rows, each drawn by the renderer of its kind.
 */
class Adapter(private val booking: Booking, private val onEditSkier: (SkierWrapper, () -> Unit) -> Unit) :
    RecyclerView.Adapter<BaseRenderer<Any>>() {

    private val items = ArrayList<Any>()

    fun add(item: Any) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun add(index: Int, item: Any) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun addAll(list: List<Any>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Removes only the first equal item; an item not in the list is ignored and no notice is sent.
     */
    fun remove(item: Any) {
        val index = items.indexOf(item)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Removes items one by one, each with its own notice at the position it holds at that moment.
     */
    fun removeAll(list: List<Any>) {
        list.forEach { remove(it) }
    }

    fun size() = items.size

    override fun getItemCount() = items.size

    /**
     * These codes must match the cases in onCreateViewHolder, or rows meet the wrong renderer.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is Steps -> 0
        is Header -> 1
        is Booking -> 2
        is SkierWrapper -> 3
        else -> 4
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRenderer<Any> = when (viewType) {
        0 -> StepsRenderer(parent)
        1 -> HeaderRenderer(parent)
        2 -> BookingRenderer(parent)
        // A null refresh becomes an empty lambda, so onEditSkier always gets a function it can
        // call.
        3 -> SkierRenderer(parent, booking) { wrapper, refresh -> onEditSkier(wrapper, refresh ?: {}) }
        else -> AddButtonRenderer(parent)
    } as BaseRenderer<Any>

    override fun onBindViewHolder(holder: BaseRenderer<Any>, position: Int) = holder.bind(items[position])
}
