/*
 * Retrofit service interface that NetworkService turns into a client. It declares no endpoints.
 */
package com.veldalio.newsapp.network;

public interface NetworkServiceAPI {
}
