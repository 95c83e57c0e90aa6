package net.telvonix.gdswny.entity;

/**
 * One attachment stored on the server. filesize is in bytes; url is absolute or a path on the
 * server ("/Liems/...").
 */
public class AttachEntity {
    public String docid;
    public String filename;
    public String fileext;
    public String filesize;
    public String uploadtime;
    public String ownername;
    public String url;

    /** The file as NewFileOpenUtil opens it. */
    public AttachEntity toFileEntity() {
        return this;
    }
}
