package net.telvonix.gdswny.http.util.request;

import net.telvonix.gdswny.http.entity.response.TtkRes;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.parser.WorkbillParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseReqUtilTest {
    private final BaseReqUtil reqUtil = new BaseReqUtil();
    private final WorkbillParser parser = new WorkbillParser();
    private Exception error;
    private Object result;
    private final ParseCallback<Object> callback = new ParseCallback<Object>() {
        @Override
        public void complete(Exception e, Object t) {
            error = e;
            result = t;
        }
    };

    @Test
    public void parsedAnswersReachTheCallback() {
        reqUtil.onRespCallback(parser.parseJsonToClass("{\"success\":true,\"TTK_NO\":\"T1\"}", TtkRes.class), callback);
        assertNull(error);
        assertEquals("true", ((TtkRes) result).success);
        assertEquals("T1", ((TtkRes) result).TTK_NO);

        reqUtil.onRespCallback(parser.parseJsonToList("{\"rows\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", "rows", TtkRes.class), callback);
        assertEquals(2, ((List<?>) result).size());
        reqUtil.onRespCallback(parser.parseJsonToList("{\"result\":\"success\"}", "data", TtkRes.class), callback);
        assertTrue(((List<?>) result).isEmpty());
    }

    @Test
    public void badAnswersAndFailuresBecomeAnExceptionWithAMessage() {
        reqUtil.onRespCallback(parser.parseJsonToClass("", TtkRes.class), callback);
        assertEquals("数据解析失败", error.getMessage());
        assertNull(result);
        reqUtil.onRespCallback(parser.parseJsonToList("{\"result\":\"fail\",\"message\":\"无权限\"}", "rows", TtkRes.class), callback);
        assertEquals("无权限", error.getMessage());
        reqUtil.onRespCallback(parser.parseBoolResp("not json"), callback);
        assertEquals("数据解析失败", error.getMessage());
        reqUtil.onFailCallback(callback);
        assertEquals("网络请求失败", error.getMessage());
        assertNull(result);
        reqUtil.printLog(null);
    }
}
