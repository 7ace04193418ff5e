/*
 * Checks how the main screen chooses between local media files. With only an image in midia_local,
 * the ImageView shows it and the video view is GONE. After a video file is added, reloading the
 * main fragment flips both visibilities. Permissions are granted and the image written before the
 * activity starts, because the visibility checks run right after setup.
 */
package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Job 9: imagem.png in midia_local is shown on the main screen; once video.mp4 is there too, the
 * main screen's reload plays the video instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiaLocalTest {

    @Test
    public void localImageShownThenVideoAfterReload() throws Exception {
        TvTestSupport.concedePermissoes();
        // A 32 by 18 black PNG; its width of 32 is what identifies it on the screen below.
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", AppConfiguracaoGeral.getLocalImage());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView imagem = activity.findViewById(R.id.imagem);
        View video = activity.findViewById(R.id.video);

        assertEquals(View.VISIBLE, imagem.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(imagem.getDrawable() instanceof BitmapDrawable);
        assertEquals(32, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth());

        // Four bytes are enough: the checks that follow look only at which view is visible, not at
        // playback.
        Files.write(AppConfiguracaoGeral.getLocalVideo().toPath(), new byte[]{0, 0, 0, 24});
        activity.getFragmentMain().reload();

        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, imagem.getVisibility());
    }

}
