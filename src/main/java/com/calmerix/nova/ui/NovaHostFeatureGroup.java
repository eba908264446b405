package com.calmerix.nova.ui;

import com.calmerix.nova.PcView;
import com.calmerix.nova.hosts.NovaHostFeature;
import com.calmerix.nova.hosts.NovaHostFeatureState;
import com.calmerix.nova.pre.R;

import java.util.List;

/**
 * One section of the host features page: its label, lookup key and the features it lists.
 *
 * permissionReason turns a NovaHostFeatureState into the line explaining it to the user.
 */
public final class NovaHostFeatureGroup {
    public final String key;
    public final int labelRes;
    public final List features;

    /**
     * labelRes comes first even though key is declared first.
     */
    public NovaHostFeatureGroup(int labelRes, String key, List features) {
        this.key = key;
        this.labelRes = labelRes;
        this.features = features;
    }

    public static String permissionReason(PcView pc, NovaHostFeature feature, NovaHostFeatureState state) {
        // The branches follow NovaHostFeatureState declaration order, the same as
        // _access$stateRes: 0 allowed, 1 needs permission, 2 pair first. Every other state, 3
        // through 6 included, reads as not reported. Reordering that enum changes the text shown.
        int ordinal = state.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return pc.getString(R.string.nova_host_reason_not_reported);
                }
                return pc.getString(R.string.nova_host_reason_pair_first);
            }
            return pc.getString(R.string.nova_host_reason_needs_permission,
                    pc.getString(NovaHostFeaturesPageKt.getVerbRes(feature)));
        }
        return pc.getString(R.string.nova_host_reason_allowed,
                pc.getString(NovaHostFeaturesPageKt.getVerbRes(feature)));
    }
}
