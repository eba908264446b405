package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class NovaCommonPage$Choice implements NovaCommonPage {
    public final String key;
    public final String title;
    public final List options;
    public final Object current;
    public final Function1 onChoose;
    public final Function3 leading;
    public final NovaPanelWidth width;
    public final NovaUseDefault useDefault;
    public final Object initialFocus;

    // Bits set in defaults mark parameters left at their default values.
    public NovaCommonPage$Choice(String key, String title, List options, Object current, Function1 onChoose,
            ComposableLambdaImpl leading, NovaUseDefault useDefault, Object initialFocus, int defaults) {
        // There is no width argument: with bit 0x40 set the width is Standard, and with it clear
        // the width is Grid.
        NovaPanelWidth resolvedWidth = (defaults & 0x40) != 0 ? NovaPanelWidth.Standard : NovaPanelWidth.Grid;
        // Title and options must be non-null; key, current and onChoose are stored unchecked.
        Objects.requireNonNull(title);
        Objects.requireNonNull(options);
        this.key = key;
        this.title = title;
        this.options = options;
        this.current = current;
        this.onChoose = onChoose;
        // Example: defaults 0x1E0 gives Standard width, a null leading and a null useDefault, and
        // focus on current.
        this.leading = (defaults & 0x20) != 0 ? null : leading;
        this.width = resolvedWidth;
        this.useDefault = (defaults & 0x80) != 0 ? null : useDefault;
        // Focus starts on the current option unless given.
        this.initialFocus = (defaults & 0x100) != 0 ? current : initialFocus;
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
        return width;
    }
}
