package com.calmerix.nova.ui

import java.util.Locale

/**
 * The secret-code form's submit, as NovaLibraryActivityLambda2 names it: case 0 of the first commit's
 * NovaEasterEggsLambda, whose other cases (Compose and OkHttp internals) keep that file out of the build.
 * A known code (trimmed, in capitals) goes to [captured]; the form gets no error back.
 */
class NovaEasterEggsLambda0(val classId: Int, val captured: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val entered = ((value as Map<*, *>)["code"] as String?)?.trim()?.uppercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
        entered?.let { name -> NovaEasterEggs.Code.entries.firstOrNull { it.name == name } }?.let { (captured as (NovaEasterEggs.Code) -> Any?)(it) }
        return null
    }
}
