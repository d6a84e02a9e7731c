package com.zenvabex.lamp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.zenvabex.lamp.activity.MainActivity;
import com.zenvabex.lamp.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 1: the app starts from its launcher screen and gives way to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    @Test
    public void welcomeShowsVersionThenMainShowsTabsAndFirstGroup() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView version = (TextView) welcome.findViewById(R.id.textView_version);
        System.out.println("WelcomeActivity shows version " + version.getText());
        assertEquals("3.4", version.getText().toString());

        Intent next = TestSupport.nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab);
        TextView group = (TextView) main.findViewById(R.id.textView);
        System.out.println("MainActivity shows tabs " + tabs.getTabAt(0).getText() + " / "
                + tabs.getTabAt(1).getText() + ", group " + group.getText());
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.lamp), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.fan), tabs.getTabAt(1).getText().toString());
        assertEquals(main.getString(R.string.group_name_1), group.getText().toString());
    }
}
