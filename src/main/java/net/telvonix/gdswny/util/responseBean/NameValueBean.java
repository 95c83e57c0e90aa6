package net.telvonix.gdswny.util.responseBean;

/**
 * One option of a field: the name shown and the value sent.
 */
public class NameValueBean {
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
