/*
 * Serves engine replies and configuration requests from a local HTTP server, then checks how
 * EngineClient hands a reply on and how VelveTecClient turns it into listener callbacks. Each test
 * sets the reply body. engineReply sends a request and waits for message 100 on the main looper,
 * and deliver passes that message's map and int arguments to onEngineResponse of a client made by
 * client(). Listener outcomes collect in the result array, which starts empty in each test because
 * JUnit creates a new instance per test method.
 */
package com.velvetec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.velvetec.net.EngineClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Behind the licence: engine replies from a server on 127.0.0.1, parsed by EngineClient and mapped
 * by the client. The reply is plain XML: the engine's cipher needs the hidden key material.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineReplyTest {
    private HttpServer server;
    private String reply;
    /**
     * Bodies of requests to /config, in arrival order; with capacity four, add throws
     * IllegalStateException if a fifth arrives before any is taken.
     */
    private final BlockingQueue<String> configRequests = new ArrayBlockingQueue<>(4);
    /**
     * Index 0 holds the data of the last onGeolocationAvailable call and index 1 the error name of
     * the last onGeolocationFailed call; either stays null if its callback never runs.
     */
    private final String[] result = new String[2];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort(); a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/engine", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/config", exchange -> {
            configRequests.add(read(exchange.getRequestBody()));
            // Status 503 with length -1 sends no body; the tests only look at the recorded
            // request, not at what the client does with this answer.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /** Sends a request to the engine and returns message 100 as EngineClient hands it on. */
    private Message engineReply(String xml) throws Exception {
        reply = xml;
        final Message[] received = {null};
        EngineClient engine = new EngineClient(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg once handleMessage returns, so a copy is kept for the
                // test to read afterwards.
                received[0] = Message.obtain(msg);
            }
        }, null);
        engine.setEngineUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/engine");
        engine.sendRequest("<data/>", false);
        // Waits up to 200 rounds of 25 ms, about 5 s; each round runs whatever the request thread
        // has posted to the main looper, where this Handler receives it.
        for (int i = 0; i < 200 && received[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(100, received[0].what);
        return received[0];
    }

    private VelveTecClient client() throws Exception {
        VelveTecClient client = ClientHost.newClient();
        client.setEventListener(new VelveTecClientListener() {
            @Override
            public void onGeolocationAvailable(String data) {
                result[0] = data;
            }

            @Override
            public void onGeolocationFailed(Error error, String message) {
                result[1] = error.name();
            }
        });
        // Points the configuration service at /config on this server, so a refetch ends up in
        // configRequests.
        client.configurationService.configure("http://127.0.0.1:" + server.getAddress().getPort() + "/config", "akey", "token", null);
        client.applyRequestConfig(ConfigurationService.parseConfiguration("<config><url>http://127.0.0.1/engine</url></config>"));
        client.initTimings();
        return client;
    }

    @SuppressWarnings("unchecked")
    private void deliver(VelveTecClient client, String xml) throws Exception {
        Message msg = engineReply(xml);
        // msg.obj carries the map EngineClient handed on; arg1 and arg2 are passed on unchanged.
        client.onEngineResponse((HashMap<String, String>) msg.obj, msg.arg1, msg.arg2);
    }

    @Test
    public void errorCodesZeroAndOneWithDataSucceed() throws Exception {
        deliver(client(), "<response><error_code>0</error_code><geolocation_data>GEO-0</geolocation_data></response>");
        assertEquals("GEO-0", result[0]);
        deliver(client(), "<response><error_code>1</error_code><geolocation_data>GEO-1</geolocation_data></response>");
        assertEquals("GEO-1", result[0]);
        assertNull(result[1]);
    }

    @Test
    public void errorCode13IsLicenceExpired() throws Exception {
        deliver(client(), "<response><error_code>13</error_code><geolocation_data>x</geolocation_data></response>");
        assertEquals("LICENSE_EXPIRED", result[1]);
        assertNull(result[0]);
    }

    @Test
    public void errorCode14FetchesTheConfigurationAgain() throws Exception {
        deliver(client(), "<response><error_code>14</error_code></response>");
        // Waits up to 10 s for the refetch; its body must name the akey given in client() and ask
        // for system_error_codes.
        String request = configRequests.poll(10, TimeUnit.SECONDS);
        assertTrue(request, request.contains("<conf_req akey=\"akey\"") && request.contains("id=\"system_error_codes\""));
        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test
    public void replyWithoutErrorCodeIsCommunicationError() throws Exception {
        Message msg = engineReply("<response><geolocation_data>GEO</geolocation_data></response>");
        // Without error_code no map is handed on, and arg1 carries the code of
        // SERVER_COMMUNICATION instead.
        assertNull(msg.obj);
        assertEquals(Error.SERVER_COMMUNICATION.getCode(), msg.arg1);
    }
}
