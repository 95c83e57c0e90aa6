/*
 * Part of the backend replacement (see BackendServer): uploads: files stored and listed among a record's attachments.
 *
 * uploadAttach (multipart: userid, pkvalue, tblnam and the files) keeps each file in the collection
 * "attachs" as {docid, tblnam, pkvalue, filename, fileext, filesize, uploadtime, ownername, url,
 * content (base64)}; a record's detail action lists the rows of its pkvalue (all but content) as
 * its attachments. getAttach (docid) answers a file's bytes: url points there.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Date;

public class AttachActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("uploadAttach", this::upload);
        server.action("getAttach", r -> {
            JSONObject doc = store.find("attachs", "docid", r.str("docid"));
            return doc == null ? Store.map("result", "fail", "message", "no such file") : Base64.getDecoder().decode(doc.getString("content"));
        });
    }

    private Object upload(Request request) {
        if (request.str("pkvalue").isEmpty() || request.files.isEmpty()) {
            return Store.map("result", "fail", "message", "no record key or no file");
        }
        JSONObject user = store.find("users", "userid", request.str("userid"));
        for (Object[] file : request.files) {
            String name = (String) file[0];
            byte[] bytes = (byte[]) file[1];
            String docid = store.nextKey("DOC");
            JSONObject doc = new JSONObject(Store.map("docid", docid, "tblnam", request.str("tblnam"),
                    "pkvalue", request.str("pkvalue"), "filename", name,
                    "fileext", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "",
                    "filesize", String.valueOf(bytes.length), "uploadtime", Store.format(new Date(), "yyyy-MM-dd HH:mm:ss"),
                    "ownername", user == null ? request.str("userid") : user.getString("username"),
                    "url", BackendServer.ACTION_PATH + "getAttach?docid=" + docid,
                    "content", Base64.getEncoder().encodeToString(bytes)));
            synchronized (store) {
                store.list("attachs").add(doc);
            }
        }
        return Store.map("result", "success", "count", String.valueOf(request.files.size()));
    }
}
