/*
 * Adapts a label callback or a suspend block to one suspend function type whose single argument
 * invoke ignores.
 */
package com.calmerix.nova.ui

class SetUpDetailWorkLambda private constructor(
    // Mode 3 hands [label] to [work]; every other mode runs [work] as a suspend block,
    // and only mode 2 passes its result on.
    private val mode: Int,
    private val work: Any,
    private val label: Int,
) : suspend (Any?) -> Any? {

    constructor(work: (Int) -> Any?, label: Int) : this(3, work, label)

    constructor(mode: Int, work: suspend () -> Any?) : this(mode, work, 0)

    override suspend fun invoke(p1: Any?): Any? {
        if (mode == 3) {
            (work as (Int) -> Any?).invoke(label)
            return Unit
        }
        val result = (work as suspend () -> Any?).invoke()
        // Any mode but 2 drops the block's value, so a block returning 5 yields Unit.
        return if (mode == 2) result else Unit
    }
}
