package collections.immutable

/** Represents an immutable set. */
public interface ImmutableSet<out E> : kotlin.collections.Set<E>
