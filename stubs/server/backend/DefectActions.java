/*
 * Part of the backend replacement (see BackendServer): defects, their search and analysis, the device ledger.
 */
package backend;

public class DefectActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
