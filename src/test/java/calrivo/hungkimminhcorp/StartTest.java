/*
 * Checks that launching the app passes from SplashHubs to RandomCode, both when the hub list is
 * served and when the request fails.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
    }

    @Test
    public void launcherOpensRandomCodeWithTheServedHubs() throws Exception {
        Activity splash = AppHost.launch();
        assertEquals(SplashHubs.class, splash.getClass());
        Activity next = AppHost.next(10000);
        assertEquals(RandomCode.class, next.getClass());
        // Gives the served hub list time to load before the screen's text is read.
        AppHost.settle(500);
        String shown = AppHost.shows(next);
        assertTrue(shown, shown.contains("Thư viện Sách Nói"));
        assertTrue(shown, shown.contains("Báo Thiếu Nhi"));
    }

    @Test
    public void launcherOpensRandomCodeWhenTheHubListFailsOrGetsAServerError() throws Exception {
        // Status 0 stands for a dropped connection and 500 for a server error, both set up through
        // HubsTest.failingBackend.
        for (int status : new int[]{0, 500}) {   // the connection drops; the server answers an error
            AtomicInteger asked = new AtomicInteger();
            WebServicesRetrofix.URL = HubsTest.failingBackend(status, null, asked);
            AppHost.launch();
            assertEquals(RandomCode.class, AppHost.next(10000).getClass());
            // asked counts the requests the failing backend received and is then checked by
            // HubsTest.assertAskedNoMore.
            HubsTest.assertAskedNoMore(asked);
        }
    }
}
