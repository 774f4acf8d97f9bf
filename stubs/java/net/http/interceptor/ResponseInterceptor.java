// Stand-in for the app's HTTP wrapper library (net.http), which no registry serves.
package net.http.interceptor;

import net.http.HttpRequest;

/**
 * Sees every finished request (result filled in) on the main thread before its callback; the
 * callback receives what intercept returns.
 */
public interface ResponseInterceptor {
    HttpRequest intercept(HttpRequest info);
}
