/*
 * Holds a caption, a name and an optional status text together.
 */
package com.calmerix.nova.ui

data class NovaEnvironmentStrings(val caption: String, val name: String, val status: String?)
