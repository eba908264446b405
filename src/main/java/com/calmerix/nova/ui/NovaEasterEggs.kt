package com.calmerix.nova.ui

/** The library's secret codes; a code typed in the secret-code form is matched by its name, in capitals. */
object NovaEasterEggs {
    /** In this order: the supernova theme unlock, the Leonids shower preview, the north star toggle. */
    enum class Code { SUPERNOVA, LEONIDS, NORTHSTAR }
}
