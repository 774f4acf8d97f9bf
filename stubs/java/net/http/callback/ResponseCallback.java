// Stand-in for the app's HTTP wrapper library (net.http), which no registry serves.
package net.http.callback;

import net.http.HttpRequest;

/**
 * Result of HttpClient.enqueue, called on the main thread. onSuccess means a 2xx reply whose body
 * is in getResult(); an I/O failure, a timeout or any other status means onFailure.
 */
public interface ResponseCallback {
    void onSuccess(HttpRequest request);

    void onFailure(HttpRequest request);
}
