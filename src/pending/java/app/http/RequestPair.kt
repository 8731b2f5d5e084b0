/*
 * Holds an OkHttp request and its response together; either may be null.
 */
package app.http

import okhttp3.v_2
import okhttp3.x_2

internal class RequestPair(val request: v_2?, val response: x_2?)
