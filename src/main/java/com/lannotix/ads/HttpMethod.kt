/*
 * Names the two HTTP request methods, GET and POST.
 */
package com.lannotix.ads

enum class HttpMethod {
    GET, POST
}
