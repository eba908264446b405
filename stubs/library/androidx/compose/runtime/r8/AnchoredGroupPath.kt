// Stands for the optimized build's AnchoredGroupPath, a class that carries relocated statics of the
// Compose runtime: set_impl is Updater.set-impl, updateChangedFlags is
// RecomposeScopeImplKt.updateChangedFlags, rememberUpdatedState/derivedStateOf are SnapshotStateKt's,
// LaunchedEffect is EffectsKt's and CompositionLocalProvider is CompositionLocalKt's; each hands on to
// that real member.
package androidx.compose.runtime.r8

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags as realUpdateChangedFlags
import kotlinx.coroutines.CoroutineScope

object AnchoredGroupPath {
    @JvmStatic fun <T, V> set_impl(composer: Composer, value: V, block: Function2<T, V, Unit>) =
        Updater<T>(composer).set(value) { block(this, it) }

    @JvmStatic fun updateChangedFlags(flags: Int): Int = realUpdateChangedFlags(flags)

    @JvmStatic fun <T> rememberUpdatedState(value: T, composer: Composer): State<T> =
        runComposable(composer) { androidx.compose.runtime.rememberUpdatedState(value) }

    @JvmStatic fun <T> derivedStateOf(calculation: () -> T): State<T> = androidx.compose.runtime.derivedStateOf(calculation)

    /** The form with the composer first and one key. */
    @JvmStatic fun LaunchedEffect(composer: Composer, key: Any?, block: suspend CoroutineScope.() -> Unit) =
        runComposable(composer) { androidx.compose.runtime.LaunchedEffect(key, block) }

    /** The same, with the block a suspend lambda class typed as its JVM form (scope, continuation). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic @JvmName("LaunchedEffectFunction") fun LaunchedEffect(composer: Composer, key: Any?, block: Function2<Any?, Any?, Any?>) =
        LaunchedEffect(composer, key, block as suspend CoroutineScope.() -> Unit)

    @JvmStatic fun LaunchedEffect(key1: Any?, key2: Any?, key3: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer) =
        runComposable(composer) { androidx.compose.runtime.LaunchedEffect(key1, key2, key3, block) }

    @JvmStatic fun CompositionLocalProvider(values: Array<ProvidedValue<*>>, content: Function2<Composer, Int, *>, composer: Composer, changed: Int) =
        runComposable(composer) { androidx.compose.runtime.CompositionLocalProvider(*values) { content.invoke(currentComposer, 0) } }

    @JvmStatic fun CompositionLocalProvider(value: ProvidedValue<*>, content: Function2<Composer, Int, *>, composer: Composer, changed: Int) =
        runComposable(composer) { androidx.compose.runtime.CompositionLocalProvider(value) { content.invoke(currentComposer, 0) } }

}
