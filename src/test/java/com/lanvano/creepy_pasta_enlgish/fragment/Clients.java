/*
 * Redirects every request made by the fragment's client to the mock server, keeping each request's
 * path.
 */
package com.lanvano.creepy_pasta_enlgish.fragment;

import com.squareup.okhttp.mockwebserver.MockWebServer;

/** Points the fragment's client, whose URLs are fixed, at the local server. */
public class Clients {
    public static void pointAt(SongListFragment fragment, MockWebServer server) {
        // Only the encoded path is carried over, so any query string is dropped.
        fragment.client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                .url(server.url(chain.request().httpUrl().encodedPath())).build()));
    }
}
