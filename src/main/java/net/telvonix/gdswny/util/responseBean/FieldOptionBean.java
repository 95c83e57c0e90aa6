package net.telvonix.gdswny.util.responseBean;

import java.util.List;

/**
 * Answer of getFieldOption: fields[i] holds the options of the i-th requested (table, field)
 * pair. Filled by hand (ActionRequestUtil), as fastjson cannot fill a generic array.
 */
public class FieldOptionBean {
    public List<NameValueBean>[] fields;
}
