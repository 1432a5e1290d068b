package host;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start command (see README): runs the app under Robolectric as Android would, on the audio
 * files of the folder given as -Dmusic=DIR, then prints what the screen shows and saves a PNG of
 * the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File[] files = new File(System.getProperty("music", "music")).listFiles(File::isFile);
        Device.install(files == null ? new File[0] : files);
        Device.grantStorage();
        Device.service(Class.forName("com.elvarel.media.music.pservices.MusicService").asSubclass(Service.class));
        Activity activity = Device.launch();
        Device.settle(8000);

        View root = activity.getWindow().getDecorView();
        List<String> texts = Device.visibleTexts(root);
        System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : texts) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== window saved as " + png.getAbsolutePath());
    }
}
