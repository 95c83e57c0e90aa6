package net.telvonix.gdswny.http.entity.response;

/**
 * One photo of a defect: path is a server URL or a local file; Doc_ID is the stored document's
 * key, null for a photo not uploaded yet.
 */
public class ThumbnailBean {
    public String path;
    public String Doc_ID;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDoc_ID() {
        return Doc_ID;
    }
}
