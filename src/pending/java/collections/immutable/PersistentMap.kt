/*
 * Read-only map type that also exposes a PersistentMapBuilder through builder().
 */
package collections.immutable

import maps.PersistentMapBuilder

public interface PersistentMap<K, out V> : Map<K, V> {
    public fun builder(): PersistentMapBuilder
}
