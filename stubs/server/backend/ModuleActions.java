/*
 * Part of the backend replacement (see BackendServer): the module menu of the module grid.
 */
package backend;

public class ModuleActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
