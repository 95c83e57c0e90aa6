/*
 * Exercises PowerHttp.post and PlantUnitInfoRequest.get against the "power" fixture, signed in as
 * a user of org 22. Every post reports into the successes list or the failures counter, which the
 * tests read afterwards. Each post must end in exactly one success or one fail, which is what the
 * counts are checked against.
 */
package net.telvonix.gdswny.ui.power.network;

import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PowerHttpTest extends ServerTest {
    private final List<PowerRequestResult> successes = new ArrayList<>();
    private int failures;
    /**
     * Records outcomes instead of asserting inside the callback, so a wrong outcome shows up as a
     * count mismatch in the test itself.
     */
    private final PowerHttp.Callback callback = new PowerHttp.Callback() {
        @Override
        public void success(PowerRequestResult result) {
            successes.add(result);
        }

        @Override
        public void fail() {
            failures++;
        }
    };

    @Before
    public void setUp() throws Exception {
        startServer("power");
        signIn("u100", "张三", "22", "萧县");
    }

    private PowerRequestItem request() {
        String yesterday = DateUtil.getDay(-1);
        PowerRequestItem item = new PowerRequestItem();
        // The first target asks for FDL per plant by day, with the plants given as an array.
        item.init("MB_DCZB_SS", new TargetEnum[]{TargetEnum.FDL}, new OrgEnum[]{OrgEnum.SYGS_YE}, "",
                yesterday, yesterday, IntervalEnum.day, TypeEnum.normal);
        // The second init adds an hourly FDFH target for GDCXZS_XX over all of yesterday; the two
        // results below show that it adds to the first target rather than replacing it.
        item.init("MB_DCZB_SS", new TargetEnum[]{TargetEnum.FDFH}, OrgEnum.GDCXZS_XX, "",
                yesterday + " 00:00:00", yesterday + " 23:59:59", IntervalEnum.hour, TypeEnum.normal);
        return item;
    }

    @Test
    public void resultsArePairedWithTheirTargetsAndComputedFromReadings() {
        PowerRequestItem item = request();
        PowerHttp.post(RuntimeEnvironment.getApplication(), false, item, callback);
        settleUntil(() -> !successes.isEmpty());

        assertEquals(1, successes.size());
        List<PowerRequestResult.TargetsResultBean> results = successes.get(0).targetsResult;
        // The results come back in request order, one per target.
        assertEquals(2, results.size());
        PowerRequestResult.TargetsResultBean perPlant = results.get(0);
        assertEquals("FDL", perPlant.targetId);
        // The per-plant result keeps orgNo -1 and returns one value per plant, keyed by the
        // plant's short name.
        assertEquals("-1", perPlant.orgNo);
        assertEquals(item.targets.get(0).startTime, perPlant.startTime);
        assertEquals("萧县", perPlant.targetValues.get(0).targetKey);
        assertEquals("3.5", perPlant.targetValues.get(0).targetVal);
        assertEquals("2", perPlant.targetValues.get(1).targetVal);

        PowerRequestResult.TargetsResultBean hourly = results.get(1);
        assertEquals("22", hourly.orgNo);
        assertEquals("hour", hourly.interval);
        // The hourly result is for org 22 and has three hour-keyed values; index 1 is 01:00.
        assertEquals(3, hourly.targetValues.size());
        assertEquals("01:00", hourly.targetValues.get(1).targetKey);
        assertEquals("18", hourly.targetValues.get(1).targetVal);
    }

    @Test
    public void aFailedMismatchedEmptyOrUnparseableAnswerCallsFail() {
        // Each of these seven answers must end in fail: result fail, fewer results than targets,
        // an empty body, HTML, JSON null, no result field, and no targetsResult field.
        String[] answers = {"{\"result\":\"fail\",\"targetsResult\":[{},{}]}", "{\"result\":\"success\",\"targetsResult\":[{}]}",
                "", "<html></html>", "null", "{\"targetsResult\":[{},{}]}", "{\"result\":\"success\"}"};
        for (String answer : answers) {
            // The handler is set to the current answer before each post, so each post meets only
            // that answer.
            server.action("getTargetsData", r -> answer);
            PowerHttp.post(RuntimeEnvironment.getApplication(), false, request(), callback);
            settle();
        }

        assertTrue(successes.isEmpty());
        assertEquals(answers.length, failures);
    }

    @Test
    public void aTransportFailureCallsFail() {
        // With the server stopped, the request cannot connect, and fail must be called once with
        // no success.
        server.stop();
        PowerHttp.post(RuntimeEnvironment.getApplication(), false, request(), callback);
        settleUntil(() -> failures > 0);

        assertEquals(1, failures);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void plantUnitInfoFillsTheAppsOrgData() {
        final boolean[] called = {false};
        // get takes a callback; the test waits on the flag it sets, then reads the static
        // App.baseOrgUnitData that the request fills.
        PlantUnitInfoRequest.get(() -> called[0] = true);
        settleUntil(() -> called[0]);

        assertNotNull(App.baseOrgUnitData);
        assertEquals(2, App.baseOrgUnitData.rows.size());
        BaseOrgBean plant = App.baseOrgUnitData.getBaseOrgBean("22");
        assertEquals("萧县", plant.orgshortname);
        // Org 22 has two units, and the second one's unitno is XX2.
        assertEquals("XX2", plant.units.get(1).unitno);
    }
}
