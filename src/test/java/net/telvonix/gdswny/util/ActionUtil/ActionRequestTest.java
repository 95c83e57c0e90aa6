/*
 * Tests the field-option request against the test server: what it sends, how the answer is split
 * per requested table and field pair, and how a failed, unreadable or unreachable answer reaches
 * callers. The callback only records each exception and result pair, and the tests wait for the
 * expected number of pairs, because answers arrive asynchronously.
 */
package net.telvonix.gdswny.util.ActionUtil;

import com.lidroid.xutils.http.RequestParams;

import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.util.responseBean.FieldOptionBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActionRequestTest extends ServerTest {
    /**
     * Each callback call appends one pair, so the list's size counts the answers received.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final ParseCallback<FieldOptionBean> callback = new ParseCallback<FieldOptionBean>() {
        @Override
        public void complete(Exception e, FieldOptionBean result) {
            answers.add(new Object[]{e, result});
        }
    };

    @Before
    public void setUp() throws Exception {
        startServer("empty");
        signIn("u100", "张三", "22", "萧县");
    }

    @Test
    public void fieldOptionsComeBackPerRequestedPair() {
        final Request[] sent = new Request[1];
        // The handler keeps the request so its parameters can be checked. Its answer holds two
        // option lists for three requested pairs.
        server.action("getFieldOption", r -> {
            sent[0] = r;
            return "{\"result\":\"success\",\"fields\":[[{\"name\":\"一般\",\"value\":\"1\"},{\"name\":\"重大\",\"value\":\"2\"}],[]]}";
        });
        ActionRequestUtil.getFieldOption(new String[]{"SFDNGMST", "SFDNGMST", "SFDNGMST"},
                new String[]{"CHECK_LEV", "WF_STA", "DNG_LEV"}, callback);
        settleUntil(() -> !answers.isEmpty());

        // Both arrays are joined with commas in their given order, and the signed-in user's id is
        // added.
        assertEquals("SFDNGMST,SFDNGMST,SFDNGMST", sent[0].get("tables"));
        assertEquals("CHECK_LEV,WF_STA,DNG_LEV", sent[0].get("fields"));
        assertEquals("u100", sent[0].get("userid"));
        assertNull(answers.get(0)[0]);
        FieldOptionBean bean = (FieldOptionBean) answers.get(0)[1];
        // Three requested pairs give three lists. The third is missing from the answer and comes
        // back empty, not null.
        assertEquals(3, bean.fields.length);
        assertEquals("重大", bean.fields[0].get(1).getName());
        assertEquals("2", bean.fields[0].get(1).value);
        assertTrue(bean.fields[1].isEmpty() && bean.fields[2].isEmpty());
    }

    @Test
    public void aFailedOrUnreadableAnswerIsAnExceptionWithAMessage() {
        server.action("getFieldOption", r -> "{\"result\":\"fail\",\"message\":\"无此字段\"}");
        ActionRequestUtil.getFieldOption(new String[]{"T"}, new String[]{"F"}, callback);
        settleUntil(() -> answers.size() == 1);
        server.action("getFieldOption", r -> "<html>");
        ActionRequestUtil.getFieldOption(new String[]{"T"}, new String[]{"F"}, callback);
        settleUntil(() -> answers.size() == 2);

        // A fail answer's message becomes the exception's message, and text that is not JSON gives
        // 数据解析失败. The result is null in both cases.
        assertEquals("无此字段", ((Exception) answers.get(0)[0]).getMessage());
        assertEquals("数据解析失败", ((Exception) answers.get(1)[0]).getMessage());
        assertNull(answers.get(0)[1]);
        assertNull(answers.get(1)[1]);
    }

    @Test
    public void aTransportFailureReachesEveryCallerOnce() {
        // With the server stopped, both the raw post and the field-option call fail at transport.
        server.stop();
        final List<String> rendered = new ArrayList<>();
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                rendered.add(result);
            }
        }.post("getRepsInfo", new RequestParams());
        ActionRequestUtil.getFieldOption(new String[]{"T"}, new String[]{"F"}, callback);
        settleUntil(() -> !rendered.isEmpty() && !answers.isEmpty());

        // The raw caller's rendView runs once, with null, and the callback gets 网络请求失败.
        assertEquals(1, rendered.size());
        assertNull(rendered.get(0));
        assertEquals("网络请求失败", ((Exception) answers.get(0)[0]).getMessage());
    }
}
