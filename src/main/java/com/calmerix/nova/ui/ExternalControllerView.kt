package com.calmerix.nova.ui

import android.content.Context
import android.widget.FrameLayout

/** The view that holds the stream's controls on an external display; it takes focus by default there. */
class ExternalControllerView(context: Context) : FrameLayout(context)
