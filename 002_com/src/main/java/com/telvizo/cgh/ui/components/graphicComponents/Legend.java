/*
 * Draws a small color key pinned near the top-left corner of the parent plot's visible area, and
 * maps data values to colors for that plot. setColorRange must run first: until then drawLegend
 * draws nothing and getColorGradient throws. Range 0 supplies the left end and the middle value,
 * and range 1 the right end. A value outside the saturation limits gets its range's plain color; a
 * value inside them gets that color with an alpha that changes across the range. Right-clicking
 * the plot opens a menu that edits the symmetric saturation limit and then forces a repaint.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class Legend
{
    XYPlot _parent;
    RangeAndColor[] _colorRange;
    /**
     * Legend bar box: 100 pixels wide, with height 13 used only for the label baseline. x and y
     * are reset on every draw.
     */
    Rectangle lb = new Rectangle( 10, 1, 100, 13 );
    /**
     * Bottom y of the color bar and the tick lines.
     */
    int maxY = 6;
    double saturationMax;
    double saturationMin;
    /**
     * Pixel x of the two saturation markers, at one quarter and three quarters of the bar width.
     */
    int saturationMaxX;
    int saturationMinX;

    public Legend( XYPlot parent )
    {
        _parent = parent;
        _parent.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                // Only a right click or the platform's popup trigger opens the menu.
                if ( !SwingUtilities.isRightMouseButton( e ) )
                {
                    if ( !e.isPopupTrigger() )
                    {
                        return;
                    }
                }

                showPopup( e );
            }
        } );
    }

    protected void showPopup( MouseEvent e )
    {
        JMenuItem saturationMenu = new JMenuItem( CGHMessages.getMessage( 20084 ) );
        saturationMenu.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e_ )
            {
                editSaturationValue();
            }
        } );

        JPopupMenu pMenu = new JPopupMenu();
        pMenu.add( saturationMenu );
        // The menu opens at the click point in the plot's coordinates.
        pMenu.show( _parent, e.getPoint().x, e.getPoint().y );
    }

    public void editSaturationValue()
    {
        String val;

        // Keeps asking until the user enters a valid value or cancels.
        while ( true )
        {
            val = CGHJOptionPane.showInputDialog( CGHMessages.getMessage( 20084 ),
                                                  Double.toString( saturationMax ) );

            // Cancel leaves both saturation limits unchanged.
            if ( val == null )
            {
                return;
            }

            try
            {
                double value = Double.parseDouble( val.toString() );
                // The magnitude must lie strictly between 0 and range 1's max. With max 2, "-1.5"
                // gives limits -1.5 and 1.5, while "0" or "3" shows the error and asks again.
                if ( ( Math.abs( value ) < _colorRange[1].max ) && ( Math.abs( value ) > 0 ) )
                {
                    saturationMax = Math.abs( value );
                    // The minimum is the negated magnitude, which keeps the limits symmetric
                    // around zero.
                    saturationMin = Math.abs( value );
                    saturationMin = saturationMin * ( -1 );
                    _parent.compulsoryRepaint();
                    return;
                }
            }catch(NumberFormatException oEx)
            {
                // Not a number; the error below is shown
            }

            // Value is not a number, zero or out of range
            CGHMessageBox.showError( 20085 );
        }
    }

    public void setColorRange( RangeAndColor rgbList[] )
    {
        if ( rgbList == null )
        {
            // Null and single-entry arrays are rejected because the code reads indexes 0 and 1
            // directly.
            throw new NullPointerException( "No color specified" );
        }
        if ( rgbList.length < 2 )
        {
            throw new ArrayIndexOutOfBoundsException( "ColorAndRange array length should be atleast two" );
        }

        _colorRange = rgbList;

        // Saturation starts halfway to each end of the range
        saturationMin = rgbList[0].min / 2;
        // Example: ranges [-2,0] and [0,2] give limits -1 and 1.
        saturationMax = rgbList[1].max / 2;

        // With the default box at x 10, the markers sit at x 35 and 85.
        saturationMinX = lb.x + ( lb.width ) / 4;
        saturationMaxX = lb.x + ( ( lb.width ) * 3 ) / 4;
    }

    public void drawLegend( Graphics2D g )
    {
        if ( _colorRange == null )
        {
            return;
        }
        // Re-anchors the bar to the scrolled viewport so it stays visible.
        updateCoOrdidantes();

        g.setPaint( new GradientPaint( lb.x, lb.y + 1, getColorGradient( _colorRange[0].min ), saturationMinX,
                                       lb.y + 1, getColorGradient( saturationMin ) ) );
        // Four gradient segments: range 0's min to the lower limit, the lower limit to range 0's
        // max, range 1's min to the upper limit, and the upper limit to range 1's max. Their
        // height is (5+1)/2 = 3 pixels.
        g.fillRect( lb.x, lb.y + 1, lb.width / 4, ( maxY - lb.y + 1 ) / 2 );

        g.setPaint( new GradientPaint( saturationMinX, lb.y + 1, getColorGradient( saturationMin ), lb.x + lb.width
                                                                                                   / 2, lb.y + 1,
                                       getColorGradient( _colorRange[0].max ) ) );
        g.fillRect( saturationMinX, lb.y + 1, lb.width / 2, ( maxY - lb.y + 1 ) / 2 );

        // getColorGradient picks the first range that contains a value, so a boundary shared by
        // both ranges would resolve to range 0. The 0.001 offset samples range 1 instead.
        g.setPaint( new GradientPaint( lb.x + lb.width / 2, lb.y + 1, getColorGradient( _colorRange[1].min + 0.001 ),
                                       saturationMaxX, lb.y + 1, getColorGradient( saturationMax ) ) );
        g.fillRect( lb.x + lb.width / 2, lb.y + 1, lb.width / 4, ( maxY - lb.y + 1 ) / 2 );

        g.setPaint( new GradientPaint( saturationMaxX, lb.y + 1, getColorGradient( saturationMax ), lb.x + lb.width,
                                       lb.y + 1, getColorGradient( _colorRange[1].max ) ) );
        g.fillRect( saturationMaxX, lb.y + 1, lb.width / 4, ( maxY - lb.y + 1 ) / 2 );

        g.setColor( Color.black );

        // Ticks at the left end, middle and right end of the bar.
        g.drawLine( lb.x, lb.y, lb.x, maxY );
        g.drawLine( lb.x + lb.width / 2, lb.y, lb.x + lb.width / 2, maxY );
        g.drawLine( lb.x + lb.width, lb.y, lb.x + lb.width, maxY );

        g.setColor( Color.black );

        // The saturation markers run one pixel lower than the other ticks.
        g.drawLine( saturationMinX, lb.y, saturationMinX, maxY + 1 );
        g.drawLine( saturationMaxX, lb.y, saturationMaxX, maxY + 1 );

        String negMax = Double.toString( _colorRange[0].min );
        // Labels are cut to a few characters: -2.0 becomes "-2." and -12.5 becomes "-12.".
        if ( negMax.length() > 4 )
        {
            negMax = negMax.substring( 0, 4 );
        }else
        {
            negMax = negMax.substring( 0, 3 );
        }

        String negSat = Double.toString( saturationMin );
        // Here a 4-character value is kept whole, so -1.0 stays "-1.0".
        if ( negSat.length() >= 4 )
        {
            negSat = negSat.substring( 0, 4 );
        }else
        {
            negSat = negSat.substring( 0, 3 );
        }

        // The remaining labels keep three characters, so 0.0, 1.5 and 2.0 print as they are.
        String zero = Double.toString( _colorRange[0].max ).substring( 0, 3 );

        String possat = Double.toString( saturationMax ).substring( 0, 3 );
        String posMax = Double.toString( _colorRange[1].max ).substring( 0, 3 );

        g.setFont( new Font( "SansSerif", Font.PLAIN, 9 ) );

        // Labels sit on a baseline 13 pixels below the bar's top, starting at each tick's x.
        g.drawString( negMax, lb.x, lb.y + lb.height );
        g.drawString( negSat, saturationMinX, lb.y + lb.height );
        g.drawString( zero, lb.x + lb.width / 2, lb.y + lb.height );
        g.drawString( possat, saturationMaxX, lb.y + lb.height );
        g.drawString( posMax, lb.x + lb.width, lb.y + lb.height );
    }

    private void updateCoOrdidantes()
    {
        Rectangle visibleRect = _parent.getVisibleRect();
        // Offsets of 10 and 1 pixels from the visible top-left corner, with the bar bottom 6
        // pixels down.
        lb.x = visibleRect.x + 10;
        lb.y = visibleRect.y + 1;
        maxY = visibleRect.y + 6;

        saturationMinX = lb.x + ( lb.width ) / 4;
        saturationMaxX = lb.x + ( ( lb.width ) * 3 ) / 4;
    }

    public Color getColorGradient( double value )
    {
        if ( _colorRange == null )
        {
            throw new NullPointerException( "No color legend specified in the Legend for class " + _parent.toString() );
        }
        // Ranges are checked in order with inclusive bounds, and the first match wins.
        for ( int i = 0; i < _colorRange.length; i++ )
        {
            RangeAndColor rnc = _colorRange[i];
            if ( value >= rnc.min && value <= rnc.max )
            {
                // Values outside the saturation band get the range color as it is.
                if ( value < saturationMin || value > saturationMax )
                {
                    return rnc.color;
                }
                int shade = 255;
                if ( rnc.min < 0 )
                {
                    // Example: for range [-2,0] with limit -1, the value -0.5 gives 255*0.5/1 =
                    // 127. For range [0,2] with limit 1, the value 0.5 also gives 127.
                    shade = (int)( ( ( shade * ( value - saturationMin ) ) / ( rnc.max - saturationMin ) ) );
                }else
                {
                    shade = (int)( ( ( shade * ( value - rnc.min ) ) / ( saturationMax - rnc.min ) ) );
                }
                if ( rnc.min < 0 )
                {
                    // On a range with a negative minimum the alpha is inverted, so it is 255 at
                    // the lower limit and 0 at the range max; -0.5 ends at 128.
                    shade = 255 - shade;
                }
                // Keeps the range's RGB and uses the shade as alpha, so weak values let the
                // background show through.
                return new Color( rnc.color.getRed(), rnc.color.getGreen(), rnc.color.getBlue(), shade );
            }
        }
        // A value in no range gets the parent's background color, so it does not stand out.
        return _parent.getBackground();
    }
}
