package com.calmerix.nova.ui;

import android.content.Context;


import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sets a notice into the controller's notice state. With id 0 the first argument is a string
 * resource id. Otherwise it is ready text. The Boolean passes straight into the notice.
 */
public final /* synthetic */ class NovaPolarisSyncController$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ NovaPolarisSyncController f$0;

    public /* synthetic */ NovaPolarisSyncController$$ExternalSyntheticLambda0(NovaPolarisSyncController controller, int i) {
        this.$r8$classId = i;
        this.f$0 = controller;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        NovaPolarisSyncController controller = this.f$0;
        switch (i) {
            case 0:
                // A null argument throws NullPointerException when unboxed.
                int intValue = (Integer) obj;
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                Context context = controller.context;
                NovaPolarisSyncNotice novaPolarisSyncNotice = new NovaPolarisSyncNotice(Objects.requireNonNull(context.getString(intValue)), booleanValue);
                controller.notice.setValue(novaPolarisSyncNotice);
                return unit;
            default:
                String str = (String) obj;
                boolean booleanValue2 = ((Boolean) obj2).booleanValue();
                // Null text throws NullPointerException here, before any notice is set.
                str.getClass();
                NovaPolarisSyncNotice novaPolarisSyncNotice2 = new NovaPolarisSyncNotice(str, booleanValue2);
                controller.notice.setValue(novaPolarisSyncNotice2);
                return unit;
        }
    }
}
