/*
 * Click callback for the library system page that hands one of five actions from
 * NovaLibrarySystemActions to the given function, with classId choosing the action.
 */
package com.calmerix.nova.ui

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibraryPanelsKtExternalSyntheticLambda9(
        private val function: Function1<Any?, Any?>,
        private val actions: NovaLibrarySystemActions,
        private val classId: Int,
) : () -> Unit {
    /**
     * The function's result is dropped; classId 4 and any id outside 0–3 send onSponsor.
     */
    override fun invoke(): Unit =
            when (classId) {
                0 -> {
                    function.invoke(actions.onSwitchHost)
                    Unit
                }

                1 -> {
                    function.invoke(actions.onSettings)
                    Unit
                }

                2 -> {
                    function.invoke(actions.onHelp)
                    Unit
                }

                3 -> {
                    function.invoke(actions.onMatrix)
                    Unit
                }

                else -> {
                    function.invoke(actions.onSponsor)
                    Unit
                }
            }
}
