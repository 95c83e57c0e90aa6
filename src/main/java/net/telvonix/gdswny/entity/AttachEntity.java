package net.telvonix.gdswny.entity;

/**
 * An attachment of a record as the server lists it. filesize is the size in bytes as a decimal
 * string; url is absolute or a path on the server ("/Liems/...").
 */
public class AttachEntity {
    public String filename;
    public String uploadtime;
    public String filesize;
    public String fileext;
    public String ownername;
    public String url;
}
