/*
 * Builds the list of target requests that PowerHttp serialises and later pairs by index with the
 * server reply. The init overloads expand combinations into TargetsBean entries with a fixed
 * nesting: time slots outermost, then orgs, then targets. Every call appends to targets without
 * clearing it, so the order in which entries are added is the order PowerHttp expects the reply
 * in.
 */
package net.telvonix.gdswny.ui.power.network;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;

public class PowerRequestItem {

    public List<TargetsBean> targets = new ArrayList<>();

    public void add(TargetsBean targetsBean){
        targets.add(targetsBean);
    }

    /**
     * Sends only the targets list, as a JSON array, not the wrapper object.
     */
    public String toJsonString(){
        return JSON.toJSONString(targets);
    }

    @Override
    public String toString() {
        // Unlike toJsonString, this serialises the whole object, which gives an object with a
        // targets field.
        return JSON.toJSONString(this);
    }

    /**
     * Adds one entry for each org and target pair, with the default type. Two orgs and three
     * targets give six entries: the first org with each target, then the second org.
     */
    public void init(String mbTargetId, TargetEnum[] targets, OrgEnum[] orgs, String unitId,
                     String startTime, String endTime, IntervalEnum interval){
        for(int i = 0; i < orgs.length; i++){
            OrgEnum orgEnum = orgs[i];
            for(int j = 0; j < targets.length; j++){
                TargetEnum targetEnum = targets[j];
                add(new TargetsBean(mbTargetId, targetEnum.toString(),orgEnum.getNo(),
                        unitId, startTime, endTime, interval));
            }
        }
    }

    /**
     * Pairs the i-th target array with the i-th org array. The number of org arrays drives the
     * loop, so targets needs at least that many arrays.
     */
    public void init(String mbTargetId, List<TargetEnum[]> targets, List<OrgEnum[]> orgs, String unitId,
                     String startTime, String endTime, IntervalEnum interval){
        for(int i = 0; i < orgs.size(); i++){
            init(mbTargetId, targets.get(i), orgs.get(i), unitId, startTime, endTime, interval);
        }
    }

    /**
     * Adds one entry per target for a single org, with an explicit type.
     */
    public void init(String mbTargetId, TargetEnum[] targets, OrgEnum orgEnum, String unitId,
                     String startTime, String endTime, IntervalEnum interval, TypeEnum type){
        for(int j = 0; j < targets.length; j++){
            TargetEnum targetEnum = targets[j];
            add(new TargetsBean(mbTargetId, targetEnum.toString(),orgEnum.getNo(),
                    unitId, startTime, endTime, interval, type));
        }
    }

    /**
     * Uses the same nesting as the untyped version: each org gets every target in turn.
     */
    public void init(String mbTargetId, TargetEnum[] targets, OrgEnum[] orgs, String unitId,
                     String startTime, String endTime, IntervalEnum interval, TypeEnum type){
        for(int i = 0; i < orgs.length; i++){
            OrgEnum orgEnum = orgs[i];
            init(mbTargetId, targets, orgEnum, unitId, startTime, endTime, interval, type);
        }
    }

    /**
     * Loops over startTimes, and entry i of every list feeds one call, so each list needs at least
     * startTimes.size() entries.
     */
    public void init(String mbTargetId, List<TargetEnum[]> targets, List<OrgEnum[]> orgs, String unitId,
                     List<String[]> startTimes, List<String[]> endTimes,
                     List<IntervalEnum[]> intervals, List<TypeEnum[]> types){
        for(int i = 0; i < startTimes.size(); i++){
            init(mbTargetId, targets.get(i), orgs.get(i), unitId, startTimes.get(i), endTimes.get(i), intervals.get(i), types.get(i));
        }
    }

    /**
     * For each slot i, adds every org and target pair with startTime[i], endTime[i], interval[i]
     * and type[i]. Two slots, two orgs and two targets give eight entries, grouped by slot first.
     */
    public void init(String mbTargetId, TargetEnum[] targets, OrgEnum[] org, String unitId,
                     String[] startTime, String[] endTime, IntervalEnum[] interval, TypeEnum[] type){
        for(int i = 0; i < startTime.length; i++){
            init(mbTargetId,targets, org, unitId,
                    startTime[i], endTime[i], interval[i], type[i]);
        }
    }


    public static class TargetsBean {
        public String mbTargetId;
        public String targetId;
        public String orgNo;
        public String unitId;
        public String startTime;
        public String endTime;
        public String interval;
        /**
         * Defaults to normal, so entries from the seven-argument constructor are normal.
         */
        public String type = TypeEnum.normal.toString();

        public TargetsBean(String mbTargetId, String targetId, String orgNo, String unitId,
                           String startTime, String endTime, IntervalEnum interval){
            this.mbTargetId = mbTargetId;
            this.targetId = targetId;
            this.orgNo = orgNo;
            this.unitId = unitId;
            this.startTime = startTime;
            this.endTime = endTime;
            // Stores interval as its toString text, which is what TreeRoot later compares against
            // "invalid".
            this.interval = interval.toString();
        }

        public TargetsBean(String mbTargetId, String targetId, String orgNo, String unitId,
                           String startTime, String endTime, IntervalEnum interval, TypeEnum type){
            // Delegates to the seven-argument constructor, then replaces the default type.
            this(mbTargetId, targetId, orgNo, unitId, startTime, endTime, interval);
            this.type = type.toString();
        }
    }
}
