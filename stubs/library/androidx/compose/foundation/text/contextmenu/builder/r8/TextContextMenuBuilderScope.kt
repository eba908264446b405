package androidx.compose.foundation.text.contextmenu.builder.r8

import androidx.collection.MutableObjectList
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuComponent

/** Stands for the optimized build's read of TextContextMenuBuilderScope's private `filters`; hands on to that field. */
@Suppress("UNCHECKED_CAST")
val TextContextMenuBuilderScope.filters: MutableObjectList<(TextContextMenuComponent) -> Boolean>
    get() = TextContextMenuBuilderScope::class.java.getDeclaredField("filters").apply { isAccessible = true }
        .get(this) as MutableObjectList<(TextContextMenuComponent) -> Boolean>
