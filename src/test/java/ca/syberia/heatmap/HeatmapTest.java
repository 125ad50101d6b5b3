/*
 * Checks that a heat map drawn from two weighted points is written as a PNG of the requested 120
 * by 80 size: opaque red at the full-weight point, partly transparent at the half-weight point and
 * fully transparent far from both.
 */
package ca.syberia.heatmap;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

public class HeatmapTest {

  @Test
  public void drawsAPng() throws Exception {
    String fileName = File.createTempFile("heat", ".png").getPath();
    new Heatmap(120, 80, 10, 1.0f, Arrays.asList(new HeatPoint(20, 20, 1.0f), new HeatPoint(60, 40, 0.5f))).writeImage(fileName);
    BufferedImage image = ImageIO.read(new File(fileName));
    assertEquals(120, image.getWidth());
    assertEquals(80, image.getHeight());
    int hot = image.getRGB(20, 20);
    // The hex pixel is the failure message; alpha comes from the top byte, red from bits 16 to 23
    // and blue from the low byte.
    assertTrue(Integer.toHexString(hot), hot >>> 24 > 250 && (hot >> 16 & 0xFF) == 255 && (hot & 0xFF) < 60);
    assertEquals(190, image.getRGB(60, 40) >>> 24);
    assertEquals(0, image.getRGB(110, 5) >>> 24);
  }
}
