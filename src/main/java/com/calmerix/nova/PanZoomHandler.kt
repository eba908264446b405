package com.calmerix.nova

import android.view.View

/** The stream view's zoom ([scaleFactorValue]) and pan offsets ([childXValue], [childYValue]), as last set on [streamView]. */
class PanZoomHandler(@JvmField val streamView: View) {
    @JvmField var scaleFactorValue = 1.0f
    @JvmField var childXValue = 0.0f
    @JvmField var childYValue = 0.0f
}
