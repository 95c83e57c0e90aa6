/*
 * Part of the backend replacement (see BackendServer): hidden dangers and their search.
 */
package backend;

public class DngActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
