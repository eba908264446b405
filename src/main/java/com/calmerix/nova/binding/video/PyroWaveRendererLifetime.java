package com.calmerix.nova.binding.video;

import kotlin.jvm.functions.Function1;

/**
 * Owns a native renderer handle. Users run under the same lock that destroys it, so a handle is
 * never used after it was destroyed.
 */
public final class PyroWaveRendererLifetime {

    public final Function1<Long, ?> destroy;
    public final Object lock;

    public volatile boolean stopping;

    public long handle;

    public PyroWaveRendererLifetime(final Function1<Long, ?> destroyHandle) {
        this.destroy = destroyHandle;
        this.lock = new Object();
    }

    /**
     * Sets stopping before taking the lock so new users return early. The handle is zeroed before
     * destroy, so a repeated close never destroys it twice.
     */
    public final void close() {
        this.stopping = true;
        synchronized (this.lock) {
            final long active = this.handle;
            this.handle = 0L;
            if (active != 0L) {
                this.destroy.invoke(active);
            }
        }
    }

    /**
     * Rechecks stopping under the lock. A zero handle means none is set or it was already
     * destroyed.
     */
    public final Object useOrNull(final Function1<Long, ?> block) {
        if (this.stopping) {
            return null;
        }
        synchronized (this.lock) {
            if (this.stopping || this.handle == 0L) {
                return null;
            }
            return block.invoke(this.handle);
        }
    }
}
