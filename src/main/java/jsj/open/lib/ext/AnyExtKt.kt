/*
 * Casts the receiver to the reified type T, throwing on a mismatch.
 */
package jsj.open.lib.ext

import android.app.Application

inline fun <reified T : Application> Application?.toAnyObj(): T {
    return this as T
}

inline fun <reified T : Any?> Any?.toAnyObj(): T {
    return this as T
}
