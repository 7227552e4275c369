// Stand-in for Nokia's DirectUtils, which no registry serves: its DirectGraphics fills polygons
// through MIDP 2.0's Graphics.drawRGB with alpha.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    /**
     * Only fillPolygon exists on what this returns, whereas Nokia's DirectGraphics also offers
     * drawImage, drawPixels and others. Nokia's DirectUtils also has createImage, which is not
     * defined here.
     */
    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
                for (int i = 0; i < nPoints; i++) {
                    left = Math.min(left, xPoints[i] + xOffset);
                    right = Math.max(right, xPoints[i] + xOffset);
                    top = Math.min(top, yPoints[i] + yOffset);
                    bottom = Math.max(bottom, yPoints[i] + yOffset);
                }
                left = Math.max(left, graphics.getClipX());
                top = Math.max(top, graphics.getClipY());
                right = Math.min(right, graphics.getClipX() + graphics.getClipWidth());
                bottom = Math.min(bottom, graphics.getClipY() + graphics.getClipHeight());
                int width = right - left, height = bottom - top;
                if (width <= 0 || height <= 0) {
                    return;
                }
                // Vertices in doubled coordinates, so pixel centres fall on whole numbers.
                int[] xs = new int[nPoints], ys = new int[nPoints];
                for (int i = 0; i < nPoints; i++) {
                    xs[i] = 2 * (xPoints[i] + xOffset);
                    ys[i] = 2 * (yPoints[i] + yOffset);
                }
                int[] rgb = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Even-odd test at the pixel centre.
                        int px = 2 * (left + x) + 1, py = 2 * (top + y) + 1;
                        boolean inside = false;
                        for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                            if ((ys[i] > py) != (ys[j] > py) && px < xs[i] + (long) (xs[j] - xs[i]) * (py - ys[i]) / (ys[j] - ys[i])) {
                                inside = !inside;
                            }
                        }
                        rgb[y * width + x] = inside ? argbColor : 0;
                    }
                }
                graphics.drawRGB(rgb, 0, width, left, top, width, height, true);
            }
        };
    }
}
