package com.calmerix.nova.ui

/** The stored Stream Doctor receipts (only the member the compiled callers read so far). */
object DoctorActionReceiptStore {
    /** States after which a doctor action has nothing left to verify: the ones the menu sets or expects at the end. */
    @JvmField val TERMINAL_STATES: Set<String> = setOf("stable", "confirmed_pressure", "observed", "needs_attention")
}
