/*
 * Enum with two constants and no fields or methods.
 */
package com.calmerix.nova.ui.panel;

public enum NovaEdge
{ Start, End }
