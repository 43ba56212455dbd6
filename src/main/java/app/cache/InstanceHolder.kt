/*
 * Holds one shared InstanceHolder in its companion; the class declares no members.
 */
package app.cache

class InstanceHolder {
    companion object {
        val instance = InstanceHolder()
    }
}
