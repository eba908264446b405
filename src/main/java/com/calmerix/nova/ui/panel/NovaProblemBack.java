/*
 * What a problem's back does: close or continue, each with an action.
 */
package com.calmerix.nova.ui.panel;

/** What a problem's back does, with the action it carries. */
public interface NovaProblemBack {
    NovaAction getAction();
}
