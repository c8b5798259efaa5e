package de.zenbenia.gotoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class LauncherTest extends AppTest {

    @Test
    public void startsWithThreeTabsAndTheMapRunning() {
        GoToiletActivity launcher = launch(new Intent());
        assertEquals(3, launcher.getTabWidget().getTabCount());
        assertTrue(launcher.getCurrentActivity() instanceof ToiletMapActivity);
        assertTrue(map(launcher).findViewById(R.id.map) instanceof ToiletMapView);
    }
}
