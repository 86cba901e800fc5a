package com.torratra;

import com.torratra.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * The start: runs the app in its host. It starts the backend replacement on loopback, points the
 * app's server setting at it, launches the launcher activity (LoginActivity) under Robolectric,
 * prints the texts on the screen and writes the screen to target/start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void start() throws Exception {
        LoginActivity login = Harness.launch(LoginActivity.class, null);
        System.out.println("Backend replacement: " + server.dataNotifyUrl());
        System.out.println("Screen: " + login.getClass().getSimpleName());
        for (String text : Harness.texts(login.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = Harness.screenshot(login, "start");
        System.out.println("Screen written to " + png.getPath());
    }
}
