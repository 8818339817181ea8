/*
 * Tests TransitProxy over HTTP against the local TransitServer. Routes, a route's stops and a
 * stop's arrivals must come back as typed results. A refused connection and a 404 answer must
 * reach onError as FetchError codes. Two server errors in a row must not leave the connection
 * held. The proxy must be configured once before any fetch. Answer turns the callback into a
 * latch, so each test blocks until one reply arrives.
 */
package com.solmevio.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.solmevio.autobuser.TestSupport;

import stubserver.TransitServer;

public class TransitProxyTest {

    /**
     * The field stays null in tests that never start the server, and null before the server starts
     * in the error-code test.
     */
    private TransitServer server;

    /** Waits for one answer of the proxy. */
    static class Answer implements ResultCallback {
        /**
         * The latch has a count of one, so whichever callback runs first releases await. A later
         * callback would only overwrite the fields.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * The callback passes a raw list, which the tests cast to the element type that each fetch
         * yields.
         */
        ArrayList results;
        /**
         * The code stays 0 when onResults is the callback that ran.
         */
        int error;

        public void onResults(ArrayList results) {
            this.results = results;
            latch.countDown();
        }

        public void onError(int error, String message) {
            this.error = error;
            latch.countDown();
        }

        Answer await() throws InterruptedException {
            // If no reply arrives within 20 seconds, the test fails instead of hanging. Returning
            // this lets a call chain straight on to the fields.
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static TransitProxy configured(String city) {
        TransitProxy proxy = new TransitProxy();
        // configure is called once, with null as its second argument, which is all these tests
        // need.
        proxy.configure(city, null);
        return proxy;
    }

    @Test
    public void fetchesRoutesStopsAndArrivals() throws Exception {
        server = TestSupport.startServer();
        TransitProxy proxy = configured("kazan");

        Answer routes = new Answer();
        proxy.fetchRoutes(routes);
        routes.await();
        assertEquals(3, routes.results.size());
        // Routes keep the order of the server's data file, so index 1 holds the route with id 2.
        assertEquals(2, ((RouteInfo) routes.results.get(1)).getId());

        Answer stops = new Answer();
        // Route 2 is the one whose stops are checked below.
        proxy.fetchStation(2, stops);
        ArrayList<StopInfo> route = stops.await().results;
        assertEquals(4, route.size());
        assertEquals(201, route.get(0).getId());
        assertEquals("Университет", route.get(0).getName());
        // The first stop's extra name is the name of the stop that follows it on the route.
        assertEquals("Площадь Тукая", route.get(0).getExtraName());
        // The coordinates are compared as floats with a tolerance, since they are parsed from
        // decimal text.
        assertEquals(55.799f, route.get(0).getLatitude(), 1e-4);
        assertEquals(49.1212f, route.get(0).getLongitude(), 1e-4);
        // The last stop of the route has no extra name.
        assertNull(route.get(3).getExtraName());

        Answer arrivals = new Answer();
        proxy.fetchArrivals(102, arrivals);
        ArrayList<TrackPoint> buses = arrivals.await().results;
        assertEquals(4, buses.size());
        assertEquals("10", buses.get(0).getTrackName());
        // Arrivals must come sorted by arrival seconds, soonest first. Equal times are allowed.
        for (int i = 1; i < buses.size(); i++) {
            assertTrue(buses.get(i - 1).getArrivalSeconds() <= buses.get(i).getArrivalSeconds());
        }
    }

    @Test
    public void errorsComeBackWithTheirCodes() throws Exception {
        TransitProxy proxy = configured("kazan");
        Answer refused = new Answer();
        // No server is running yet, so the request fails to connect and must report
        // FETCH_EXCEPTION.
        proxy.fetchRoutes(refused);
        assertEquals(FetchError.FETCH_EXCEPTION, refused.await().error);

        server = TestSupport.startServer();
        Answer unknownRoute = new Answer();
        // The server answers an unknown route id with a 404, which must map to
        // SERVER_RETURNS_ERROR.
        proxy.fetchStation(999, unknownRoute);
        assertEquals(FetchError.SERVER_RETURNS_ERROR, unknownRoute.await().error);
    }

    @Test
    public void answersAgainAfterAServerError() throws Exception {
        server = TestSupport.startServer();
        // An unknown city makes every routes request get a 404.
        TransitProxy proxy = configured("nowhere");
        // The client warns when a request finds the connection still held by the last answer.
        List<LogRecord> warnings = new ArrayList<>();
        // Loggers are shared across the JVM, so a handler added to this connection manager's
        // logger sees the warnings from the proxy's requests.
        Logger connections = Logger.getLogger("org.apache.http.impl.conn.SingleClientConnManager");
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING) warnings.add(record);
            }
            public void flush() {}
            public void close() {}
        };
        connections.addHandler(handler);
        try {
            // The second request is the one that would find the connection still held if the first
            // error answer had not released it.
            for (int i = 0; i < 2; i++) {
                Answer unknownCity = new Answer();
                proxy.fetchRoutes(unknownCity);
                assertEquals(FetchError.SERVER_RETURNS_ERROR, unknownCity.await().error);
            }
        } finally {
            // The handler is removed in finally so it does not keep collecting in later tests,
            // even when an assertion fails.
            connections.removeHandler(handler);
        }
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void mustBeConfiguredExactlyOnce() {
        // A fetch on a proxy that was never configured must throw IllegalStateException before any
        // request is made.
        TransitProxy proxy = new TransitProxy();
        try {
            proxy.fetchArrivals(102, new Answer());
            fail("fetch before configure");
        } catch (IllegalStateException expected) {
        }
        proxy.configure("kazan", null);
        try {
            // A second configure call must also throw, even with the same city.
            proxy.configure("kazan", null);
            fail("second configure");
        } catch (IllegalStateException expected) {
        }
    }
}
