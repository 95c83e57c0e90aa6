/*
 * Paged list reply: a result flag, the total count as text, and the rows.
 */
package net.telvonix.gdswny.ui.dng.list;

import java.util.List;

public class DngListResp {
    public String result ;
    public String total;
    public List<DngListBean> rows;
}
