/*
 * Holds one ComposableLambdaImpl, built once at class load, that wraps the shared text lambda
 * under the fixed key 2049165885.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$NovaQuickMenuContentKt {
    public static final ComposableLambdaImpl lambda$2049165885 = new ComposableLambdaImpl(2049165885, false, ComposableSingletons$NovaQuickMenuContentKt$lambda$2049165885$1.INSTANCE);
}
