package com.calmerix.nova.diagnostics;

/**
 * Every check throws this with no message, so a caller learns only that the recap was refused.
 */
public final class NovaStreamRecapReport$Invalid extends Exception {
}
