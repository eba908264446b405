/*
 * Declares an abstract function type that takes a nullable Runnable.
 */
package com.calmerix.nova.ui

internal abstract class OpenCallback : (Runnable?) -> Unit
