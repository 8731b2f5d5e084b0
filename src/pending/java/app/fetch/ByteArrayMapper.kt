package app.fetch

import coil.request.m_2

import java.nio.ByteBuffer

/**
 * A [Mapper] that converts a [ByteArray] to a [ByteBuffer].
 */
class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {

    override fun map(data: ByteArray, options: m_2): ByteBuffer {
        // The buffer shares data: writes through either one show in the other. Position starts at
        // 0 and limit is data.size.
        return ByteBuffer.wrap(data)
    }
}
