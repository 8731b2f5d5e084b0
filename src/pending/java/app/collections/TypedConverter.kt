/*
 * ValueConverter specialization with invariant T and V that adds no members.
 */
package app.collections

public interface TypedConverter<T, V> : ValueConverter<T, V>
