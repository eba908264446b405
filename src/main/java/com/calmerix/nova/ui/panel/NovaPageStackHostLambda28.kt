/*
 * Keeps saved state for each stack entry. It builds the page content through
 * NovaPageStackHostLambda29 and runs it inside the holder's SaveableStateProvider, keyed by the
 * entry id. As a result, an entry's saveable state is restored when the same id is composed again,
 * as long as the holder still keeps it.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.r8.SaveableStateProvider
import com.calmerix.nova.ui.compose.NovaFormFactor

internal class NovaPageStackHostLambda28(
    val holder: SaveableStateHolder,
    val entry: NovaStackEntry,
    val pageScope: NovaPageScopeImpl,
    val top: Boolean,
    val flags: Int,
    val state: NovaPanelState,
    val content: Function2<Composer, Int, Unit>,
    val scale: Float,
    val formFactor: NovaFormFactor,
    val density: NovaPanelDensity,
    val content2: Function4<Float, Float, Composer, Int, Unit>,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(
        composer: ComposerImpl,
        changed: Int,
    ): Unit {
        // When the low two bits of changed equal 2, the body is skipped and the earlier output is
        // reused.
        if (composer.shouldExecute(changed and 1, changed and 3 != 2)) {
            val id: Long = entry.id
            val pageContent = Expect_jvmKt.rememberComposableLambda(
                999105278,
                NovaPageStackHostLambda29(entry, pageScope, top, flags, state, content, scale, formFactor, density, content2),
                composer,
            )
            // The id is the key, so entries need distinct ids to keep their saved state apart.
            holder.SaveableStateProvider(id, pageContent, composer, 48)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

}
