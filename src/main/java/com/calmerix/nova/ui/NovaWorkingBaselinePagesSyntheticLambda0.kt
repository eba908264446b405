package com.calmerix.nova.ui

/** Actions of [NovaWorkingBaselinePages] by [classId]: 2 saves the baseline (the save confirm's action). */
class NovaWorkingBaselinePagesSyntheticLambda0(private val pages: NovaWorkingBaselinePages, private val classId: Int) : () -> Unit {
    override fun invoke() = when (classId) {
        2 -> pages.change(pages.flow::save)
        else -> throw IllegalStateException("no action $classId")
    }
}
