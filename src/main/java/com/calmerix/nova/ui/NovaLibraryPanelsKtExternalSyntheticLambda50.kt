/*
 * Wraps a page-opening callback so that a click hands one of four pages from
 * NovaLibraryOptionsActions to the given function, with classId choosing the page.
 */
package com.calmerix.nova.ui

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibraryPanelsKtExternalSyntheticLambda50(
    private val function: Function1<Any?, Any?>,
    private val actions: NovaLibraryOptionsActions,
    private val classId: Int,
) : () -> Unit {
    /**
     * The function's return value is dropped so the click yields Unit; classId 3 and any id
     * outside 0–2 open the sort page.
     */
    override fun invoke(): Unit =
        when (classId) {
            0 -> {
                function.invoke(actions.searchPage)
                Unit
            }

            1 -> {
                function.invoke(actions.morePage)
                Unit
            }

            2 -> {
                function.invoke(actions.sourcesPage)
                Unit
            }

            else -> {
                function.invoke(actions.sortPage)
                Unit
            }
        }
}
