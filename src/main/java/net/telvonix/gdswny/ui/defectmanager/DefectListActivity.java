package net.telvonix.gdswny.ui.defectmanager;

import java.util.List;

import net.telvonix.gdswny.http.util.parser.ParseCallback;

/**
 * 缺陷管理: the user's defects, those they found and those waiting for them in the workflow.
 */
public class DefectListActivity extends DefectResultActivity {

    @Override
    protected String headerTitle() {
        return "缺陷管理";
    }

    @Override
    protected void request(int page, ParseCallback<List<DefectListBean>> callback) {
        requestUtil.getDefectList(page, LIMIT, callback);
    }
}
