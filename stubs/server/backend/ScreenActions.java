/*
 * Part of the backend replacement (see BackendServer): the smart screen, management information, index reports, schedules.
 */
package backend;

public class ScreenActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
