/*
 * Part of the backend replacement (see BackendServer): periodic work.
 */
package backend;

public class PeriodWorkActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
