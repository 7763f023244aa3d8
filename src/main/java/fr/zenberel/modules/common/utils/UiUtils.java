/*
 * Adds a divider between the rows of a vertical RecyclerView, drawn with the theme's default list
 * divider.
 */
package fr.zenberel.modules.common.utils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class UiUtils {

    public static void addGrayDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }
}
