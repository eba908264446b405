package com.calmerix.nova

import androidx.appcompat.app.AppCompatActivity

/** The base of Nova's own screens. */
open class NovaActivity : AppCompatActivity()
