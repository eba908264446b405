/*
 * Builds the submit handler for a form page. An instance with classId 0 hands a classId 1 copy of
 * itself to NovaPageScopeImpl.act. The classId 1 instance collects field values from the shared map
 * and runs the form's onSubmit. It then stores the returned error in the shared state, or leaves the
 * page when there is no error.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Form submit action. [classId] 0 routes the submit through [NovaPageScopeImpl.act],
 * any other value performs the submit itself.
 */
class NovaCommonPagesLambda10 private constructor(
    private val classId: Int,
    private val helper: NovaPageScopeImpl,
    private val form: NovaCommonPage.Form,
    private val map: SnapshotStateMap<String, String>,
    private val state: MutableState<String?>,
) : Function0<Unit> {

    /**
     * The order of the first two parameters selects the variant: form first gives classId 1, the
     * direct submit, and helper first gives classId 0.
     */
    constructor(
        form: NovaCommonPage.Form,
        helper: NovaPageScopeImpl,
        map: SnapshotStateMap<String, String>,
        state: MutableState<String?>,
    ) : this(1, helper, form, map, state)

    constructor(
        helper: NovaPageScopeImpl,
        form: NovaCommonPage.Form,
        map: SnapshotStateMap<String, String>,
        state: MutableState<String?>,
    ) : this(0, helper, form, map, state)

    override fun invoke() {
        when (classId) {
            0 -> {
                // The copy keeps the same captures, so act receives the direct classId 1 submit.
                helper.act(NovaCommonPagesLambda10(form, helper, map, state))
                return
            }
            else -> {
                // Fields with no map entry are submitted as an empty string; e.g. fields a and b
                // with map {a=x} give {a=x, b=}.
                val values = form.fields.associate { (it as NovaField).key to (map[it.key] ?: "") }
                val error = form.onSubmit(values) as String?
                if (error == null) {
                    // act marked the page answered; it leaves the stack now.
                    helper.panel.entries.remove(helper.entry)
                } else {
                    // NovaCommonPagesLambda11 shows this error under the first field; the page may
                    // answer again.
                    state.value = error
                    helper.entry.answered = false
                }
                return
            }
        }
    }
}
