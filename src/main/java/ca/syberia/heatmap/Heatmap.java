/*
 * Renders a heat map image in two passes that the constructor runs in order. First every point is
 * painted onto a transparent canvas as a radial gradient whose alpha fades from intensity*255 at
 * its centre to 0 at the radius, so overlapping spots build up alpha. Then colorize runs that
 * alpha mask through HeatmapFilter, which turns each alpha into a palette colour and a reshaped
 * opacity, and draws the result back into m_image. writeImage saves whatever m_image holds as PNG.
 */
package ca.syberia.heatmap;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RadialGradientPaint;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class Heatmap
{
    private static final int MAX_RGB = 255;
    private final BufferedImage m_image;
    private final int m_radius;

    public Heatmap(int width, int height, int radius, float alpha, List<HeatPoint> heatPoints)
    {
        m_radius = radius;
        // The alpha channel of this image carries the intensity mask that the filter later reads.
        m_image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        createIntensityMask(heatPoints);
        // Must follow the mask pass, because the filter derives colour only from the alpha drawn
        // there.
        colorize(alpha);
    }

    public void writeImage(String fileName) throws IOException
    {
      ImageIO.write(m_image, "png", new File(fileName));
    }

    private void createIntensityMask(List<HeatPoint> heatPoints)
    {
        Graphics2D g2d = m_image.createGraphics();
        // Alpha 0 everywhere marks empty pixels, which filterRGB passes through unchanged.
        g2d.setColor(new Color(MAX_RGB, MAX_RGB, MAX_RGB, 0));
        g2d.fillRect(0, 0, m_image.getWidth(), m_image.getHeight());

        for (HeatPoint heatPoint : heatPoints)
        {
            // The default SrcOver composite adds overlapping spots: two centres of alpha 127 give
            // about 127 + 127*(128/255), roughly 190.
            drawHeatPoint(g2d, heatPoint, m_radius);
        }
        g2d.dispose();
    }

    private void drawHeatPoint(Graphics2D g2d, HeatPoint heatPoint, int radius)
    {
        Point2D center = new Point2D.Float(heatPoint.x(), heatPoint.y());
        float[] dist = {0.0f, 1.0f};
        // Intensity must lie within 0..1, or the Color constructor throws
        // IllegalArgumentException; 0.5 gives a centre alpha of 127.
        Color[] colors = { new Color(0, 0, 0, (int)(heatPoint.intensity() * MAX_RGB)), new Color(MAX_RGB, MAX_RGB, MAX_RGB, 0) };
        RadialGradientPaint p = new RadialGradientPaint(center, radius, dist, colors);
        g2d.setPaint(p);
        // The square around the oval is radius*2 wide and centred on the point, so the gradient
        // reaches alpha 0 at the oval's edge.
        g2d.fillOval(heatPoint.x() - radius, heatPoint.y() - radius, radius*2, radius*2);
    }

    private void colorize(float alpha)
    {
        ImageFilter filter = new HeatmapFilter(alpha);
        ImageProducer producer = new FilteredImageSource(m_image.getSource(), filter);
        Image image = Toolkit.getDefaultToolkit().createImage(producer);
        //create a real representation of this filtered image
        Graphics2D g2d = m_image.createGraphics();
        // The filtered result replaces the mask in m_image, which is what writeImage saves.
        g2d.setComposite(AlphaComposite.Src);
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
    }

    static class HeatmapFilter extends RGBImageFilter
    {
        private static final int LOW_BYTE_MASK = 0xFF;
        private static final int RGB_MASK = 0x00FFFFFF;
        private static final int ALPHA_SHIFT = 24;
        /**
         * One entry per alpha value; index 255 - alpha therefore stays within 0..254, since alpha
         * 0 returns early.
         */
        private static final int NUM_COLORS = 256;

        /**
         * Static, and rebuilt with identical values by every filter constructed.
         */
        private static Color[] m_palette;

        private final float m_alpha;

        public HeatmapFilter(float alpha)
        {
            // Lets RGBImageFilter filter an indexed image's colour table instead of each pixel,
            // which is valid because filterRGB ignores x and y.
            canFilterIndexColorModel = true;
            m_palette = generatePalette(NUM_COLORS);
            m_alpha = alpha;
        }

        private static Color[] generatePalette(int n)
        {
            Color[] cols = new Color[n];
            for (int i = 0; i < n; i++)
            {
                // Hue runs from 0 at index 0 up to about 0.663 at index 255, so full alpha maps to
                // hue 0 and faint alpha toward 0.66.
                cols[i] = Color.getHSBColor(((float)i / n) * 0.666f, 0.85f, 1.0f);
            }
            return cols;
        }

        @Override
        public int filterRGB(int x, int y, int rgb)
        {
            //get alpha component
            int alpha = (rgb >> ALPHA_SHIFT) & LOW_BYTE_MASK;

            if (alpha == 0)
            {
                // Keeps the transparent background untouched.
                return rgb;
            }

            //get color index
            int index = MAX_RGB - alpha;

            //scale alpha along an inverted parabola of the intensity
            alpha = (int)(MAX_RGB * m_alpha * (1.0 - Math.pow((1.0 * alpha / MAX_RGB) - 1.0, 2)));

            // Drops the palette's opaque alpha and ORs in the scaled one. Example with m_alpha 1:
            // alpha 128 gives index 127 and 255*(1-(128/255-1)^2) = 191.
            return (m_palette[index].getRGB() & RGB_MASK) | (alpha << ALPHA_SHIFT);
        }
    }
}
