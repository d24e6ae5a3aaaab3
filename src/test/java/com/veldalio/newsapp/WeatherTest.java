package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

/** Job 17: the right panel's weather, for the device's location, from the server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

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
        assertEquals(1, host.server.count("/util/wthrAndLocNew?version=1.0&location=31.23%2C121.47"));

        // a weather younger than 15 minutes is shown again without asking the server
        host.click(R.id.btnViewWeather);
        assertTrue(AppHost.texts(frame).contains("Shanghai"));
        assertEquals(1, host.server.count("location=31.23%2C121.47"));
    }
}
