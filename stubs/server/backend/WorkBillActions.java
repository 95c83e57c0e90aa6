/*
 * Part of the backend replacement (see BackendServer): work bills and their search.
 */
package backend;

public class WorkBillActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
