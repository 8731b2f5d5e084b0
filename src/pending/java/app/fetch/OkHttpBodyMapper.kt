package app.fetch

import coil.request.m_2

import okhttp3.q_2

/**
 * A [Mapper] that returns the value held in the `i` field of a [q_2].
 */
class OkHttpBodyMapper : Mapper<q_2, Any?> {

    override fun map(data: q_2, options: m_2): Any? {
        // data.i is returned unchanged and may be null.
        return data.i
    }
}
