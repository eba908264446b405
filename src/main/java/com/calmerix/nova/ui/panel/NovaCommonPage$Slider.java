package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.PcView$showThemePicker$1;

import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

public final class NovaCommonPage$Slider implements NovaCommonPage {
    public final String key;
    public final String title;
    public final int value;
    public final IntRange range;
    public final int step;
    public final Function1 format;
    public final Function1 onPreview;
    public final int exactDivisor;
    public final String exactLabel;
    public final NovaUseDefault useDefault;
    public final Function1 onSave;

    // No preview or use-default route; the exact label is optional.
    public NovaCommonPage$Slider(String key, String title, int value, IntRange range, int step, Function1 format,
            String exactLabel, Function1 onSave, int defaults) {
        // There is no divisor argument: bit 0x80 set gives exactDivisor 1, and clear gives 1000.
        // onPreview and useDefault are always null on this route.
        this(key, title, value, range, step, format, null, (defaults & 0x80) != 0 ? 1 : 1000,
                (defaults & 0x100) != 0 ? null : exactLabel, null, onSave);
    }

    @Override
    public final List getControllerHints(ComposerImpl composer) {
        NovaPage$_CC.$default$getControllerHints(composer);
        return EmptyList.INSTANCE;
    }

    @Override
    public final Function2 getHeaderEnd() {
        return null;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final NovaPanelWidth getWidth() {
        return NovaPanelWidth.Standard;
    }

    public NovaCommonPage$Slider(String key, String title, int value, IntRange range, int step, Function1 format,
            PcView$showThemePicker$1 onPreview, int exactDivisor, String exactLabel, NovaUseDefault useDefault,
            Function1 onSave) {
        // Only title and range are checked; value is stored without clamping to range, and step is
        // stored as given.
        Objects.requireNonNull(title);
        Objects.requireNonNull(range);
        this.key = key;
        this.title = title;
        this.value = value;
        this.range = range;
        this.step = step;
        this.format = format;
        this.onPreview = onPreview;
        this.exactDivisor = exactDivisor;
        this.exactLabel = exactLabel;
        this.useDefault = useDefault;
        this.onSave = onSave;
    }
}
