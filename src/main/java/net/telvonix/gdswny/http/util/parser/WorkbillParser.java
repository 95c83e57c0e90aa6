package net.telvonix.gdswny.http.util.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Turns an answer's body into the object handed to the callback, or into an Exception whose
 * message tells the user what went wrong.
 */
public class WorkbillParser {
    private static final String PARSE_FAIL = "数据解析失败";

    /** The whole body as a cls bean. */
    public Object parseJsonToClass(String json, Class<?> cls) {
        try {
            Object bean = JSON.parseObject(json, cls);
            return bean == null ? new Exception(PARSE_FAIL) : bean;
        } catch (Exception e) {
            return new Exception(PARSE_FAIL, e);
        }
    }

    /**
     * The array under arrayKey as a list of cls; without it, an empty list, or the server's
     * message when the answer's result is not "success".
     */
    public Object parseJsonToList(String json, String arrayKey, Class<?> cls) {
        try {
            JSONObject answer = JSON.parseObject(json);
            JSONArray array = answer.getJSONArray(arrayKey);
            if (array != null) return array.toJavaList(cls);
            String result = answer.getString("result");
            if (result != null && !"success".equals(result)) return failure(answer);
            return new ArrayList<>();
        } catch (Exception e) {
            return new Exception(PARSE_FAIL, e);
        }
    }

    /** The answer's success flag as a Boolean. */
    public Object parseBoolResp(String json) {
        try {
            return Boolean.valueOf("true".equals(JSON.parseObject(json).getString("success")));
        } catch (Exception e) {
            return new Exception(PARSE_FAIL, e);
        }
    }

    private static Exception failure(JSONObject answer) {
        String message = answer.getString("message");
        if (TextUtils.isEmpty(message)) message = answer.getString("msg");
        return new Exception(TextUtils.isEmpty(message) ? "请求失败" : message);
    }
}
