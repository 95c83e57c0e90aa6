package net.telvonix.gdswny.http.entity.response;

import java.io.Serializable;

/**
 * One entry of a reference list: the name shown and the value sent.
 */
public class RefrenceBean implements Serializable {
    public String name;
    public String value;

    public RefrenceBean() {
    }

    public RefrenceBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
