/*
 * Draws text from a bitmap font sheet, switching to the platform's small bold proportional font
 * when color is 10. glyphIndex maps a character to a cell number in a sheet 26 cells wide.
 * stringWidth sums fixed advances from that mapping. drawText uses both: it shifts x by the
 * measured width for alignment, then draws each glyph by clipping to its 4 by 6 pixel cell.
 * Characters without a cell, including space, draw nothing but still advance 3 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer{
    public static final byte      rowOffsets[] = {0, 26, 52, 78};
    /**
     * Stays null if loading fails, since the constructor only prints the exception.
     */
    public Image      image;
    
    public  TextRenderer()
    {
        try{
        	image = Image.createImage("/images/menu/font.png" );
        }catch(Exception e){ System.out.println( e );}
    }
    
    /**
     * Cells 0-25 hold A-Z, 26-51 a-z and 67-76 the digits; the rest are punctuation and accented
     * letters. Some accented capitals reuse the plain letter's cell, and '#' and '*' share cell
     * 61. Any other character returns -1, e.g. 'b' gives 27 and space gives -1.
     */
    public int glyphIndex( char ch, byte color )
    {
        int index = -1;

        if(ch >= 'A' && ch <= 'Z')
            index = 0 + ch - 65;
        else if(ch >= 'a' && ch <= 'z')
            index = 26 + ch - 97;
        else if(ch >= '0' && ch <= '9')
            index = 67 + ch - 48;
        else
            switch(ch)
            {
            case '!':
                index = 52;
                break;

            case '#':
                index = 61;
                break;

            case '*':
                index = 61;
                break;

            case ',':
                index = 63;
                break;

            case '.':
                index = 65;
                break;

            case ':':
                index = 77;
                break;

            case '<':
                index = 79;
                break;

            case '=':
                index = 80;
                break;

            case '>':
                index = 81;
                break;

            case '?':
                index = 82;
                break;

            case '@':
                index = 83;
                break;

            case '[':
                index = 59;
                break;

            case ']':
                index = 60;
                break;

            case '\u00a1':
                index = 97;
                break;

            case '\u00bf':
                index = 98;
                break;

            case '\u00c0':
                index = 0;
                break;

            case '\u00c4':
                index = 0;
                break;

            case '\u00c8':
                index = 4;
                break;

            case '\u00c9':
                index = 4;
                break;

            case '\u00d6':
                index = 14;
                break;

            case '\u00dc':
                index = 20;
                break;

            case '\u00df':
                index = 99;
                break;

            case '\u00e0':
                index = 88;
                break;

            case '\u00e1':
                index = 92;
                break;

            case '\u00e4':
                index = 84;
                break;

            case '\u00e8':
                index = 90;
                break;

            case '\u00e9':
                index = 94;
                break;

            case '\u00ea':
                index = 101;
                break;

            case '\u00eb':
                index = 87;
                break;

            case '\u00ec':
                index = 91;
                break;

            case '\u00ed':
                index = 95;
                break;

            case '\u00f1':
                index = 100;
                break;

            case '\u00f3':
                index = 96;
                break;

            case '\u00f4':
                index = 103;
                break;

            case '\u00f6':
                index = 86;
                break;

            case '\u00f9':
                index = 89;
                break;

            case '\u00fa':
                index = 93;
                break;

            case '\u00fb':
                index = 102;
                break;

            case '\u00fc':
                index = 85;
                break;

            default:
                break;
            }
        return index;
    }

    /**
     * Uses the bitmap advances even for color 10, e.g. "Hi 5" is 4 + 4 + 3 + 4 = 15.
     */
    public int stringWidth( byte color, String text )
    {
        int w = 0;
        for(int i = 0; i < text.length(); i++)
        {
            int sw = 0;
            char ch = text.charAt(i);
            int glyph = glyphIndex( ch, color );
            if(glyph >= 0)
                sw = 4;
            else
                sw = 3;
            w += sw;
        }

        return w;
    }
    
    public void drawText( Graphics g, byte color, String text, int x, int y, byte alignment )
    {
        // Color 10 draws with the system font and its own anchors; the bitmap layout below is
        // skipped.
        if( color == 10 ) {
        	g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
			// An alignment other than 0, 1 or 2 draws nothing in this branch.
			switch( alignment )
			{
				case 0: //left
					g.drawString( text, x, y, Graphics.TOP | Graphics.LEFT );
       		break;						
				case 1: //center					
					g.drawString( text, x, y, Graphics.TOP | Graphics.HCENTER );
	       	break;			
				case 2: //right
					g.drawString( text, x, y, Graphics.TOP | Graphics.RIGHT );
       		break;			
			}			
			return;			
		}

        // Turns x into the left edge: right alignment subtracts the full width and centring
        // subtracts half. For example, width 15 centred at 60 starts at 53; other values stay
        // left-aligned.
        switch( alignment )
        {
            case 2:
            {
              	x -= stringWidth( color, text );
                break;
            }
            case 1:
            {
        		x -= stringWidth( color, text ) / 2;
    			break;
			}
        }
        for( int i = 0; i < text.length(); i++ )
        {
        	int sw = 0;
			int sh = 0;
			int x0 = 0;
			int y0 = 0;			
			
			char ch = text.charAt( i );			
			int yoffs = 0;
			int glyph = glyphIndex( ch, color );
            if(ch >= 'a' && ch <= 'z' && color > 0)
                yoffs = 0;
            // In colored text, comma and colon sit 2 pixels lower.
            if((ch == ',' || ch == ':') && color > 0)
                yoffs = 2;
            if( glyph >= 0 )
            {
                // Column and row of the cell: 'b' (27) is column 1, row 1, so the sheet is drawn
                // at (x - 4, y - 6).
                x0 = glyph % 26;
                y0 = glyph / 26;
                sw = 4;
                sh = 6;
                // clip to the glyph cell and shift the font sheet so the glyph lands in it
		g.setClip( x, y + yoffs, sw, sh );				
							// The clip stays on the last glyph's cell after the loop, so a caller
							// must set its own clip before drawing anything else.
							g.clipRect( x, y + yoffs, sw, sh );				
							g.drawImage( image, x - x0 * sw, y - y0 * sh + yoffs, Graphics.TOP | Graphics.LEFT );
            } else
                sw = 3;
            // Uses the same advance as stringWidth, so the alignment shift matches the drawn
            // width.
            x += sw;
        }
    }

}
