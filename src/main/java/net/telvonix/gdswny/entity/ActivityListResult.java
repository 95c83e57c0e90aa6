package net.telvonix.gdswny.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list: the rows and the total number of rows.
 */
public class ActivityListResult<T> {
    public String result;
    public int total;
    public List<T> rows;

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows == null ? new ArrayList<T>() : rows;
    }
}
