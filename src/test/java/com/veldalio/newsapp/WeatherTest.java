/*
 * Tests the right panel's weather, with the device's position supplied through the
 * location.latitude and location.longitude system properties, and the map helper's coordinate
 * format. An unreachable proxy must show the weather error; after the port is restored, one
 * request fetches the weather, and a second view within 15 minutes sends no new request.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.veldalio.utils.ResourceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.List;
import java.util.Locale;

/** Job 17: the right panel's weather, for the device's location, from the server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The location properties are cleared so later tests in the same JVM do not see this position.
     */
    @After
    public void tearDown() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void showsTheWeatherOfTheLocationAndAnErrorWithoutServer() throws Exception {
        AppHost host = new AppHost();
        System.setProperty("location.latitude", "31.23");
        System.setProperty("location.longitude", "121.47");
        String port = System.getProperty("http.proxyPort");
        // Closing the socket right away leaves a port with no listener, so the weather request
        // made at startup fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Activity frame = host.startApp();
        host.click(R.id.showRight);
        assertTrue(AppHost.texts(frame).contains(frame.getString(R.string.app_weather_error)));

        System.setProperty("http.proxyPort", port);
        host.click(R.id.btnViewWeather);
        List<String> texts = AppHost.texts(frame);
        assertTrue(texts.toString(), texts.containsAll(List.of("17", "Cloudy", "Shanghai")));
        // The comma between latitude and longitude is URL-encoded as %2C, and exactly one request
        // is expected.
        assertEquals(1, host.server.count("/util/wthrAndLocNew?version=1.0&location=31.23%2C121.47"));

        // a weather younger than 15 minutes is shown again without asking the server
        host.click(R.id.btnViewWeather);
        assertTrue(AppHost.texts(frame).contains("Shanghai"));
        assertEquals(1, host.server.count("location=31.23%2C121.47"));
    }

    /** The map of a place is opened with its coordinates written with a point, also where the locale writes a comma. */
    @Test
    public void mapOfAPlaceKeepsItsCoordinatesInACommaLocale() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Locale locale = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma; the finally block restores the default
        // locale even if viewMap throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            ResourceHelper.viewMap(activity, 31.23, 121.47, "Shanghai");
        } finally {
            Locale.setDefault(locale);
        }
        Intent map = Shadows.shadowOf(activity).getNextStartedActivity();
        // Six decimals joined by points, as in 31.230000, show the coordinates are formatted
        // independent of the default locale.
        assertEquals("geo:31.230000,121.470000?q=Shanghai", map.getDataString());
    }
}
