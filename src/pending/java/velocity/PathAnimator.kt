/*
 * The constructor chosen sets what items holds. With no arguments it is a TrimPath list, and only
 * applyTo works on it. Given row and column sizes it is an array of MatrixRow, and only getValue,
 * getRow and setValue work. A call on the other kind fails at its cast.
 */
package velocity

import android.graphics.Path
import matrix.MatrixRow
import pathutil.PathUtils
import trim.TrimPath

internal class PathAnimator {

    private val items: Any

    constructor() {
        items = ArrayList<TrimPath>()
    }

    constructor(rowSize: Int, columnSize: Int) {
        items = Array(rowSize) { MatrixRow(columnSize) }
    }

    fun applyTo(path: Path) {
        val trimPaths = items as List<TrimPath?>
        // Trims are applied from the last to the first, skipping null and hidden entries. For
        // example, start 25 becomes 0.25 and offset 90 becomes 0.25.
        for (index in trimPaths.size - 1 downTo 0) {
            val trimPath = trimPaths[index]
            if (trimPath != null && !trimPath.hidden)
                PathUtils.applyTrim(
                    path,
                    trimPath.start.floatValue() / 100f,
                    trimPath.end.floatValue() / 100f,
                    trimPath.offset.floatValue() / 360f
                )
        }
    }

    fun getValue(row: Int, column: Int): Float {
        return ((items as Array<MatrixRow>)[row].values as Array<Float>)[column]
    }

    fun getRow(row: Int): MatrixRow? {
        return (items as Array<MatrixRow?>)[row]
    }

    fun setValue(value: Float, row: Int, column: Int) {
        ((items as Array<MatrixRow>)[row].values as Array<Float>)[column] = value
    }
}
