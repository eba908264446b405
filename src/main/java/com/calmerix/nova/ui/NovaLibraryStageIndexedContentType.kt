package com.calmerix.nova.ui

/**
 * The content type of item `index` of a lazy list built over [items], as items(count, key,
 * contentType, ...) is given it; [classId] picks the list. Choice-page lines (3) declare no type.
 */
class NovaLibraryStageIndexedContentType(private val classId: Int, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}

/** The optimized build's name of the content types of the library stage's and the settings rail's lists. */
typealias `NovaLibraryStageKt$NovaLibraryStage$lambda$15$1$4$1$0$$inlined$itemsIndexed$2` = NovaLibraryStageIndexedContentType
