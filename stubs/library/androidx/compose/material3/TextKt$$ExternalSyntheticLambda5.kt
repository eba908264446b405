// Stands for the optimized build's merged lambda (under a material3 name) picked by classId; 3: foundation's
// CombinedClickableNode tap callback (createPointerInputNodeIfNeeded$1, the click while enabled), handed on to that library lambda.
package androidx.compose.material3

import androidx.compose.foundation.r8.realStatic

class `TextKt$$ExternalSyntheticLambda5`(private val classId: Int, private val captured: Any?) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (classId) {
        3 -> realStatic("androidx.compose.foundation.CombinedClickableNode\$createPointerInputNodeIfNeeded\$1", "invoke\$lambda\$2", captured, p)
        else -> throw IllegalArgumentException("classId $classId")
    }
}
