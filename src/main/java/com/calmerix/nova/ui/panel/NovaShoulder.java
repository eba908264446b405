/*
 * Which shoulder a control refers to, left or right.
 */
package com.calmerix.nova.ui.panel;

public enum NovaShoulder {
    Left,
    Right
}
