/*
 * Part of the backend replacement (see BackendServer): HR vacation records.
 */
package backend;

public class HrActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
