/*
 * Checks that AdLanneRoLoader turns an image served over HTTP into a Bitmap by fetching a PNG from
 * a loopback PageServer, and that a URL it cannot parse makes loadImageBitmap return null instead
 * of throwing.
 */
package com.lannero.android.publisher.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import lorvolio.example.com.moneyexchangemy.PageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdLanneRoLoaderTest {

	@Test
	public void loadsAServedPngAsABitmapOfItsSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is built in memory from a 12 by 7 image, so the bytes served and the expected
		// width and height come from one place.
		ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", png);
		try (PageServer server = new PageServer()) {
			server.pages.put("/banner.png", png.toByteArray());

			Bitmap bitmap = new AdLanneRoLoader().loadImageBitmap(server.url("/banner.png"));

			assertEquals(12, bitmap.getWidth());
			assertEquals(7, bitmap.getHeight());
		}
	}

	@Test
	public void malformedUrlGivesNull() {
		assertNull(new AdLanneRoLoader().loadImageBitmap("not a url"));
	}
}
