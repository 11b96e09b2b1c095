/*
 * Makes beans reflectively. The cast is unchecked, so a wrong type fails later, where the caller
 * uses the result.
 */
package com.lannotix.ads

object CacheFactory {

    /** A new bean of the class, made with its no-argument constructor, typed as the caller expects. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> create(clazz: Class<*>): T = clazz.newInstance() as T
}
