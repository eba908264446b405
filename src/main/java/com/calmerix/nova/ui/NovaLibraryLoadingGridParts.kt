package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable

/** The loading grid's content type (classId 4, GameLambda58 case 27): all its placeholder cells share one. */
internal class NovaLibraryHeroLambda3(@Suppress("unused") private val classId: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = NovaLibraryLoadingItem::class
}

/** A loading grid cell (GameLambda58 case 27's item content): [NovaLibraryLoadingItem]'s placeholder in [mode]'s shape. */
internal class NovaLibraryActivityLambda90(private val activity: NovaLibraryActivity, private val mode: NovaLibraryLayoutMode) :
    (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) = runComposable(composer) {
        with(NovaLibraryLoadingItem(activity, mode)) { scope.Content(index) }
    }
}
