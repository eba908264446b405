package com.calmerix.nova.ui

/** A switch shown under a command-center choice page (the mouse-mode page's local cursor); [onToggle] gets the new value. */
class Latch(val title: String, val caption: String, val checked: Boolean, val onToggle: (Any?) -> Any?)
