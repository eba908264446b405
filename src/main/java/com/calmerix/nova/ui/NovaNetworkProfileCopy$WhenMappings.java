/*
 * Builds tables from enum ordinals to one-based case numbers for the network-condition enums,
 * filling them once in the static initialiser. Each table is sized by values().length, so any
 * ordinal not listed keeps 0, which matches no case. The Status table is published as
 * $EnumSwitchMapping$1.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.network.HostConnectionCondition;
import com.calmerix.nova.network.HostConnectionEvidence;
import com.calmerix.nova.network.TransportCondition;
import com.calmerix.nova.network.YesNoCondition;

/** Maps enum ordinals to switch cases. */
public abstract class NovaNetworkProfileCopy$WhenMappings {
    /**
     * Indexed by HostConnectionEvidence.Status ordinal: ordinal 0 gives case 1, ordinal 2 gives
     * case 2 and ordinal 1 gives case 3.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] transportMapping = new int[HostConnectionEvidence.Transport.values().length];
        try {
            // Each write sits in its own try, so a NoSuchFieldError from one entry still leaves
            // the other entries set.
            transportMapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            transportMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            transportMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Transport ordinal 0 gets the last case, 4, after ordinals 1 to 3 take cases 1 to 3.
            transportMapping[0] = 4;
        } catch (NoSuchFieldError e) {}
        int[] statusMapping = new int[HostConnectionEvidence.Status.values().length];
        try {
            statusMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[1] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = statusMapping;
        // Reason needs at least 14 constants. Otherwise the write to index 13 throws
        // ArrayIndexOutOfBoundsException, which these handlers do not catch, and class
        // initialisation fails.
        int[] reasonMapping = new int[HostConnectionEvidence.Reason.values().length];
        try {
            // Reason cases 1 to 14 take ordinals 7, 0, 1, 8, 11, 12, 9, 10, 2, 13, 3, 4, 5 and 6
            // in that order, so case 9 stands for ordinal 2.
            reasonMapping[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[8] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[11] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[12] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[9] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[10] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[2] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[13] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[3] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[4] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[5] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            reasonMapping[6] = 14;
        } catch (NoSuchFieldError e) {}
        // TransportCondition maps straight through: ordinal n gives case n + 1.
        int[] transportConditionMapping = new int[TransportCondition.values().length];
        try {
            transportConditionMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            transportConditionMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            transportConditionMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            transportConditionMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        // The same straight mapping applies to the first three YesNoCondition ordinals;
        // HostConnectionCondition below covers two.
        int[] yesNoMapping = new int[YesNoCondition.values().length];
        try {
            yesNoMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            yesNoMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            yesNoMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] hostConditionMapping = new int[HostConnectionCondition.values().length];
        try {
            hostConditionMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            hostConditionMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
