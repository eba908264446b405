/*
 * Wraps a one-argument callback as a no-argument function that passes it a fixed value chosen by
 * the id given at construction. Ids 0 to 6 send the desktop string, an artwork editing reset,
 * three Steam launch choices and two detail destinations. Any other id sends ARTWORK, the same
 * value as id 6. Every call returns Unit.
 */
package com.calmerix.nova.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NovaSpaceChooserKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final Function1 f$0;

    public NovaSpaceChooserKt$$ExternalSyntheticLambda0(Function1 function1, int i) {
        this.$r8$classId = i;
        this.f$0 = function1;
    }

    @Override
    public final Object invoke() {
        // For example, an instance built with id 3 calls the callback with
        // CLOSE_STEAM_THEN_PRIVATE on each invoke.
        switch (this.$r8$classId) {
            case 0:
                this.f$0.invoke("desktop");
                return Unit.INSTANCE;
            case 1:
                this.f$0.invoke(NovaArtworkStudioAction.EditingReset.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                this.f$0.invoke(NovaSteamLaunchChoice.PRIVATE_STREAM);
                return Unit.INSTANCE;
            case 3:
                this.f$0.invoke(NovaSteamLaunchChoice.CLOSE_STEAM_THEN_PRIVATE);
                return Unit.INSTANCE;
            case 4:
                this.f$0.invoke(NovaSteamLaunchChoice.MIRROR_DESKTOP);
                return Unit.INSTANCE;
            case 5:
                this.f$0.invoke(NovaGameDetailDestination.PLAY_SETUP);
                return Unit.INSTANCE;
            case 6:
                this.f$0.invoke(NovaGameDetailDestination.ARTWORK);
                return Unit.INSTANCE;
            default:
                this.f$0.invoke(NovaGameDetailDestination.ARTWORK);
                return Unit.INSTANCE;
        }
    }
}
