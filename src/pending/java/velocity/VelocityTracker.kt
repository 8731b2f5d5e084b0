/*
 * Keeps the latest positions in a 20-slot ring buffer and fits a polynomial to recent ones to
 * estimate velocity. addPoint advances the index and then writes, so the index always points at
 * the newest sample. getVelocity walks back from there, takes a fit for x and one for y over time,
 * and turns the slopes into pixels per second.
 */
package velocity

import composeutil.ComposableLambdaUtils
import extensions.CoroutineExtensions
import geometry.Offsets
import kotlin.math.abs

/**
 * Tracks pointer positions during touch events and computes their velocity.
 *
 * Use [addPoint] to add pointer position updates. Use [getVelocity] to get the estimated velocity.
 */
class VelocityTracker {
    /**
     * A null slot marks where history ends. getVelocity stops at the first null it meets walking
     * backward.
     */
    private val samples: Array<PointAtTime?> = Array(MAX_VELOCITY_SAMPLES) { null }
    private var index = 0
    private var lastTimestamp: Long = Offsets.ZERO

    /** Adds a position for the given time to the tracking list. */
    fun addPoint(time: Long, position: Long) {
        // The first sample lands in slot 1. After slot 19 the index wraps to 0.
        index = (1 + index) % MAX_VELOCITY_SAMPLES
        samples[index] = PointAtTime(point = position, time = time)
    }

    /** Returns an estimate of the velocity of the points in the tracker in pixels per second. */
    fun getVelocity(): Long {
        val xValues = mutableListOf<Float>()
        val yValues = mutableListOf<Float>()
        val timeValues = mutableListOf<Float>()

        // Traverse from the most recent to oldest collecting sample points.
        var sampleCount = 0
        var currentIndex = index
        val newestSample = samples[currentIndex]
        val estimate =
            if (newestSample == null) {
                VelocityEstimate.ZERO
            } else {
                var currentPointerSample: PointAtTime = newestSample
                val samplesEndTime = newestSample.time
                // The walk stops at a null slot, at a sample more than 100 ms older than the
                // newest, at a gap above 40 ms between neighbouring samples, or after 20 samples.
                // Since 20 is also the buffer size, no slot is read twice.
                while (true) {
                    val sample = samples[currentIndex] ?: break
                    val currentTime = sample.time
                    val age = (samplesEndTime - currentTime).toFloat()
                    val delta = abs(currentTime - currentPointerSample.time).toFloat()
                    if (age > HORIZON || delta > ASSUME_POINTER_MOVE_STOPPED_MILLIS) break

                    val position = sample.point

                    val x = Offsets.getX(position)
                    val y = Offsets.getY(position)
                    // Times are stored as negative ages, so the newest sample sits at 0. For
                    // example, samples at 500, 490 and 480 become 0, -10 and -20.
                    val time = -age
                    xValues.add(x)
                    yValues.add(y)
                    timeValues.add(time)

                    // Stepping back from slot 0 wraps to slot 19.
                    currentIndex = if (currentIndex == (0)) MAX_VELOCITY_SAMPLES else currentIndex
                    currentIndex -= 1

                    currentPointerSample = sample
                    if (++sampleCount == HISTORY_SIZE) {
                        break
                    }
                }

                // Fewer than 3 samples give zero velocity, but still record the duration and
                // offset from the oldest sample kept to the newest.
                if (sampleCount >= MIN_SAMPLE_SIZE) {
                    try {
                        val xFit = CoroutineExtensions.fitPolynomial(timeValues, xValues)
                        val yFit = CoroutineExtensions.fitPolynomial(timeValues, yValues)
                        // Index 1 of each fit's coefficients is multiplied by 1000 because times
                        // are in milliseconds. A value of 0.5 per ms gives 500 per second.
                        val halfvector2d =
                            ComposableLambdaUtils.offsetOf(xFit.coefficients[1] * 1000,
                                yFit.coefficients[1] * 1000)
                        val z = xFit.confidence * yFit.confidence
                        val duration = samplesEndTime - currentPointerSample.time
                        val offset = Offsets.subtract(newestSample.point, currentPointerSample.point)
                        VelocityEstimate(halfvector2d, z, duration, offset)
                    } catch (exception: IllegalArgumentException) {
                        VelocityEstimate.ZERO
                    }
                } else {
                    VelocityEstimate(
                        pixelsPerSecond = Offsets.ZERO,
                        confidence = 1f,
                        durationMillis = samplesEndTime - currentPointerSample.time,
                        offset = Offsets.subtract(newestSample.point, currentPointerSample.point)
                    )
                }
            }

        // Only the x and y of pixelsPerSecond go into velocityOf. Confidence, duration and offset
        // do not affect the result.
        return estimate.let {
            CoroutineExtensions.velocityOf(Offsets.getX(it.pixelsPerSecond), Offsets.getY(it.pixelsPerSecond))
        }
    }

    companion object {
        private const val ASSUME_POINTER_MOVE_STOPPED_MILLIS = 40
        private const val HISTORY_SIZE = 20
        private const val HORIZON = 100 // ms
        private const val MIN_SAMPLE_SIZE = 3
        private const val MAX_VELOCITY_SAMPLES = 20
    }
}
