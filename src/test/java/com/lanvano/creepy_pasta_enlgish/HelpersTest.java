/*
 * Tests two static helpers of SongListFragment: decode, which reverses pack() from the fixture,
 * and getFinalURL, which follows HTTP redirects to the URL that finally answers.
 */
package com.lanvano.creepy_pasta_enlgish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanvano.creepy_pasta_enlgish.fragment.SongListFragment;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.util.Base64;

import org.junit.Test;

public class HelpersTest extends AppTest {

    @Test
    public void decodeUnpacksBase64GzipAndRejectsOtherData() throws IOException {
        // The trailing newline in the packed text does not appear in the result.
        assertEquals("[{\"id\":0}]", SongListFragment.decode(pack("[{\"id\":0}]\n")));
        try {
            // Valid Base64 that is not gzip data must raise IOException.
            SongListFragment.decode(Base64.getEncoder().encodeToString("plain".getBytes()));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void getFinalUrlFollowsRedirectsUntilAnotherCode() {
        // The chain mixes relative (/second, /last) and absolute Location values, so both forms
        // must resolve against the server.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/first": return new MockResponse().setResponseCode(301).setHeader("Location", "/second");
                    case "/second": return new MockResponse().setResponseCode(302).setHeader("Location", server.url("/third"));
                    case "/third": return new MockResponse().setResponseCode(303).setHeader("Location", "/last");
                    case "/temporary": return new MockResponse().setResponseCode(307).setHeader("Location", "/last");
                    default: return new MockResponse();
                }
            }
        });
        // 301, 302 and 303 are followed in turn: /first to /second to /third to /last, whose 200
        // ends the chain.
        assertEquals(server.url("/last").toString(), SongListFragment.getFinalURL(server.url("/first").toString()));
        // A 307 is not followed, so the starting URL is returned as is.
        assertEquals(server.url("/temporary").toString(), SongListFragment.getFinalURL(server.url("/temporary").toString()));
    }
}
