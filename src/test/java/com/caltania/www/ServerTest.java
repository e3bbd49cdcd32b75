package com.caltania.www;

import com.caltania.www.server.ApiServer;

import org.junit.After;
import org.junit.Before;

/** A test against the API stand-in: started (reset to the seed) before each test, stopped after. */
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
