/*
 * Answers per-index questions for the library system page list by classId: 0 gives "row" as the
 * content type, and other ids give null.
 */
package com.calmerix.nova.ui

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibrarySystemPageItemsIndexed(
    private val classId: Int,
    private val items: ArrayList<Any?>,
) : Function1<Any?, Any?> {
    /**
     * Every branch looks the index up in items, so an index outside 0 until items.size throws
     * IndexOutOfBoundsException; under classId 0 the entry must also be a List, or the cast
     * throws.
     */
    override fun invoke(p0: Any?): Any? =
        when (classId) {
            0 -> {
                val it = items.get((p0 as Number).toInt()) as List<*>
                "row"
            }

            1 -> {
                items.get((p0 as Number).toInt())
                null
            }

            else -> {
                items.get((p0 as Number).toInt())
                null
            }
        }
}

/** The optimized build's name of these content types where the multi-choice page's list (NovaQuickMenuExternalSyntheticLambda36) gives them. */
typealias `NovaLibraryPanelsKt$NovaLibrarySystemPage$lambda$10$0$$inlined$itemsIndexed$2` = NovaLibrarySystemPageItemsIndexed
