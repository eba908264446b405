/*
 * Adapts a wrapped function to one of eight argument shapes, chosen by classId. Focus states are
 * reduced to a boolean, and longs pass straight through with their result returned. Snapshot
 * results are registered as open, key events are forwarded, raw values are wrapped in
 * NovaSettingValue, and save results are reduced to whether they equal SAVED.
 */
package com.calmerix.nova.ui

import android.view.KeyEvent

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.r8.lock
import androidx.compose.runtime.snapshots.r8.openSnapshots
import androidx.compose.ui.focus.FocusStateImpl

import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.profiles.ProfilesManager

class NovaGameDetailOverviewLambda41(
    val function: Function1<Any?, Any?>?,
    val classId: Int
) : (Any) -> Any? {
    override fun invoke(p1: Any): Any? {
        when (classId) {
            0 -> {
                // Only whether the element is focused reaches the function.
                function!!.invoke(java.lang.Boolean.valueOf((p1 as FocusStateImpl).isFocused))
                return Unit
            }
            // This is the one case that returns the function's own result instead of Unit.
            1 -> return function!!.invoke(p1 as Long)
            2 -> {
                val res = function!!.invoke(p1 as SnapshotIdSet) as Snapshot
                // The read-and-replace of openSnapshots happens under lock, so concurrent
                // registrations cannot both start from the same old set.
                synchronized(lock) {
                    openSnapshots = openSnapshots.set(res.snapshotId)
                }
                return res
            }
            3 -> {
                val event = p1 as KeyEvent
                // Cases 3 and the default accept a null function and do nothing. The other cases
                // throw NullPointerException when it is null.
                if (function != null) {
                    function.invoke(event) as Boolean?
                }
                return Unit
            }
            4 -> {
                // Cases 4 to 6 box the raw value in the matching NovaSettingValue subtype before
                // forwarding it.
                function!!.invoke(NovaSettingValue.IntValue((p1 as Int).toInt()))
                return Unit
            }
            5 -> {
                function!!.invoke(NovaSettingValue.BooleanValue(p1 as Boolean))
                return Unit
            }
            6 -> {
                function!!.invoke(NovaSettingValue.StringValue(p1 as String))
                return Unit
            }
            else -> {
                val result = p1 as ProfilesManager.SaveResult
                if (function != null) {
                    // Any result other than SAVED becomes false.
                    function.invoke(java.lang.Boolean.valueOf(result == ProfilesManager.SaveResult.SAVED))
                }
                return Unit
            }
        }
    }
}
