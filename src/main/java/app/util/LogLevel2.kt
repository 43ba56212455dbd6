package app.util

enum class LogLevel2 {
    V,
    D,
    I,
    W,
    E
}
