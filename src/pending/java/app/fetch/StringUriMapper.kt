package app.fetch

import android.net.Uri

import androidx.core.net.toUri

import coil.request.m_2

/**
 * A [Mapper] that converts a [String] to a [Uri].
 */
class StringUriMapper : Mapper<String, Uri> {

    override fun map(data: String, options: m_2): Uri {
        // Any string parses to a Uri; nothing is validated here.
        return data.toUri()
    }
}
