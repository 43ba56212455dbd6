/*
 * Declares an empty final class with no fields or methods.
 */
package app.stream;

final public class StreamingStateMap {
}
