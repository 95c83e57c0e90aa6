/*
 * Part of the backend replacement (see BackendServer): job bills (height, lift, limited space, emergency).
 */
package backend;

public class JobBillActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
