/*
 * Part of the backend replacement (see BackendServer): hot-work bills (FIR) and their search.
 */
package backend;

public class TrainBillActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
