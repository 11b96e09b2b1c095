package com.lannotix.ads

/**
 * A bean type that asks JsonRequest for a fresh bean from CacheFactory instead of parsing the body.
 */
open class CacheMarker
