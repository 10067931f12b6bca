/*
 * Wraps an HttpURLConnection in a Runnable that closes it through NetworkUtil.disconnect when run,
 * so closing can be scheduled or posted like any task.
 */
package net.milefen;

import java.net.HttpURLConnection;

import app.util.NetworkUtil;

public class DisconnectTask implements Runnable {
    private final HttpURLConnection connection;

    public DisconnectTask(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        NetworkUtil.disconnect(this.connection);
    }
}
