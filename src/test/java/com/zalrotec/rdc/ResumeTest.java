package com.zalrotec.rdc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Test
    public void eachStoredPageReopensItsScreen() {
        Class<?>[] screens = {PlantDetails.class, SchedActualDetail.class, ActualDetails.class,
                TransitMixer.class, TransitMixer_Two.class, TransitMixer_three.class,
                TransitMixer_four.class, TransitMixerSix.class, Complete.class};
        Context context = RuntimeEnvironment.getApplication();
        for (int page = 1; page <= 9; page++) {
            context.getSharedPreferences("pageno", 0).edit().putInt("page", page).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("page " + page, screens[page - 1].getName(), next.getComponent().getClassName());
        }
    }
}
