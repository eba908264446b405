/*
 * State carries from one call to the next through two NovaPressLatch fields. A press stores its
 * key code, and only a release of that same code acts, so a release whose press this gate never
 * saw does nothing. dispatch first turns the event into a NovaKeyDecision, then acts on that
 * decision. It returns whether the event was consumed.
 */
package com.calmerix.nova.ui.panel;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


/*
 * A controller's confirm (KEYCODE_BUTTON_A) is forwarded as DPAD_CENTER, press and release
 * alike, as long as the release belongs to a press this gate saw. B and Escape are swallowed
 * and turn into a back on the release of the press this gate saw, unless the release is canceled.
 * Every other key passes through unchanged.
 */
public final class NovaKeyGate {
    /**
     * Shared by the press and release of A. A second press before release overwrites the first.
     */
    public final NovaPressLatch confirm = new NovaPressLatch();
    public final NovaPressLatch back = new NovaPressLatch();

    /**
     * Returns true whenever the gate consumes the event. For a passed event it returns sendEvent's
     * result, which must be a Boolean because it is cast.
     */
    public final boolean dispatch(KeyEvent event, Function0 onBack, Function1 sendEvent) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Swallow is the starting value, so auto-repeats and unmatched releases of A, B or Escape
        // are consumed instead of passed on.
        NovaKeyDecision decision = NovaKeyDecision.Swallow;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                if (action == KeyEvent.ACTION_DOWN) {
                    // A repeat count above 0 means auto-repeat. Repeats neither relatch nor
                    // resend, so they stay swallowed.
                    if (event.getRepeatCount() == 0) {
                        confirm.pressed = keyCode;
                        decision = NovaKeyDecision.AsCenter;
                    }
                } else if (action == KeyEvent.ACTION_UP && confirm.release(keyCode)) {
                    decision = NovaKeyDecision.AsCenter;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_ESCAPE:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        // The latch records whether B or Escape was pressed, so pressing Escape
                        // and releasing B fails release() and is swallowed. A canceled release
                        // still clears the latch but triggers no back.
                        back.pressed = keyCode;
                    }
                } else if (action == KeyEvent.ACTION_UP && back.release(keyCode) && !event.isCanceled()) {
                    decision = NovaKeyDecision.Back;
                }
                break;
            default:
                decision = NovaKeyDecision.Pass;
                break;
        }
        switch (decision) {
            case Pass:
                return (Boolean) sendEvent.invoke(event);
            case Swallow:
                return true;
            case Back:
                onBack.invoke();
                return true;
            case AsCenter:
                // The copy keeps every field of the original and changes only the key code, so
                // down and up still pair as one center press. sendEvent's answer is ignored, and
                // the event counts as consumed.
                sendEvent.invoke(
                        new KeyEvent(
                                event.getDownTime(),
                                event.getEventTime(),
                                event.getAction(),
                                KeyEvent.KEYCODE_DPAD_CENTER,
                                event.getRepeatCount(),
                                event.getMetaState(),
                                event.getDeviceId(),
                                event.getScanCode(),
                                event.getFlags(),
                                event.getSource()));
                return true;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
