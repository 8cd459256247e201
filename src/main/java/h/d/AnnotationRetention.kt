/*
 * Names three annotation retention levels as a plain enum with no fields.
 */
package h.d

/**
 * Ordinals follow declaration order, 0 to 2; reordering changes ordinal and compareTo results.
 */
enum class AnnotationRetention {
    SOURCE,
    BINARY,
    RUNTIME
}
