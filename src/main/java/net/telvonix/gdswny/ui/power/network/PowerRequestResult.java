/*
 * Reply model of getTargetsData, filled by fastjson. PowerHttp rejects a result of "fail".
 * targetsResult must follow the request order, and PowerHttp copies the request fields into each
 * entry before TreeRoot reads it.
 */
package net.telvonix.gdswny.ui.power.network;

import java.util.ArrayList;
import java.util.List;

public class PowerRequestResult {

    public String result;

    public List<TargetsResultBean> targetsResult = new ArrayList<>();

    public static class TargetsResultBean {
        public String targetId;
        public String targetName;
        public String interval;
        public String startTime;
        public String endTime;
        public String orgNo;
        public String unitId;
        public String mbTargetId;
        public String targetUnit;
        public String type;

        /**
         * TreeRoot uses a value's key as an org key, a unit name or a time, depending on the
         * entry.
         */
        public List<TargetValuesBean> targetValues = new ArrayList<>();

        public static class TargetValuesBean {
            public String targetKey;
            public String targetVal;

            public TargetValuesBean(String targetKey, String targetVal) {
                this.targetKey = targetKey;
                this.targetVal = targetVal;
            }

            /**
             * Lets fastjson create instances before it sets their fields.
             */
            public TargetValuesBean() {}
        }
    }
}
