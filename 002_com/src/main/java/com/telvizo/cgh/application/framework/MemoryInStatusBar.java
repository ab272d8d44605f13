/*
 * The constructor only builds the bar, the button and the timer. startTimer places the bar and
 * button on the panel and starts refreshing, and stopTimer removes them, restores the bevel border
 * and stops the timer. Each tick measures usage against the heap currently allocated to the JVM,
 * not the maximum it may grow to.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.components.ImageResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A status bar panel that shows the JVM heap usage in a progress bar, refreshed
 * every 1.5 seconds, with a button to request garbage collection.
 * A tool tip shows the used and total memory in MB.
 */
public class MemoryInStatusBar extends JPanel
{
    JProgressBar _progressbar;
    JButton _gcBtn;

    Timer _timer = null;

    /**
     * Shown only while stopped; startTimer replaces it with no border.
     */
    private static Border _border = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.gray,Color.lightGray);

    public MemoryInStatusBar()
    {
        setLayout(new BorderLayout(0,0));

        createProgressBar();
        createGCcollector();

        _timer = new Timer(1500,new ActionListener()  {
            @Override
			public void actionPerformed(ActionEvent e)
            {
    		    Runtime s_runtime = Runtime.getRuntime();
                // totalMemory is the heap allocated now, so the percentage is relative to that and
                // can fall when the heap grows.
                long maxMemory = s_runtime.totalMemory();
                long used=maxMemory-s_runtime.freeMemory();
                // Shifting right by 20 turns bytes into whole megabytes, rounding down; a heap
                // under 1 MB makes max 0, and the division below then throws.
                long max=maxMemory>> 20;
                long usage = used >> 20;

                _progressbar.setString(usage+"M of "+max+"M");
                _progressbar.setToolTipText("Memory Usage:"+usage+"MB of "+max+"MB");

                // For example, with 512 MB total and 128 MB free, used is 384 and 100*384/512
                // gives 75, which paints the bar orange.
                int memusage=Integer.parseInt(""+((100*usage)/max));
                // Up to 50 percent paints green, 51 to 90 orange, and above 90 red.
                if(memusage<=50){
                	_progressbar.setForeground(new Color(155,190,90));
                } else if(memusage>50&&memusage<=90)
                {
                    _progressbar.setForeground(new Color(255,135,15));
                }
                else
                {
                    _progressbar.setForeground(new Color(245,38,33	));
                }

                _progressbar.setValue(memusage);
            }
        });

        _timer.setRepeats(true);
        // The first refresh comes 500 ms after start and then every 1500 ms.
        _timer.setInitialDelay(500);
    }

    public void startTimer()
    {
        add(_progressbar,BorderLayout.CENTER);
        add(_gcBtn,BorderLayout.EAST);
        setBorder(null);
        _timer.start();
    }

    public void stopTimer()
    {
        remove(_progressbar);
        remove(_gcBtn);
        setBorder(_border);
        _timer.stop();
    }

    private void createProgressBar()
    {
        _progressbar = new JProgressBar(0,100)
                {
            @Override
			public Point getToolTipLocation(MouseEvent e)
                    {
                        // Puts the tool tip three quarters across and a third down from the top,
                        // over the component instead of under the cursor.
                        return new Point(getWidth()*3/4,getHeight()/3);
                    }
                };

        _progressbar.setBorderPainted(false);
        _progressbar.setOpaque(false);
        
        // Bold at two points smaller than the default, so the text fits the thin bar.
        _progressbar.setFont(new Font(_progressbar.getFont().getName(),Font.BOLD, _progressbar.getFont().getSize()-2));
        _progressbar.setStringPainted(true);
        _progressbar.setString("");
        _progressbar.setValue(0);

        // Each value change repaints at once instead of waiting for the repaint queue.
        _progressbar.addChangeListener(new ChangeListener()
        {
            @Override
			public void stateChanged(ChangeEvent e)
            {   
                paintImmediately(MemoryInStatusBar.this.getBounds());
            }
        });
        
    }

    private void createGCcollector()
    {
        _gcBtn = new JButton()
        {
         @Override
		public Point getToolTipLocation(MouseEvent e)
            {
                return new Point(getWidth()*3/4,getHeight()/3);
            }
        };
        _gcBtn.setToolTipText("Free Memory");
        _gcBtn.setRolloverEnabled(true);
      ImageIcon garbCollIcon = new ImageIcon(
      ImageResource.class.getResource("trashbin.jpg"));
        _gcBtn.setIcon(garbCollIcon);
        _gcBtn.setFocusPainted(false);
        _gcBtn.setContentAreaFilled(false);
        
        _gcBtn.setBorder( BorderFactory.createEmptyBorder( ) );
        _gcBtn.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                // Only asks the JVM to collect; the next tick shows whatever memory was actually
                // freed.
                Runtime.getRuntime().gc(); // Garbage collection. Hope some memory is freed off
                // Moving focus away leaves the button without a focus outline after the click.
                _gcBtn.transferFocus();
            }
        });
    }

    /**
     * Shows the component alone in a small frame; if the look and feel cannot be set, the
     * exception is swallowed and the default is kept.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel("de.centigrade.bizlaf.BizLookAndFeel");
        }
        catch(Exception e)
        {
        }

        JFrame frame = new JFrame();
        frame.add(new MemoryInStatusBar());
        frame.setSize(150, 50);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

}
