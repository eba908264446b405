package com.calmerix.nova.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** A game's poster as loaded from the host (told apart from placeholders by its type). */
class PolarisGamePoster(resources: Resources, bitmap: Bitmap) : BitmapDrawable(resources, bitmap)
