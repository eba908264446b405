/*
 * Fixed, read-only list of four kind names, iterated in the order written.
 */
package com.calmerix.nova.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** All artwork kinds. */
public abstract class NovaArtworkKinds {
    public static final List<String> ALL = CollectionsKt.listOf("poster", "hero", "logo", "icon");
}
