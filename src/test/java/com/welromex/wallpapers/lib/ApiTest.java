/*
 * Robolectric tests of the request and download layer. The first test sends one ApiRequest of each
 * type to the API server that AppTestBase starts. The Answers listener files each reply or failure
 * by request type, and waitFor pumps the main looper until all six have arrived; then the JSON
 * fields, image sizes and a 404 are checked. The second test runs its own HttpServer that answers
 * with broken gzip and dead-end or looping redirects. It checks that each fetch ends and that none
 * of them holds on to a pooled connection.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends AppTestBase {

    /** Keeps each answer's decrypted bytes, or the failure's status code, by request type. */
    static class Answers extends ItemActions {
        /**
         * Concurrent maps, because replies may be stored from the app's pool threads while the
         * test thread polls their sizes in waitFor.
         */
        final Map<Integer, byte[]> data = new ConcurrentHashMap<Integer, byte[]>();
        final Map<Integer, Integer> failures = new ConcurrentHashMap<Integer, Integer>();

        /**
         * Copies only the first length() bytes, because the backing buffer can be longer than its
         * content. A second reply of the same type would overwrite the first.
         */
        boolean keep(ServerResponse r) {
            byte[] bytes = new byte[r.getData().length()];
            System.arraycopy(r.getData().buffer(), 0, bytes, 0, bytes.length);
            data.put(r.type, bytes);
            return true;
        }

        /**
         * Records the status code under the request type. It returns false, unlike the success
         * callbacks, which return true.
         */
        boolean onFailure(ServerResponse r) { failures.put(r.type, r.statusCode); return false; }
        boolean onCategories(ServerResponse r) { return keep(r); }
        boolean onCategoryThumbnail(ServerResponse r) { return keep(r); }
        boolean onStatus(ServerResponse r) { return keep(r); }
        boolean onWallpaper(ServerResponse r) { return keep(r); }
        boolean onWallpaperThumbnail(ServerResponse r) { return keep(r); }
        boolean onWallpaperList(ServerResponse r) { return keep(r); }
    }

    static JSONObject json(byte[] bytes) throws Exception {
        return new JSONObject(new String(bytes));
    }

    @Test
    public void everyRequestTypeComesBackDecryptedAndAnUnknownIdAs404() throws Exception {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        ShadowBuild.setModel("Café Phone"); // a device whose name is not ASCII
        WallpaperDownloader downloader = new WallpaperDownloader();
        Answers answers = new Answers();
        // Timestamp in seconds, not milliseconds, one hour back; the type 1 request below asks
        // what has arrived since then.
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        // Arguments follow the constructor order: type, id, timestamp, width, height, listener, a
        // null controller, a flag and the downloader. A -1 marks an unused id, timestamp or size.
        new ApiRequest(wallpapers.context, 2, -1, -1L, -1, -1, answers, null, true, downloader);
        new ApiRequest(wallpapers.context, 3, 2, -1L, -1, -1, answers, null, true, downloader);
        new ApiRequest(wallpapers.context, 5, 7, -1L, 64, 48, answers, null, true, downloader);
        new ApiRequest(wallpapers.context, 6, 3, -1L, 200, 100, answers, null, true, downloader);
        new ApiRequest(wallpapers.context, 1, -3, hourAgo, -1, -1, answers, null, true, downloader);
        // Id 99 is not in the test data, so this type 4 request is the one expected to fail.
        new ApiRequest(wallpapers.context, 4, 99, -1L, 64, 64, answers, null, true, downloader);
        // Keys are request types, so five data entries plus one failure means each of the six
        // requests has answered exactly once.
        waitFor("five answers and a failure", () -> answers.data.size() == 5 && answers.failures.size() == 1);

        JSONObject categories = json(answers.data.get(2));
        assertEquals(3, categories.getInt("count"));
        assertEquals("City", categories.getJSONArray("data").getJSONObject(1).getString("name"));
        JSONObject city = json(answers.data.get(3));
        // Joins both ids into one string so a single assertion checks their values and their
        // order.
        assertEquals("[4,5]", "[" + city.getJSONArray("data").getJSONObject(0).getInt("id") + ","
                + city.getJSONArray("data").getJSONObject(1).getInt("id") + "]");
        // A thumbnail requested at 64x48 must decode at exactly that size, so the server scales to
        // the requested box.
        Bitmap thumbnail = BitmapFactory.decodeByteArray(answers.data.get(5), 0, answers.data.get(5).length);
        assertEquals(64, thumbnail.getWidth());
        assertEquals(48, thumbnail.getHeight());
        Bitmap wallpaper = BitmapFactory.decodeByteArray(answers.data.get(6), 0, answers.data.get(6).length);
        assertNotNull(wallpaper);
        // Only the width is checked for the 200x100 request.
        assertEquals(200, wallpaper.getWidth());
        assertEquals(8, json(answers.data.get(1)).getInt("newwallpapers"));
        // The unknown id ends in onFailure with the HTTP status, not in onWallpaperThumbnail.
        assertEquals(Integer.valueOf(404), answers.failures.get(4));
    }

    @Test
    public void redirectsThatLeadNowhereOrRoundAndBrokenGzipBodiesEndAndFreeTheirConnections() throws Exception {
        wallpapers.initServices(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS pick a free port; the real port is read back below to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/gzip")) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                // The header claims gzip and a 9-byte body, but the body is plain text, so
                // decompression fails after the headers are read.
                exchange.sendResponseHeaders(200, 9);
                exchange.getResponseBody().write("not gzip!".getBytes());
            } else {
                // /round redirects to itself forever; every other path gets a 302 with no Location
                // header. The -1 length sends no body.
                if (path.equals("/round")) exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/round");
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        WallpaperDownloader downloader = new WallpaperDownloader();
        // the client keeps at most 4 connections: a fetch after 4 that were not freed finds none
        try {
            // A fetch that cannot decode its body returns null instead of throwing.
            for (int i = 0; i < 4; i++) assertNull(downloader.fetch(3, base + "/gzip"));
            // A redirect with nowhere to go is returned as the 302 response itself. This fetch
            // also proves that the four failed fetches gave their connections back.
            assertEquals(302, downloader.fetch(1, base + "/nowhere").statusCode);
            // A redirect loop also stops and returns the last 302 instead of following it forever.
            assertEquals(302, downloader.fetch(2, base + "/round").statusCode);
        } finally {
            server.stop(0);
        }
    }
}
