/*
 * Converts a logo transform of three doubles (x, y and scale) to and from kotlinx.serialization
 * formats. The descriptor built at init declares all three elements optional. Deserialize accepts
 * them in any order and passes the constructor a bit mask of which ones arrived. Serialize omits
 * values equal to 0.5, 0.5 and 1.0 unless the encoder asks for defaults.
 */
package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object ArtworkLogoTransformSerializer : GeneratedSerializer<PolarisGame.ArtworkLogoTransform> {
    override val descriptor: SerialDescriptor

    init {
        // The count of 3 must match the addElement calls below, whose order fixes indexes 0, 1 and
        // 2 used throughout.
        val serialDesc = PluginGeneratedSerialDescriptor("com.calmerix.nova.shared.polaris.model.PolarisGame.ArtworkLogoTransform", this, 3)
        serialDesc.addElement("x", isOptional = true)
        serialDesc.addElement("y", isOptional = true)
        serialDesc.addElement("scale", isOptional = true)
        descriptor = serialDesc
    }

    /**
     * Serializers are listed in descriptor index order, one Double per element.
     */
    public override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Double.serializer(), Double.serializer(), Double.serializer())
    }

    public override fun deserialize(decoder: Decoder): PolarisGame.ArtworkLogoTransform {
        var x = 0.0
        var y = 0.0
        var scale = 0.0
        // Bit mask of the elements present in the input
        var seenMask = 0
        var flag = true
        val decoder2 = decoder.beginStructure(descriptor)
        while (flag) {
            // Formats may yield indexes in input order rather than declaration order, so each
            // branch stands alone.
            val decodeElementIndex = decoder2.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                CompositeDecoder.DECODE_DONE -> {
                    flag = false
                }
                0 ->  {
                    x = decoder2.decodeDoubleElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 ->  {
                    y = decoder2.decodeDoubleElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 ->  {
                    scale = decoder2.decodeDoubleElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        // Called only after DECODE_DONE so the decoder can close the structure.
        decoder2.endStructure(descriptor)
        // Example: input holding only scale 2.0 gives mask 4 with x and y still 0.0.
        return PolarisGame.ArtworkLogoTransform(seenMask, x, y, scale)
    }

    public override fun serialize(encoder: Encoder, `value`: PolarisGame.ArtworkLogoTransform) {
        val scale: Double = value.scale
        val y: Double = value.y
        val x: Double = value.x
        val serialDesc = descriptor
        val compositeEncoder = encoder.beginStructure(serialDesc)
        // Double.compare checks exact equality, so x = 0.5 is skipped when defaults are not
        // encoded, while 0.5000001 is written.
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 0) || java.lang.Double.compare(x, 0.5) != 0) {
            compositeEncoder.encodeDoubleElement(serialDesc, 0, x)
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 1) || java.lang.Double.compare(y, 0.5) != 0) {
            compositeEncoder.encodeDoubleElement(serialDesc, 1, y)
        }
        // Scale's default differs from x and y: 1.0 rather than 0.5.
        if (compositeEncoder.shouldEncodeElementDefault(serialDesc, 2) || java.lang.Double.compare(scale, 1.0) != 0) {
            compositeEncoder.encodeDoubleElement(serialDesc, 2, scale)
        }
        compositeEncoder.endStructure(serialDesc)
    }
}
