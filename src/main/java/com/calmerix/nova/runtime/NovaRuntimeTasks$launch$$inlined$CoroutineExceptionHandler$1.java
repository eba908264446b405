package com.calmerix.nova.runtime;

import com.calmerix.nova.LimeLog;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Logs a failed named task and swallows it. The optimized build merged a second role into this
 * class ($r8$classId 1, Compose's remembered-scope handler that attaches the composition's stack
 * trace); that is library code no app code creates, and is left to the library.
 */
public final class NovaRuntimeTasks$launch$$inlined$CoroutineExceptionHandler$1 extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final int $r8$classId;
    public final Object this$0;
    public final Object $name$inlined;

    public NovaRuntimeTasks$launch$$inlined$CoroutineExceptionHandler$1(NovaRuntimeTasks tasks, String name) {
        // This element takes the handler slot of its coroutine context.
        super(CoroutineExceptionHandler.Key);
        this.$r8$classId = 0;
        this.this$0 = tasks;
        this.$name$inlined = name;
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public final void handleException(CoroutineContext coroutineContext, Throwable exception) {
        switch (this.$r8$classId) {
            case 0:
                // Cancellation is how coroutines stop normally, so it is not reported as a
                // failure.
                if (exception instanceof CancellationException) {
                    return;
                }
                // With name "sync" and exception message "timeout", the line ends with "sync
                // failed: timeout".
                String message = ((NovaRuntimeTasks) this.this$0).owner + ": " + (String) this.$name$inlined + " failed: " + exception.getMessage();
                LimeLog.logger.warning(message);
                return;
        }
    }
}
