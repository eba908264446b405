package com.calmerix.nova

import org.w3c.dom.Element

/** The optimized build's merged one-argument lambda; [classId] picks the body. Case 19: whether an ES-DE rule list entry is Nova's own emulator rule. */
class GameLambda(private val classId: Int) : (Element) -> Boolean {
    override fun invoke(element: Element): Boolean = when (classId) {
        19 -> element.getAttribute("name") == "NOVA"
        else -> throw IllegalArgumentException("classId $classId")
    }
}
