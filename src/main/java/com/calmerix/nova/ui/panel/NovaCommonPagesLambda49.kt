package com.calmerix.nova.ui.panel

/** Click handler for a menu row: when the page may act, runs the row's action (closing the panel
 *  first if the action asks for it) or opens the row's page. */
internal class NovaCommonPagesLambda49 : Function0<Unit> {
    private val classId: Int
    private val helper: NovaPageScopeImpl
    private val item: NovaMenuItem
    private val impl: NovaPageScopeImpl

    /**
     * The argument order picks the handler. This order (helper, item, impl) sets up the Action-row
     * handler.
     */
    constructor(
        helper: NovaPageScopeImpl,
        item: NovaMenuItem,
        impl: NovaPageScopeImpl,
    ) : super() {
        this.classId = 0
        this.helper = helper
        this.item = item
        this.impl = impl
    }

    /**
     * Same fields in a different order (helper, impl, item). This one sets up the page-opening
     * handler.
     */
    constructor(
        helper: NovaPageScopeImpl,
        impl: NovaPageScopeImpl,
        item: NovaMenuItem,
    ) : super() {
        this.classId = 1
        this.helper = helper
        this.impl = impl
        this.item = item
    }

    override operator fun invoke() {
        when (classId) {
            0 -> {
                // When the page may not act, the click does nothing.
                if (helper.mayAct) {
                    // Here item must be an Action. Any other row type throws ClassCastException.
                    val action = item as NovaMenuItem.Action
                    if (action.closesPanel) {
                        // onClick is handed to closeThen rather than called here.
                        impl.closeThen(
                            false,
                            action.onClick
                        )
                    } else {
                        action.onClick.invoke()
                    }
                }
            }
            else -> {
                if (helper.mayAct) {
                    impl.panel.push(
                        ((item as NovaMenuItem.Opens).page.invoke()) as NovaPage,
                    )
                }
            }
        }
    }
}
