/*
 * Drives the about screen and the help detail screen under Robolectric. It checks the version text
 * and that the help row starts DetailActivity. It checks that the help pictures follow the stored
 * language and that each back button finishes its screen. The detail screen is built twice from
 * one captured intent, before and after the language is changed.
 */
package com.zenvabex.lamp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvabex.lamp.activity.about.AboutActivity;
import com.zenvabex.lamp.activity.about.DetailActivity;
import com.zenvabex.lamp.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen shows the version and opens the help pictures. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    @Before
    public void setUp() {
        TestSupport.readyPhone();
    }

    /**
     * Returns the drawable resource that the view's background was created from, read through the
     * background's shadow, so pictures are compared by resource id.
     */
    private static int picture(DetailActivity detail, int id) {
        return shadowOf(detail.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aboutShowsVersionAndHelpShowsPicturesOfTheLanguage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text is the localized version label, then a space and 3.4.
        assertEquals(about.getString(R.string.version) + " 3.4",
                ((TextView) about.findViewById(R.id.textview_version)).getText().toString());

        about.findViewById(R.id.linearlayout_help).performClick();
        Intent help = TestSupport.nextStarted(about);
        assertEquals(DetailActivity.class.getName(), help.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, help).setup().get();
        assertEquals(R.drawable.img_lamp_page_en, picture(detail, R.id.img_lamp_page));
        assertEquals(R.drawable.img_fan_page_en, picture(detail, R.id.img_fan_page));
        assertEquals(R.drawable.img_menu_page_en, picture(detail, R.id.img_menu_page));
        detail.findViewById(R.id.imageview_about_back).performClick();
        assertTrue(detail.isFinishing());

        // Only the stored language changes, and the same help intent is replayed, so any change in
        // pictures comes from the language.
        DeviceUtil.setLanguage(RuntimeEnvironment.getApplication(), "zh");
        DetailActivity zh = Robolectric.buildActivity(DetailActivity.class, help).setup().get();
        // In Chinese the pictures are the resources without the _en suffix.
        assertEquals(R.drawable.img_lamp_page, picture(zh, R.id.img_lamp_page));
        assertEquals(R.drawable.img_menu_page, picture(zh, R.id.img_menu_page));

        about.findViewById(R.id.imageview_about_back).performClick();
        assertTrue(about.isFinishing());
    }
}
