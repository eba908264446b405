/*
 * Routes each JavaScript dialog the console page raises into a NovaHostConsoleAsk handed to onAsk,
 * and turns beforeunload into a Confirm that carries leaveMessage instead of the page's text.
 * Returning true tells WebView the app now owns the result, so the page waits until that ask is
 * answered or dismissed.
 */
package com.calmerix.nova.ui;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The embedded host console's WebChromeClient: the page's JS dialogs (alert/confirm/prompt) are
 * handed to onAsk instead of the system modal, and `beforeunload` becomes a confirm showing
 * leaveMessage.
 */
public final class NovaHostConsoleChromeClient extends WebChromeClient {
    public final String leaveMessage;
    public final NovaHostConsoleStateLambda onAsk;

    public NovaHostConsoleChromeClient(String leaveMessage, NovaHostConsoleStateLambda onAsk) {
        super();
        this.leaveMessage = leaveMessage;
        this.onAsk = onAsk;
    }

    /**
     * Without a result object there is nothing to answer, so returning false lets WebView fall
     * back to its default handling. A null message or initial value becomes an empty string before
     * the ask is built.
     */
    public final boolean ask(NovaHostConsoleAsk.Kind kind, String message, String initial, JsResult result) {
        if (result == null) {
            return false;
        }
        message = message == null ? "" : message;
        NovaHostConsoleAsk ask = new NovaHostConsoleAsk(kind, message, initial == null ? "" : initial, result);
        onAsk.invoke(ask);
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alerts and confirms pass no initial value, so their ask carries an empty one.
        return ask(NovaHostConsoleAsk.Kind.Alert, message, null, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return ask(NovaHostConsoleAsk.Kind.Confirm, message, null, result);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return ask(NovaHostConsoleAsk.Kind.Prompt, message, defaultValue, result);
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        String leaveMessage = this.leaveMessage;
        // The page-supplied message is ignored, and the user always sees leaveMessage; confirming
        // the ask lets the navigation go ahead, and cancelling keeps the page.
        return ask(NovaHostConsoleAsk.Kind.Confirm, leaveMessage, null, result);
    }
}
