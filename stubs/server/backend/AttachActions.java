/*
 * Part of the backend replacement (see BackendServer): uploads: files stored and listed among a record's attachments.
 */
package backend;

public class AttachActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
