/*
 * Empty generic marker interface, contravariant in input T and covariant in output D.
 */
package app.collections

public interface Converter<in T, out D>
