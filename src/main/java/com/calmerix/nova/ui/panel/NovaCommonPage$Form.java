package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;

import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NovaCommonPage$Form implements NovaCommonPage {
    public final String key;
    public final String title;
    public final List fields;
    public final String submitLabel;
    public final String warning;
    public final NovaUseDefault useDefault;
    public final Function1 onSubmit;

    public NovaCommonPage$Form(String key, String title, List fields, String submitLabel, String warning,
            NovaUseDefault useDefault, Function1 onSubmit) {
        // Only the title is checked; fields, labels and onSubmit may be null.
        Objects.requireNonNull(title);
        this.key = key;
        this.title = title;
        this.fields = fields;
        this.submitLabel = submitLabel;
        this.warning = warning;
        this.useDefault = useDefault;
        this.onSubmit = onSubmit;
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

    // Forms built this way have no use-default route; the warning is optional.
    public NovaCommonPage$Form(String key, String title, List fields, String submitLabel, String warning,
            Function1 onSubmit, int defaults) {
        // Bit 0x10 nulls the warning, and useDefault is always null on this route. Example:
        // defaults 0x10 drops the warning, and defaults 0 keeps it.
        this(key, title, fields, submitLabel, (defaults & 0x10) != 0 ? null : warning, null, onSubmit);
    }
}
