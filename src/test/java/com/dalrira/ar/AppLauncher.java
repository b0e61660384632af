/*
 * Runs the app once under Robolectric and reports what it shows, asserting nothing. A Phone starts
 * MainActivity and gets a GPS fix at the point given by the start.lat and start.lon system
 * properties, or at Phone.LAT and Phone.LON when they are unset. It is then held facing north and
 * drawn, and the picture goes to target/start.png. Finally each visible non-empty text and each
 * place, with its distance and screen position, is printed.
 */
package com.dalrira.ar;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dalrira.ar.lib.data.DataHandler;
import com.dalrira.ar.lib.marker.LocalMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README: mvn test -Pstart). Robolectric stands in for the phone: this does the phone's part and
 * no more, then shows what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        double lat = Double.parseDouble(System.getProperty("start.lat", String.valueOf(Phone.LAT)));
        double lon = Double.parseDouble(System.getProperty("start.lon", String.valueOf(Phone.LON)));
        Phone phone = new Phone().start();
        // The 3 s on the looper give the first search time to bring its places.
        phone.fix(lat, lon).idle(3000);
        for (int i = 0; i < 3; i++) {
            phone.heading(0);
        }
        phone.idle(3000);
        // The screenshot comes from the second draw; this first one only runs an AR frame.
        phone.draw();
        Bitmap screen = phone.draw();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        for (TextView text : Phone.find(phone.root(), TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println("text: " + text.getText());
            }
        }
        DataHandler places = phone.layer().getArViewHelper().getDataHandler();
        for (int i = 0; i < places.getMarkerCount(); i++) {
            LocalMarker marker = (LocalMarker) places.getMarker(i);
            System.out.printf("place: %s, %.0f m, %s%n", marker.getTitle(), marker.getDistance(),
                    marker.isVisible() ? String.format("drawn at %.0f, %.0f", marker.cMarker.x, marker.cMarker.y)
                            : "not in view");
        }
    }
}
