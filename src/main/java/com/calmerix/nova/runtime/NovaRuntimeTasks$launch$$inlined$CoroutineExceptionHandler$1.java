package com.calmerix.nova.runtime;

import androidx.compose.runtime.RememberedCoroutineScope;
import androidx.compose.runtime.tooling.CompositionErrorContextImpl;
import androidx.core.os.BundleKt;

import com.calmerix.nova.Game$$ExternalSyntheticLambda82;
import com.calmerix.nova.LimeLog;
import com.calmerix.nova.utils.ShortcutHelper;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Job$Key;

/**
 * One handler class serves two roles chosen by $r8$classId: 0 logs a failed named task and
 * swallows it, 1 attaches composition context and passes the failure on.
 */
public final class NovaRuntimeTasks$launch$$inlined$CoroutineExceptionHandler$1 extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final int $r8$classId;
    public final Object this$0;
    public final Object $name$inlined;

    public NovaRuntimeTasks$launch$$inlined$CoroutineExceptionHandler$1(ShortcutHelper shortcutHelper, String name) {
        // The same key is used below to look up the parent's handler, so this element takes the
        // handler slot of its coroutine context.
        super(Job$Key.$$INSTANCE$1);
        this.$r8$classId = 0;
        this.this$0 = shortcutHelper;
        this.$name$inlined = name;
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public final void handleException(Throwable exception, CoroutineContext coroutineContext) throws Throwable {
        switch (this.$r8$classId) {
            case 0:
                // Cancellation is how coroutines stop normally, so it is not reported as a
                // failure.
                if (exception instanceof CancellationException) {
                    return;
                }
                // With name "sync" and exception message "timeout", the line ends with "sync
                // failed: timeout".
                String message = (String) ((ShortcutHelper) this.this$0).sm + ": " + (String) this.$name$inlined + " failed: " + exception.getMessage();
                LimeLog.logger.warning(message);
                return;
            default:
                CompositionErrorContextImpl compositionErrorContextImpl = (CompositionErrorContextImpl) this.this$0;
                RememberedCoroutineScope rememberedCoroutineScope = (RememberedCoroutineScope) this.$name$inlined;
                // The composition stack trace is attached before forwarding, so the parent handler
                // or the rethrown exception carries it.
                BundleKt.tryAttachComposeStackTrace(exception, new Game$$ExternalSyntheticLambda82(compositionErrorContextImpl, 17, rememberedCoroutineScope));
                // Hand the failure to the parent scope's handler, or rethrow when there is none
                CoroutineExceptionHandler coroutineExceptionHandler = (CoroutineExceptionHandler) rememberedCoroutineScope.parentContext.get(Job$Key.$$INSTANCE$1);
                if (coroutineExceptionHandler != null) {
                    coroutineExceptionHandler.handleException(exception, coroutineContext);
                    return;
                } else {
                    throw exception;
                }
        }
    }

    /**
     * Selects role 1: the error context and scope are kept in the same two fields that role 0 uses
     * for the helper and the name.
     */
    public NovaRuntimeTasks$launch$$inlined$CoroutineExceptionHandler$1(CompositionErrorContextImpl compositionErrorContextImpl, RememberedCoroutineScope rememberedCoroutineScope) {
        super(Job$Key.$$INSTANCE$1);
        this.$r8$classId = 1;
        this.this$0 = compositionErrorContextImpl;
        this.$name$inlined = rememberedCoroutineScope;
    }
}
