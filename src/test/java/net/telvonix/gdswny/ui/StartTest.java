package net.telvonix.gdswny.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.entry.EntryLoginActivity;
import net.telvonix.gdswny.ui.power.groupoverview.GroupOverviewFragment;
import net.telvonix.gdswny.ui.profile.ProfileFragment;
import net.telvonix.gdswny.ui.screen.ScreenFragment;
import net.telvonix.gdswny.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        startServer("start");
    }

    private EntryLoginActivity submit(String user, String password) {
        EntryLoginActivity login = Robolectric.buildActivity(EntryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private MainActivity signIn(String user, String password) {
        EntryLoginActivity login = submit(user, password);
        settleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.activity_main_viewPager);
    }

    @Test
    public void aGroupAccountGetsFourTabsStartingOnTheScreen() {
        MainActivity main = signIn("lisi", "pw-group");

        assertEquals("73", Utils.getOrgNo());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_groupOverviewBtn).getVisibility());
        assertEquals(4, pager(main).getAdapter().getCount());
        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof ScreenFragment);

        main.findViewById(R.id.btn_discover).performClick();
        assertEquals(2, pager(main).getCurrentItem());
        main.findViewById(R.id.btn_my_space).performClick();
        assertEquals(3, pager(main).getCurrentItem());
    }

    @Test
    public void aPlantAccountGetsFiveTabsWithTheOverviewFirst() {
        MainActivity main = signIn("zhangsan", "pw-plant");

        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_groupOverviewBtn).getVisibility());
        assertEquals(5, pager(main).getAdapter().getCount());
        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof GroupOverviewFragment);

        main.findViewById(R.id.btn_contact).performClick();
        assertEquals(2, pager(main).getCurrentItem());
        main.findViewById(R.id.activity_main_groupOverviewBtn).performClick();
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() {
        EntryLoginActivity empty = submit("zhangsan", "");
        settle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        EntryLoginActivity wrong = submit("zhangsan", "nope");
        settleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() {
        MainActivity main = signIn("zhangsan", "pw-plant");
        main.findViewById(R.id.btn_my_space).performClick();
        ProfileFragment profile = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) profile = (ProfileFragment) f;
        }
        assertEquals("张三", ((android.widget.TextView) profile.getView().findViewById(R.id.profile_username)).getText().toString());

        profile.getView().findViewById(R.id.profile_logout).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryLoginActivity.class.getName(), next.getComponent().getClassName());
        // A new task that replaces the old one, so no earlier screen stays behind the login.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences(Utils.PREFS, 0).getBoolean("login", true));
        // The login screen shows its form again instead of going straight on.
        EntryLoginActivity login = Robolectric.buildActivity(EntryLoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }
}
