package com.calmerix.nova

import android.app.Activity

/** Merged lambda picked by [classId]; its one known body (18) closes the activity the user declined in. */
class ProfilesActivityLambda1(private val classId: Int, private val first: Any) : Runnable {
    override fun run() {
        (first as Activity).finish()
    }
}
