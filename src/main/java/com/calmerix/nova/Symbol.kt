package com.calmerix.nova

import android.content.Context

/**
 * This client's id at hosts, as the optimized build kept it under `kotlinx.coroutines.internal.Symbol`:
 * the one the computer manager stores in `nova_client`, blank until the manager has made one.
 */
class Symbol(context: Context) {
    val symbol: String = context.getSharedPreferences("nova_client", Context.MODE_PRIVATE).getString("uniqueId", null).orEmpty()
}
