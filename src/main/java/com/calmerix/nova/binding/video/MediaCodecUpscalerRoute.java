/*
 * Tracks the active upscaler and retires it under one lock. requestFallback marks it retiring and
 * then either retires it at once or leaves that to decoderDetached, and close retires it and
 * retries any upscaler whose earlier close failed. Only the first fallback reason recorded is
 * kept.
 */
package com.calmerix.nova.binding.video;

/**
 * Hands the upscaler to the decoder and retires it. An upscaler whose close is not confirmed
 * is kept as unreleased until a later close succeeds.
 */
public final class MediaCodecUpscalerRoute {

    public volatile MediaCodecGlesUpscaler upscaler;
    public volatile MediaCodecUpscalerPolicy.Fallback fallback;
    public volatile boolean outputUnreleased;
    public MediaCodecGlesUpscaler unreleased;
    public volatile boolean retiring;
    public boolean decoderAttached;
    public boolean releaseConfirmed;
    public final Object lock = new Object();

    public final void refuse(final MediaCodecUpscalerPolicy.Fallback reason) {
        synchronized (this.lock) {
            if (this.fallback == null) {
                this.fallback = reason;
            }
        }
    }

    /**
     * Returns null as soon as retirement starts, before the upscaler field is cleared, so new
     * users stop taking it.
     */
    public final MediaCodecGlesUpscaler getActive() {
        if (this.retiring) {
            return null;
        }
        return this.upscaler;
    }

    /**
     * Also true after a close that was not confirmed, because retireLocked sets outputUnreleased
     * in that case.
     */
    public final boolean getInstalled() {
        return this.upscaler != null || this.outputUnreleased;
    }

    /**
     * Returns true only when a decoder is attached and retirement is deferred; it returns false
     * when the upscaler was retired at once, when none is active, or when one is already retiring.
     */
    public final boolean requestFallback(final MediaCodecUpscalerPolicy.Fallback reason) {
        synchronized (this.lock) {
            if (this.upscaler != null && !this.retiring) {
                this.retiring = true;
                if (this.fallback == null) {
                    this.fallback = reason;
                }
                if (this.decoderAttached) {
                    return true;
                }
                retireLocked();
                return false;
            }
            return false;
        }
    }

    public final void decoderDetached() {
        synchronized (this.lock) {
            this.decoderAttached = false;
            if (this.retiring) {
                retireLocked();
            }
        }
    }

    /**
     * Throws while a decoder is attached, otherwise retires the active upscaler and retries the
     * pending unreleased one, which may be the one just parked; true means nothing is left
     * unreleased.
     */
    public final boolean close() {
        boolean result;
        synchronized (this.lock) {
            if (this.decoderAttached) {
                throw new IllegalStateException("Closing the upscaler while a decoder writes into its texture");
            }
            retireLocked();
            final var uncertain = this.unreleased;
            if (uncertain != null && uncertain.close()) {
                this.unreleased = null;
            }
            result = this.unreleased == null;
        }
        return result;
    }

    /**
     * Callers hold lock. It closes the active upscaler, parks it as unreleased if the close is not
     * confirmed, and clears both upscaler and retiring in either case; it returns true when
     * nothing was active.
     */
    public final boolean retireLocked() {
        final MediaCodecGlesUpscaler active = this.upscaler;
        if (active == null) {
            return true;
        }
        this.retiring = true;
        final boolean confirmed = active.close();
        if (confirmed) {
            this.releaseConfirmed = true;
        } else {
            this.unreleased = active;
            this.outputUnreleased = true;
        }
        this.upscaler = null;
        this.retiring = false;
        return confirmed;
    }

  public static final class UnreleasedOutputException extends RuntimeException {
      public UnreleasedOutputException(String message) {
          super(message);
      }
  }
}
