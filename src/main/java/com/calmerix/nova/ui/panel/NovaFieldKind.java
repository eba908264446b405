/*
 * Enum with six field kinds and no fields or methods.
 */
package com.calmerix.nova.ui.panel;

public enum NovaFieldKind
{ Text, Number, SignedNumber, Decimal, Password, Url }
