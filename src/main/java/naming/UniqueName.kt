package naming

/**
 * A file name made of [name] and [extension] (none when empty) that is not among [existing]
 * (names or paths of the files already in the folder): the name itself when free, else with " (1)",
 * " (2)", ... before the extension, e.g. "a.txt" taken -> "a (1).txt".
 */
fun generateUniqueName(name: String, extension: String, existing: List<String>): String {
    val taken = existing.mapTo(HashSet()) { it.trimEnd('/').substringAfterLast('/') }
    fun full(base: String) = if (extension.isEmpty()) base else "$base.$extension"
    if (full(name) !in taken) return full(name)
    var index = 1
    while (full("$name ($index)") in taken) index++
    return full("$name ($index)")
}
