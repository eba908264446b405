package com.calmerix.nova;

import com.calmerix.nova.binding.input.NativeControllerLibraryInput;
import com.calmerix.nova.binding.input.NativeControllerUiKeys;

import kotlin.jvm.functions.Function0;

/** Case 8 of the launcher's merged factory (PcViewFactories, still left out): new UI keys for a controller channel. */
public final class PcView$$ExternalSyntheticLambda7 implements Function0<Object> {
    private final int classId;

    public PcView$$ExternalSyntheticLambda7(int classId) {
        this.classId = classId;
    }

    @Override
    public Object invoke() {
        if (classId != 8) throw new IllegalStateException("case " + classId);
        return new NativeControllerLibraryInput.UiKeys(new NativeControllerUiKeys());
    }
}
