/*
 * Part of the backend replacement (see BackendServer): workflow and approval: each record's flow, its node, operations, editable fields and history; people pickers.
 */
package backend;

public class WorkflowActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
    }
}
