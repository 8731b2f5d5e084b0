package velocity

/** Represents an estimated polynomial and the calculated confidence for its estimation. */
class PolynomialFit(coefficients: ArrayList<Float>, confidence: Float) {

    /** Vector containing the coefficients of the estimated polynomial. */
    val coefficients: List<Float>

    /** Represents how well the polynomial estimates the sample points. */
    val confidence: Float

    /**
     * The caller's list is kept as given, so later changes to that ArrayList show through
     * coefficients.
     */
    init {
        this.coefficients = coefficients
        this.confidence = confidence
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PolynomialFit) {
            return false
        }

        // Coefficients compare element by element in order, so fits with different numbers of
        // coefficients are never equal.
        if (coefficients != other.coefficients) return false
        if (confidence != other.confidence) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coefficients.hashCode()
        result = 31 * result + confidence.hashCode()
        return result
    }

    override fun toString(): String {
        return "PolynomialFit(coefficients=$coefficients, confidence=$confidence)"
    }
}
