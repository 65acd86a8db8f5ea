/*
 * Robolectric tests for HttpGetRequest against the local PromoServer, which is started once for
 * the class and stopped after it. The requested URLs are read back from log output: requestedUrls
 * keeps only "AppLogger" lines that carry the GET prefix. The query assertions therefore rely on
 * the request logging its final URL.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import crosspromo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class HttpGetRequestTest {
    private static final String LIST = "https://assets.example/promo/apps.json";

    @BeforeClass
    public static void startServer() {
        PromoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PromoServer.stop();
    }

    /**
     * 17 is the length of "GET Request URL: ", so the substring is the full requested URL.
     */
    private static List<String> requestedUrls() {
        return ShadowLog.getLogsForTag("AppLogger").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("GET Request URL: ")).map(m -> m.substring(17)).collect(Collectors.toList());
    }

    /** A GET with parameters requests the URL with the query appended and returns 200 and the body. */
    @Test
    public void getReturnsStatusAndContent() throws IOException {
        // LinkedHashMap keeps insertion order, so the query lists a before b. The null value for b
        // is written as an empty value, giving "?a=1&b=".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", null);
        HttpResponse response = new HttpGetRequest(LIST, params).addHeader("Accept", "application/json").execute();
        assertEquals(200, response.getCode());
        assertTrue(response.getContent().contains("\"primaryUrl\": \"market://details?id=com.example.remote.one\""));
        assertTrue(requestedUrls().contains(LIST + "?a=1&b="));
    }

    /** The query joins an existing one with '&', adds none after a trailing '&', and an empty map leaves the URL as is. */
    @Test
    public void queryJoinsExistingQuery() throws IOException {
        Map<String, String> params = Collections.singletonMap("k", "v");
        // Worked: "?x=1" gains "&k=v". "?x=2&" already ends in '&', so only "k=v" is added. An
        // empty map adds nothing, not even a separator.
        new HttpGetRequest(LIST + "?x=1", params).execute();
        new HttpGetRequest(LIST + "?x=2&", params).execute();
        new HttpGetRequest(LIST + "?x=3", new HashMap<>()).execute();
        assertEquals(List.of(LIST + "?x=1&k=v", LIST + "?x=2&k=v", LIST + "?x=3"),
                requestedUrls().stream().filter(u -> u.contains("?x=")).collect(Collectors.toList()));
    }

    /** An error status (404) fails with an IOException instead of giving a response. */
    @Test
    public void errorStatusFails() {
        // FileNotFoundException is a subclass of IOException, and it is the exception the 404
        // surfaces as here.
        assertThrows(FileNotFoundException.class,
                () -> new HttpGetRequest("https://assets.example/promo/missing.json", new HashMap<>()).execute());
    }
}
