package com.calmerix.nova.binding.input;

/** Game controller input (smallest form: only what the quick menu's session names). */
public class ControllerHandler {
    /** One controller device's input state. */
    public static class GenericControllerContext {
    }
}
