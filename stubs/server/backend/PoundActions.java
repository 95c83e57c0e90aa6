/*
 * Part of the backend replacement (see BackendServer): pound bills and fuel statistics.
 */
package backend;

public class PoundActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
