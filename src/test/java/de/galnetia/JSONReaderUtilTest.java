/*
 * Tests the JSON reading of spots: paging against a local HTTP server, how single spot fields are
 * parsed, the fallbacks for a missing title or id -1, and the merge that swaps placeholder tags,
 * categories and sports for loaded ones. Before each test, AppHost.resetSingletons runs, so
 * JSONReaderUtil.getInstance() carries nothing over from earlier tests. readSpot wraps the given
 * fields in a one-spot payload and returns the parsed spot.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import de.galnetia.data.Category;
import de.galnetia.data.Sport;
import de.galnetia.data.Spot;
import de.galnetia.data.Tag;
import de.galnetia.jsonReader.JSONReaderUtil;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONReaderUtilTest {
    /**
     * Backend date object; %s takes a time zone id while the wall-clock time stays the same, so
     * only the zone changes the instant read.
     */
    private static final String DATE = "{\"date\": \"2015-06-01 10:00:00.000000\", \"timezone_type\": 3, \"timezone\": \"%s\"}";

    @Before
    public void freshReader() throws Exception {
        AppHost.resetSingletons();
    }

    /**
     * Tags mix a number and a numeric string, and the two dates use the Berlin zone and an unknown
     * zone id; the date and tag assertions below depend on these choices.
     */
    private static Spot readSpot(String fields) {
        return JSONReaderUtil.getInstance().readAllSpotsFromString("{\"data\": [{" + fields
                + ", \"created_at\": " + String.format(DATE, "Europe/Berlin")
                + ", \"updated_at\": " + String.format(DATE, "Nowhere/Unknown")
                + ", \"tags\": [1, \"2\"], \"categories\": [3], \"sports\": [4], \"attachments\": []}]}").get(0);
    }

    @Test
    public void pagingReadsPagesTwoToTotalPagesAndStopsAtTheFirstMissingResponse() throws Exception {
        final List<String> requestedPages = new ArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back through getAddress() to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", exchange -> {
            requestedPages.add(exchange.getRequestURI().getQuery());
            // Only page 1 is answered, announcing three pages of one spot each; other requests are
            // closed with no response.
            if (exchange.getRequestURI().getQuery().equals("page=1")) {
                byte[] body = ("{\"data\": [{\"id\": 7, \"title\": \"First\"}], \"paginator\": {\"limit\": 1, \"total_pages\": 3,"
                        + " \"total_count\": 3, \"current_page\": 1}}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            // Any other page ends the connection without an answer.
            exchange.close();
        });
        server.start();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Page 2 gets no answer, so the reader keeps the single spot of page 1, leaves page=2
            // in the caller's params map and never asks for page 3.
            List<Spot> spots = JSONReaderUtil.getInstance().readAllSpots(
                    "http://localhost:" + server.getAddress().getPort() + "/spots/", params);

            assertEquals(1, spots.size());
            assertEquals("First", spots.get(0).title);
            assertEquals("2", params.get("page"));
            assertFalse(requestedPages.contains("page=3"));
        } finally {
            // stop(0) shuts the server down without delay, also when an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void aSpotsDatesURLsAndTranslationsAreReadAsTheBackendGivesThem() {
        Spot spot = readSpot("\"id\": 9, \"title\": \"Nine\", \"lat\": 52.5, \"lon\": 13.25, \"city\": \"Berlin\","
                + " \"permalink\": \"/spots/9\", \"show_more_url\": \"http://more.example/9\","
                + " \"translations\": {\"en\": {\"title\": \"Nine\", \"updated_at\": " + String.format(DATE, "UTC") + "},"
                + " \"de\": {\"title\": \"Neun\", \"permalink\": \"\", \"updated_at\": " + String.format(DATE, "UTC") + "}}");

        // The two instants differ by 7,200,000 ms, that is two hours. The same wall-clock time is
        // read at Berlin's offset of UTC+2 for created_at and at offset zero for updated_at, whose
        // zone id is unknown.
        assertEquals(1433145600000L, spot.createdAt.getTime());
        assertEquals(1433152800000L, spot.updatedAt.getTime());
        // A latitude of 52.5 degrees becomes 52500000 in E6 units.
        assertEquals(52500000, spot.location.getLatitudeE6());
        assertEquals("Berlin", spot.city);
        // The relative permalink is prefixed with the service's base address. For the German
        // translation, the expected permalink is that base address alone, and showMoreURL stays
        // null because that translation gives none.
        assertEquals("http://service.example/spots/9", spot.permalink.toString());
        assertEquals("http://more.example/9", spot.showMoreURL.toString());
        assertEquals("de", spot.spotTranslations.get("de").languageCode);
        assertEquals("Neun", spot.spotTranslations.get("de").title);
        assertEquals("http://service.example", spot.spotTranslations.get("de").permalink.toString());
        assertNull(spot.spotTranslations.get("de").showMoreURL);
        // Tag ids 1 and "2" both become Integer keys, 1 and 2, in that order.
        assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(spot.tags.keySet()));
    }

    @Test
    public void aSpotWithoutTitleOrWithIdMinusOneGetsOne() {
        // With an empty English translation the title falls back to one built from the id, and an
        // id of -1 is replaced by another value.
        assertEquals("Spot with ID 12", readSpot("\"id\": 12, \"translations\": {\"en\": {}}").title);
        assertNotEquals(-1, readSpot("\"id\": -1, \"translations\": {\"en\": {}}").id);
    }

    @Test
    public void mergingReplacesThePlaceholdersWhoseIdsWereLoaded() {
        Spot spot = readSpot("\"id\": 1, \"translations\": {\"en\": {}}");
        Tag tag = new Tag();
        tag.id = 1;
        tag.title = "bars";
        HashMap<Integer, Tag> tags = new HashMap<Integer, Tag>();
        tags.put(1, tag);
        HashMap<Integer, Category> categories = new HashMap<Integer, Category>();
        categories.put(3, new Category(3));
        HashMap<Integer, Sport> sports = new HashMap<Integer, Sport>();

        // The tag map knows only id 1, the category map only id 3 and the sport map nothing.
        // Loaded objects replace placeholders with the same id; the others stay placeholders that
        // keep their id but have no title.
        JSONReaderUtil.getInstance().mergeAllInformation(Arrays.asList(spot), tags, sports, categories);

        assertEquals(tag, spot.tags.get(1));
        assertNull(spot.tags.get(2).title);
        assertEquals(categories.get(3), spot.categories.get(3));
        assertEquals(4, spot.sports.get(4).id);
    }
}
