/*
 * Part of the backend replacement (see BackendServer): emergency plans, preventive maintenance, emergency materials.
 */
package backend;

public class OpsActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
