/*
 * Stores every argument of a NovaLibraryStage call and, when invoked with a composer, repeats that
 * call through NovaSpaceUiState.NovaLibraryStage so the stage can be run again with the same
 * inputs. The trailing changedArg is not read, and flags is accepted but not kept.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** Recomposes NovaLibraryStage with the captured arguments. */
class NovaLibraryStageRestart(
    val games: List<Any?>,
    val selectedGame: PolarisGame,
    val selectedCollectionId: String,
    val apiClient: PolarisApiClient,
    val isLoading: Boolean,
    val onGameSelected: Function1<Any?, Any?>,
    val onGameOpened: Function1<Any?, Any?>,
    val gameContent: Function3<Any?, Any?, Any?, Any?>,
    val toolbarContent: Function2<Any?, Any?, Any?>,
    val title: String,
    val subtitle: String,
    flags: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        val unit = Unit
        // Both classId branches make the identical call, so every classId value gives the same
        // result.
        return when (classId) {
            0 -> {
                // The composer must be a ComposerImpl; any other type makes this cast throw
                // ClassCastException.
                val impl = composer as ComposerImpl
                // The mask passed to updateChangedFlags is the constant 4097, not anything held by
                // this object, so every call passes the same value.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(4097)
                NovaSpaceUiState.NovaLibraryStage(
                    games, selectedGame, selectedCollectionId, apiClient, isLoading, onGameSelected,
                    onGameOpened, gameContent, toolbarContent, title, subtitle, impl, updateChangedFlags
                )
                unit
            }
            else -> {
                val impl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(4097)
                NovaSpaceUiState.NovaLibraryStage(
                    games, selectedGame, selectedCollectionId, apiClient, isLoading, onGameSelected,
                    onGameOpened, gameContent, toolbarContent, title, subtitle, impl, updateChangedFlags
                )
                unit
            }
        }
    }
}
