package de.galnetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.galnetia.activities.MainActivity;
import de.galnetia.data.Spot;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: starts the app in its host with the backend stand-in, lets the
 * online load finish, writes a picture of the main screen to target/main-screen.png and prints
 * the spots that the map shows and the news alert's title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.startOnline();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        for (Spot spot : activity.getCurrentlyShownSpots()) {
            System.out.println("Spot on the map: " + spot.title);
        }
        System.out.println("News alert: " + AppHost.latestDialogTitle());
    }
}
