package stream

import net.sf.sevenzipjbinding.ISequentialOutStream

/**
 * Takes the bytes of an entry being test-extracted (to check a password) and keeps none of them.
 */
class VerifyOutStream : ISequentialOutStream {
    override fun write(data: ByteArray): Int = data.size
}
