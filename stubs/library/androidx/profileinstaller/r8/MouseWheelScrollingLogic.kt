// Stands for Compose's internal MouseWheelScrollingLogic, which the optimized build's merged lambda
// (NovaLibraryActivityExternalSyntheticLambda57 case 1) types as DeviceProfileWriter: mCurProfile is its
// private scroll channel, trackVelocity its private trackVelocity and the static sumOrNull its
// Channel.sumOrNull() (kept by the compiler as the static sumOrNull$lambda$0); each hands on by reflection.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_RECEIVER_TYPE")

package androidx.profileinstaller.r8

import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic.MouseWheelScrollDelta
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.channels.Channel

class DeviceProfileWriter(private val logic: MouseWheelScrollingLogic) {
    val mCurProfile: Any? get() = member("channel").get(logic)

    fun trackVelocity(delta: MouseWheelScrollDelta) {
        MouseWheelScrollingLogic::class.java.getDeclaredMethod("trackVelocity", MouseWheelScrollDelta::class.java)
            .apply { isAccessible = true }.invoke(logic, delta)
    }

    // MouseWheelScrollingLogic's private dispatchMouseWheelScroll(scope, delta): one frame of an animated wheel
    // scroll dispatched through the nested scroll scope; gives what was consumed.
    fun dispatchMouseWheelScroll(scope: androidx.compose.foundation.gestures.NestedScrollScope, delta: Float): Float =
        MouseWheelScrollingLogic::class.java.getDeclaredMethod("dispatchMouseWheelScroll",
            androidx.compose.foundation.gestures.NestedScrollScope::class.java, Float::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(logic, scope, delta) as Float

    companion object {
        private fun member(name: String) = MouseWheelScrollingLogic::class.java.getDeclaredField(name).apply { isAccessible = true }

        @JvmStatic fun sumOrNull(channel: Channel<*>): MouseWheelScrollDelta? =
            MouseWheelScrollingLogic::class.java.getDeclaredMethod("sumOrNull\$lambda\$0", Channel::class.java)
                .apply { isAccessible = true }.invoke(null, channel) as MouseWheelScrollDelta?
    }
}

// The merged lambda also reads MouseWheelScrollDelta's value and adds two deltas; members of a private class,
// handed on by reflection.
private fun delta(name: String, vararg types: Class<*>) =
    MouseWheelScrollDelta::class.java.getDeclaredMethod(name, *types).apply { isAccessible = true }

val MouseWheelScrollDelta.value: Offset
    get() = (delta("getValue-F1C5BW0").invoke(this) as Long).let { Offset(Float.fromBits((it ushr 32).toInt()), Float.fromBits(it.toInt())) }

operator fun MouseWheelScrollDelta.plus(other: MouseWheelScrollDelta): MouseWheelScrollDelta =
    delta("plus", MouseWheelScrollDelta::class.java).invoke(this, other) as MouseWheelScrollDelta
