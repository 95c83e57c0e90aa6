package net.telvonix.gdswny.util.ActionUtil;

import com.alibaba.fastjson.JSON;

import net.telvonix.gdswny.ui.jsmodule.ModuleInfo;

import java.util.ArrayList;

/**
 * Parses server answers into their beans; never returns null.
 */
public class JsonParseUtil {

    /** A getRepsInfo answer; an unreadable one gives result "fail" with the reason in message. */
    public static ModuleInfo parseToModuleInfo(String json) {
        ModuleInfo info;
        try {
            info = JSON.parseObject(json, ModuleInfo.class);
        } catch (Exception e) {
            info = null;
        }
        if (info == null) {
            info = new ModuleInfo();
            info.result = "fail";
            info.message = "数据解析失败";
        }
        if (info.repsInfo == null) info.repsInfo = new ArrayList<>();
        return info;
    }
}
