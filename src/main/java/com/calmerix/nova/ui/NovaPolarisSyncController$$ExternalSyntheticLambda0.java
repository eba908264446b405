package com.calmerix.nova.ui;

import android.content.Context;

import androidx.appcompat.widget.TooltipPopup;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sets a notice into the popup's mTmpAppPos state. With id 0 the first argument is a string
 * resource id. Otherwise it is ready text. The Boolean passes straight into the notice.
 */
public final /* synthetic */ class NovaPolarisSyncController$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ TooltipPopup f$0;

    public /* synthetic */ NovaPolarisSyncController$$ExternalSyntheticLambda0(TooltipPopup tooltipPopup, int i) {
        this.$r8$classId = i;
        this.f$0 = tooltipPopup;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        TooltipPopup tooltipPopup = this.f$0;
        switch (i) {
            case 0:
                // A null argument throws NullPointerException when unboxed.
                int intValue = (Integer) obj;
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                // The casts assume mContext holds a Context and mTmpAppPos a
                // ParcelableSnapshotMutableState. Anything else throws ClassCastException.
                Context context = (Context) tooltipPopup.mContext;
                NovaPolarisSyncNotice novaPolarisSyncNotice = new NovaPolarisSyncNotice(Objects.requireNonNull(context.getString(intValue)), booleanValue);
                ((ParcelableSnapshotMutableState) tooltipPopup.mTmpAppPos).setValue(novaPolarisSyncNotice);
                return unit;
            default:
                String str = (String) obj;
                boolean booleanValue2 = ((Boolean) obj2).booleanValue();
                // Null text throws NullPointerException here, before any notice is set.
                str.getClass();
                NovaPolarisSyncNotice novaPolarisSyncNotice2 = new NovaPolarisSyncNotice(str, booleanValue2);
                ((ParcelableSnapshotMutableState) tooltipPopup.mTmpAppPos).setValue(novaPolarisSyncNotice2);
                return unit;
        }
    }
}
