/*
 * Keeps process-wide server choices in static state: three IP servers on port 8085 form a pool,
 * and the current server starts as a hostname fallback on the same port. advanceServer draws a
 * random pool entry, makes it current and removes it, so each entry is used once until reset
 * refills the pool.
 */
package app.core;

import java.util.ArrayList;
import java.util.Random;

public class ServerList {
    private static final int SERVER_PORT = 8085;

    private static final String HOST_FIFTH = "203.0.113.2";
    private static final String HOST_FOURTH = "203.0.113.5";
    private static final String HOST_THIRD = "203.0.113.3";
    private static final String HOST_SECOND = "203.0.113.4";
    private static final String HOST_PRIMARY = "203.0.113.1";
    private static final String HOST_SIXTH = "203.0.113.6";

    private static final String EVAL_HOST = "eval.hivoice.cn";

    public static final int DEFAULT_PORT = 80;

    /**
     * randomHost draws from this separate three-address array, not from the servers pool.
     */
    private static final String[] HOSTS = new String[]{
            HOST_PRIMARY, HOST_FIFTH, HOST_THIRD
    };

    private static ArrayList<Server> servers = new ArrayList<>(3);
    private static Server currentServer;

    private static Random random = new Random();

    static {
        initServers();
    }

    private static void initServers() {
        servers.add(new Server(HOST_SECOND, SERVER_PORT));
        servers.add(new Server(HOST_SIXTH, SERVER_PORT));
        servers.add(new Server(HOST_FOURTH, SERVER_PORT));
        currentServer = fallbackServer();
    }

    public static Server fallbackServer() {
        return new Server(EVAL_HOST, SERVER_PORT);
    }

    public static String randomHost() {
        return HOSTS[random.nextInt(HOSTS.length)];
    }

    public static Server randomServer() {
        // Random.nextInt throws IllegalArgumentException when the pool is empty, e.g. after three
        // advanceServer calls.
        int index = random.nextInt(servers.size());
        return servers.get(index);
    }

    public static Server getCurrentServer() {
        return currentServer;
    }

    public static void reset() {
        // Re-adds the three entries to whatever is still in the pool and puts the current server
        // back to the fallback.
        initServers();
    }

    public static boolean advanceServer() {
        if (servers.size() > 0) {
            int index = random.nextInt(servers.size());
            currentServer = servers.get(index);
            servers.remove(index);
            return true;
        }

        // False means the pool is exhausted and currentServer keeps its last value.
        return false;

    }

    public static class Server {
        public String host;
        public int port;

        public Server(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }
}
