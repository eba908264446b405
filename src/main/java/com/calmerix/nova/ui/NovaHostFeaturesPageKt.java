/*
 * Supplies the host features page with its fixed section list and with lookups that turn a feature
 * and its state into string resources. Each section pairs features with their row labels. The
 * stateRes lookup picks the short status word for a state, while getVerbRes provides the verb that
 * NovaHostFeatureGroup.permissionReason interpolates into its longer explanation. Both lookups
 * switch on enum ordinals, so reordering NovaHostFeature or NovaHostFeatureState changes which
 * string each value gets.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.hosts.NovaHostFeature;
import com.calmerix.nova.hosts.NovaHostFeatureState;
import com.calmerix.nova.pre.R;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.r8.CollectionsKt__IteratorsJVMKt;

import okhttp3.HttpUrl$$ExternalSyntheticBUOutline0;

/**
 * Declared abstract and holding only static members, it serves as a namespace for the page's
 * section data and lookups.
 */
public abstract class NovaHostFeaturesPageKt {
    /** The feature sections, in display order. */
    public static final List novaHostFeatureGroups;

    static {
        // Seven sections are built once at class load, each with a stable string key. The
        // single-feature sections reuse the section label as the row label, while input lists five
        // features and clipboard lists two, each with its own label.
        novaHostFeatureGroups = CollectionsKt__IteratorsJVMKt.listOf(new NovaHostFeatureGroup[]{
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_launch,
                "launch",
                CollectionsKt__IteratorsJVMKt.listOf(new Pair(NovaHostFeature.LAUNCH, R.string.nova_host_feature_launch))),
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_watch,
                "watch",
                CollectionsKt__IteratorsJVMKt.listOf(new Pair(NovaHostFeature.WATCH, R.string.nova_host_feature_watch))),
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_list,
                "list",
                CollectionsKt__IteratorsJVMKt.listOf(new Pair(NovaHostFeature.LIST_APPS, R.string.nova_host_feature_list))),
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_input,
                "input",
                CollectionsKt__IteratorsJVMKt.listOf(new Pair[]{
                    new Pair(NovaHostFeature.CONTROLLER_INPUT, R.string.nova_host_feature_controller),
                    new Pair(NovaHostFeature.TOUCH_INPUT, R.string.nova_host_feature_touch),
                    new Pair(NovaHostFeature.PEN_INPUT, R.string.nova_host_feature_pen),
                    new Pair(NovaHostFeature.MOUSE_INPUT, R.string.nova_host_feature_mouse),
                    new Pair(NovaHostFeature.KEYBOARD_INPUT, R.string.nova_host_feature_keyboard),
                })),
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_clipboard,
                "clipboard",
                CollectionsKt__IteratorsJVMKt.listOf(new Pair[]{
                    new Pair(NovaHostFeature.CLIPBOARD_SEND, R.string.nova_host_feature_clipboard_send),
                    new Pair(NovaHostFeature.CLIPBOARD_RECEIVE, R.string.nova_host_feature_clipboard_receive),
                })),
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_commands,
                "commands",
                CollectionsKt__IteratorsJVMKt.listOf(
                    new Pair(NovaHostFeature.HOST_COMMANDS, R.string.nova_host_feature_commands))),
            new NovaHostFeatureGroup(
                R.string.nova_host_feature_virtual_display,
                "virtual_display",
                CollectionsKt__IteratorsJVMKt.listOf(
                    new Pair(NovaHostFeature.VIRTUAL_DISPLAY, R.string.nova_host_feature_virtual_display))),
        });
    }

    /** The string resource naming a feature's state. */
    public static final int _access$stateRes(NovaHostFeature feature, NovaHostFeatureState state) {
        // State ordinals map to strings in order: 0 allowed or available, 1 needs permission, 2
        // pair first, 3 host setup, 4 none set up, 5 not offered, 6 not reported.
        switch (state.ordinal()) {
            case 0:
                {
                    // For ordinal 0, virtual display and host commands read as available rather
                    // than allowed; for example, HOST_COMMANDS at ordinal 0 yields
                    // nova_host_state_available, while LAUNCH yields nova_host_state_allowed.
                    if (feature != NovaHostFeature.VIRTUAL_DISPLAY && feature != NovaHostFeature.HOST_COMMANDS) {
                        return R.string.nova_host_state_allowed;
                    }
                    return R.string.nova_host_state_available;
                }
            case 1:
                return R.string.nova_host_state_needs_permission;
            case 2:
                return R.string.nova_host_state_pair_first;
            case 3:
                return R.string.nova_host_state_host_setup;
            case 4:
                return R.string.nova_host_state_none_set_up;
            case 5:
                return R.string.nova_host_state_not_offered;
            case 6:
                return R.string.nova_host_state_not_reported;
            default:
                // Reached only by a state ordinal above 6; after this call the method returns 0.
                HttpUrl$$ExternalSyntheticBUOutline0.m();
                return 0;
        }
    }

    /** The localized capability verb interpolated into the host-feature reason copy. */
    public static final int getVerbRes(NovaHostFeature feature) {
        // Only four feature ordinals have their own verb: 0 launch, 1 watch, 2 list and 10
        // commands. Every other ordinal falls back to the generic other verb.
        int ordinal = feature.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 10) {
                        return R.string.nova_host_feature_other_verb;
                    }
                    return R.string.nova_host_feature_commands_verb;
                }
                return R.string.nova_host_feature_list_verb;
            }
            return R.string.nova_host_feature_watch_verb;
        }
        return R.string.nova_host_feature_launch_verb;
    }
}
