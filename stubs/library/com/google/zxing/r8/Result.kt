// Shim: the optimized build's name `format` for zxing's Result.getBarcodeFormat().
package com.google.zxing.r8

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

val Result.format: BarcodeFormat
    get() = barcodeFormat
