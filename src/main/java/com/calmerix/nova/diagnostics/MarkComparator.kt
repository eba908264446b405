/*
 * Orders arguments by one of several rules chosen by classId, casting both arguments to the type
 * that rule expects.
 */
package com.calmerix.nova.diagnostics

import java.io.File

internal class MarkComparator(private val classId: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        when (classId) {
            // compareValues sorts a null first before any Int.
            0 -> return compareValues((o1 as Pair<*, *>).first as Int?, (o2 as Pair<*, *>).first as Int?)
            // The arguments are swapped, so newer lastModified times sort first; cases 3 and 4 do
            // the same.
            1 -> return (o2 as File).lastModified()!!.compareTo((o1 as File).lastModified()!!)!!
            // Longer keys come first, so "host" sorts before "ip".
            2 -> return ((o2 as Map.Entry<*, *>).key as String).length.compareTo(((o1 as Map.Entry<*, *>).key as String).length)
            3 -> return (o2 as File).lastModified()!!.compareTo((o1 as File).lastModified()!!)!!
            4 -> return (o2 as File).lastModified()!!.compareTo((o1 as File).lastModified()!!)!!
            else -> return compareValues((o1 as Pair<*, *>).second as String?, (o2 as Pair<*, *>).second as String?)
        }
    }
}
