/*
 * Five constants; enum comparison orders them as declared, V first and E last.
 */
package app.util

enum class LogLevel {
    V,
    D,
    I,
    W,
    E
}
