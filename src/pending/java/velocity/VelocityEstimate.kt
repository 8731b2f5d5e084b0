/*
 * Holds a velocity, a confidence, a duration in milliseconds and an offset. Velocity and offset
 * are Longs handled through Offsets. equals and hashCode use all four fields, so two estimates
 * match only when every field matches.
 */
package velocity

import geometry.Offsets

/** A VelocityEstimate represents an estimation of the absolute velocity calculated for a gesture. */
class VelocityEstimate(
    val pixelsPerSecond: Long,
    val confidence: Float,
    val durationMillis: Long,
    val offset: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VelocityEstimate) {
            return false
        }

        if (!Offsets.isEqual(pixelsPerSecond, other.pixelsPerSecond)) return false
        if (confidence != other.confidence) return false
        if (durationMillis != other.durationMillis) return false
        if (!Offsets.isEqual(offset, other.offset)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Offsets.hash(pixelsPerSecond).hashCode()
        result = 31 * result + confidence.hashCode()
        result = 31 * result + durationMillis.hashCode()
        result = 31 * result + Offsets.hash(offset).hashCode()
        return result
    }

    override fun toString(): String =
        "VelocityEstimate(pixelsPerSecond=${Offsets.format(pixelsPerSecond)}, " +
            "confidence=$confidence, durationMillis=$durationMillis, offset=${Offsets.format(offset)})"

    companion object {
        /**
         * Zero velocity and offset, full confidence and no duration. VelocityTracker returns it
         * when there is no sample or the polynomial fit throws.
         */
        val ZERO = VelocityEstimate(Offsets.ZERO, 1f, 0, Offsets.ZERO)
    }
}
