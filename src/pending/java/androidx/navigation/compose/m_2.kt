package androidx.navigation.compose

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

/**
 * Calls l_2.b again with the captured holder, content and changed flags.
 */
class m_2(
    private val saveableStateHolder: androidx.compose.runtime.saveable.e_2,
    private val content: (Composer, Int) -> Unit,
    private val changed: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Sets bit 0 of the changed flags before calling l_2.b again; the other bits pass through
     * unchanged.
     */
    override fun invoke(composer: Composer, param: Int) {
        l_2.b(saveableStateHolder, content, composer, changed or 0b1)
    }
}
