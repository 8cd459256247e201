/*
 * Names three kinds of required version as a plain enum with no fields.
 */
package h.e

/**
 * Declaration order fixes the ordinals 0, 1, 2; moving an entry changes them.
 */
enum class RequireKotlinVersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION
}
