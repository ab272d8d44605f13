package com.telvizo.cgh.ui.components.graphicComponents;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, away from the event dispatch
 * thread, and then finished() on the event dispatch thread. start() begins the
 * work; get() waits for and returns the value construct() gave.
 */
public abstract class SwingWorker
{
    private Object value;
    private Thread thread;

    /**
     * The work to do off the event dispatch thread; its result is what get()
     * returns.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread once construct() has returned.
     */
    public void finished()
    {
    }

    /**
     * Synchronized, so a value set on the worker thread is visible to the thread calling get().
     */
    protected synchronized Object getValue()
    {
        return value;
    }

    private synchronized void setValue(Object x)
    {
        value = x;
    }

    public SwingWorker()
    {
        final Runnable doFinished = new Runnable()
        {
            public void run()
            {
                finished();
            }
        };

        Runnable doConstruct = new Runnable()
        {
            public void run()
            {
                try
                {
                    setValue(construct());
                }
                finally
                {
                    // Cleared in finally, so get() stops waiting even when construct() throws. In
                    // that case the value stays null.
                    synchronized (SwingWorker.this)
                    {
                        thread = null;
                    }
                }
                // Reached only when construct() returned normally. If it throws, finished() is
                // never called.
                SwingUtilities.invokeLater(doFinished);
            }
        };

        // Created but not started. Calling start() again while the work runs fails in
        // Thread.start. After the work ends, the thread is null and start() does nothing.
        thread = new Thread(doConstruct);
    }

    public void start()
    {
        Thread t;
        synchronized (this)
        {
            t = thread;
        }
        if (t != null)
        {
            t.start();
        }
    }

    /**
     * Only sets the interrupt flag. construct() has to check the flag for this to stop the work.
     */
    public void interrupt()
    {
        Thread t;
        synchronized (this)
        {
            t = thread;
        }
        if (t != null)
        {
            t.interrupt();
        }
    }

    /**
     * Waits until construct() has returned, and gives its value (null when the
     * work was not started or the waiting thread is interrupted).
     */
    public Object get()
    {
        while (true)
        {
            Thread t;
            synchronized (this)
            {
                t = thread;
            }
            // An unstarted thread is not alive, so get() returns at once with null.
            if (t == null || !t.isAlive())
            {
                return getValue();
            }
            try
            {
                // After join, the loop re-reads the thread before returning the value.
                t.join();
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored so the caller still sees the interrupt.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
