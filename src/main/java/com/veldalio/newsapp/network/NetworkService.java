/*
 * Builds the Retrofit client for NetworkServiceAPI on the first call, stores it in a static field,
 * and returns that same instance on every later call.
 */
package com.veldalio.newsapp.network;

import retrofit.RestAdapter;

public class NetworkService {

    static NetworkServiceAPI instance;

    public static NetworkServiceAPI getInstance() {
        if (instance != null) return instance;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://api.newsportal.example/1")
                .build();

        instance = restAdapter.create(NetworkServiceAPI.class);

        return instance;
    }
}
