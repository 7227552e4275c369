// Stand-in for Nokia's DirectGraphics, which no registry serves: only the call the game makes.
package com.nokia.mid.ui;

public interface DirectGraphics {

    // Fills the polygon in argbColor, whose top byte is the alpha blended over what is drawn.
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
