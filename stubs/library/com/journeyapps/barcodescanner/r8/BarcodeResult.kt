// Shim: the optimized build's names for BarcodeResult members that its CaptureManager result lambda
// reads: the protected `mResult` (hands on to getResult()) and the protected `sourceData`, seen as
// the build's SourceData whose `data` is RawImageData merged into zxing's BitSource shape (bytes,
// byteOffset = width, bitOffset = height); these read the real SourceData (rotation: its private field).
package com.journeyapps.barcodescanner.r8

import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult

val BarcodeResult.mResult: Result
    get() = result

val BarcodeResult.sourceData: SourceData
    get() = SourceData(BarcodeResult::class.java.getDeclaredField("sourceData").apply { isAccessible = true }
        .get(this) as com.journeyapps.barcodescanner.SourceData)

class SourceData(source: com.journeyapps.barcodescanner.SourceData) {
    val data = RawImageData(source.data, source.dataWidth, source.dataHeight)
    val imageFormat = source.imageFormat
    val rotation = com.journeyapps.barcodescanner.SourceData::class.java.getDeclaredField("rotation")
        .apply { isAccessible = true }.getInt(source)
}

class RawImageData(val bytes: ByteArray, val byteOffset: Int, val bitOffset: Int)
