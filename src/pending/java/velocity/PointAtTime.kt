/*
 * Pairs a position stored in a Long with a time. equals compares positions through Offsets.isEqual
 * and times exactly. hashCode mixes Offsets.hash of the point with the time, the same fields that
 * equals checks.
 */
package velocity

import geometry.Offsets

/** Represents a point at a specific time.  */
class PointAtTime(val point: Long, val time: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PointAtTime) {
            return false
        }

        if (!Offsets.isEqual(point, other.point)) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Offsets.hash(point).hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "PointAtTime(point=${Offsets.format(point)}, time=$time)"
    }
}
