package com.calmerix.nova.ui;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

/**
 * A dialog the page's own script asked for via `window.alert/confirm/prompt`. initial is the
 * prompt's prefilled value.
 */
public final class NovaHostConsoleAsk {
    /**
     * This is set on the first answer call even when result is null, so every later call does
     * nothing.
     */
    public boolean answered;
    public final NovaHostConsoleAsk.Kind kind;
    public final String message;
    public final String initial;
    public final JsResult result;

    public NovaHostConsoleAsk(NovaHostConsoleAsk.Kind kind, String message, String initial, JsResult result) {
        this.kind = kind;
        this.message = message;
        this.initial = initial;
        this.result = result;
    }

    /** Answers the pending dialog exactly once. */
    public final void answer(String value, boolean ok) {
        // A JsResult is settled at most once; a repeat confirm or cancel is skipped here.
        if (!answered) {
            answered = true;
            JsResult prompt = this.result;
            if (prompt != null) {
                // A refusal cancels whatever the kind, prompts included, and ignores value.
                if (!ok) {
                    prompt.cancel();
                    return;
                }
                if (prompt instanceof JsPromptResult) {
                    ((JsPromptResult) prompt).confirm(value);
                    return;
                }
                prompt.confirm();
            }
        }
    }

    /** Dismisses the dialog: alerts are confirmed, confirms and prompts are cancelled. */
    public final void dismiss() {
        // Only an alert is confirmed. A confirm or prompt is cancelled, so initial never reaches a
        // prompt from here.
        boolean ok = kind == NovaHostConsoleAsk.Kind.Alert;
        answer(initial, ok);
    }

  /**
   * dismiss confirms only Alert; Confirm and Prompt are cancelled.
   */
  public enum Kind {
      Alert,
      Confirm,
      Prompt;
  }
}
