package com.calmerix.nova.ui;

/**
 * Whether the decoder can handle a given stream size; {@code null} means the limit is unknown.
 */
public interface NovaDecodeLimit {
    /**
     * Callers must handle true, false and null as three distinct answers.
     */
    Boolean decodes(int width, int height);
}
