/*
 * Carries the values captured for one display callback, with the flags and the value held in Ref
 * boxes so that updates stay shared with whoever created them. invoke() passes all nine to
 * Game.onCreateDisplayCallback unchanged and in order.
 */
package com.calmerix.nova

import android.content.SharedPreferences
import android.view.Display
import kotlin.jvm.internal.Ref

class GameLambda49(
    val firstFlag: Ref.BooleanRef,
    val valueRef: Ref.ObjectRef<out Any>,
    val useFlag: Boolean,
    val preferences: SharedPreferences,
    val game: Game,
    val display: Display,
    val secondFlag: Ref.BooleanRef,
    val thirdFlag: Ref.BooleanRef,
    val index: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        Game.onCreateDisplayCallback(
            firstFlag,
            valueRef,
            useFlag,
            preferences,
            game,
            display,
            secondFlag,
            thirdFlag,
            index
        )
    }
}
