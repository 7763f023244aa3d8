/*
 * Fills the article's message block from the article's first message: when there is one and a stub
 * is present, it inflates the stub and shows the title, body and sending date on a card tinted
 * from the theme's primary color. With no message or no stub, nothing is inflated and the block
 * stays absent.
 */
package fr.zenberel.modules.article.ui.blocks

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import fr.zenberel.modules.article.R
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.common.utils.ResourceUtil

class MessageDelegate(
    article: Article,
    viewStub: ViewStub?,
) : BlockDelegate(article, viewStub) {
    override fun init(context: Context) {
        val message = article.messages.firstOrNull()
        if (message != null && viewStub != null && viewStub.get() != null) {
            val root = viewStub.get()!!.inflate()
            applySectionStyle(root.findViewById(R.id.header), R.string.article_section_message)
            val title = root.findViewById<TextView>(R.id.title)
            val text = root.findViewById<TextView>(R.id.message)
            val date = root.findViewById<TextView>(R.id.date)
            val card = root.findViewById<CardView>(R.id.card)
            // Mixes 10% of the theme primary into white, giving a pale tint of it.
            card.setCardBackgroundColor(
                ColorUtils.blendARGB(
                    Color.WHITE,
                    ResourceUtil.getColor(context, R.attr.zenberel_color_primary), 0.1f,
                ),
            )
            date.text = DateUtils.formatPublishDate(
                context,
                message.sendingDate,
            ) + context.getString(R.string.lp_common_by_administrator_suffix)
            // A null title hides the view so no empty line takes space.
            if (message.title != null) {
                title.text = message.title
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }
            text.text = message.message
        }
    }
}
