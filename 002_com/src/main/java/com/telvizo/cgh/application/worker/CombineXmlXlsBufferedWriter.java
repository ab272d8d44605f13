/*
 * Fans out every writer call to an array of CustomBufferedWriter instances, so one caller can
 * drive several output writers in step. Each overridden method loops over the array in index order
 * and passes the same arguments to each non-null entry. For most I/O methods, an IOException from
 * one writer is logged as a CGHException with code 1000 and the loop moves on. The remaining
 * writers still get the call, and the caller sees no exception. The snp_writeArrayName,
 * snp_writeSetting and snp_close methods let an IOException escape instead, which skips the
 * writers after the failing one.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.exception.CGHException;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/*
 * This class is used to redirect input message to xml and xls Buffer.
 */
public class CombineXmlXlsBufferedWriter extends CustomBufferedWriter
{
  /**
   * Held by reference as passed to the constructor; null entries are skipped by every forwarding
   * loop, but a null array makes every method throw NullPointerException.
   */
  private CustomBufferedWriter[] customWriters = null;
  private static Logger objLogger = Logger.getLogger(CombineXmlXlsBufferedWriter.class.getName());

  /**
   * Stores the caller's array itself, so later changes to its elements, by the caller or through
   * getWriters, change which writers receive calls.
   */
  public CombineXmlXlsBufferedWriter(CustomBufferedWriter[] cbw)
  {
    customWriters = cbw;
  }

  /**
   * The flag setters and flush declare no checked exception, so their loops have no catch; a
   * runtime exception from one writer stops the loop.
   */
  @Override
  void setAnyAbr(boolean isAnyAbr)
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        customWriters[i].setAnyAbr(isAnyAbr);
  }

  /**
   * Returns the live array, not a copy; replacing or nulling an entry alters later forwarding.
   */
  public CustomBufferedWriter[] getWriters()
  {
    return customWriters;
  }


  @Override
  public void write(String msg) throws IOException
  {
    // Each writer's failure is caught inside the loop, so a write that fails at index 0 still
    // reaches index 1; runtime exceptions are not caught and end the loop.
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].write(msg);
        }
        catch (IOException e)
        {
          // The failure is only logged, so write never throws IOException to its caller even
          // though it declares it.
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  public void close() throws IOException
  {
    // Closing continues past a writer whose close fails, so one broken stream does not leave the
    // others unclosed.
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].close();
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeAberration(String[] rowData) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeAberration(rowData);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeArrayName(String arrayId, String fileName) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeArrayName(arrayId, fileName);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeHeader(String[] columnName) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeHeader(columnName);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeParameter(HashMap<String, String> parameterList) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeParameter(parameterList);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeSetting(HashMap<String, String> settingList) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeSetting(settingList);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeTitle(String title) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeTitle(title);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  public void flush()
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        customWriters[i].flush();
  }

  @Override
  void closeWithoutTag() throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].closeWithoutTag();
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  void writeEndAberrationsAndChromosome() throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeEndAberrationsAndChromosome();
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  @Override
  public void writeChromosomesElement() throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeChromosomesElement();
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  /**
   * Passes isGainAberration unchanged to each writer's two-argument writeAberration, a separate
   * call from the single-argument overload above.
   */
  @Override
  void writeAberration(String[] rowData, boolean isGainAberration) throws IOException
  {

    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].writeAberration(rowData, isGainAberration);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }

  }

  @Override
  void setAnySNP(boolean b)
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        customWriters[i].setAnySNP(b);
  }

  /**
   * Unlike the other write methods there is no catch here: an IOException from one writer
   * propagates at once and the writers at higher indexes are not called.
   */
  @Override
  void snp_writeArrayName(String arrayId, String fileName) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        customWriters[i].snp_writeArrayName(arrayId, fileName);
  }

  @Override
  void snp_writeSetting(HashMap<String, String> settingList) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        customWriters[i].snp_writeSetting(settingList);
  }

  /**
   * As in snp_writeArrayName, a failing snp_close leaves the later writers' snp_close uncalled.
   */
  @Override
  void snp_close() throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        customWriters[i].snp_close();
  }

  @Override
  void snp_writeInterval(String[] rowData) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].snp_writeInterval(rowData);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }

  /**
   * Both strings are passed unchanged to every writer; failures are logged per writer, as in
   * write.
   */
  @Override
  void setNewStream(String str, String str1) throws IOException
  {
    for (int i = 0; i < customWriters.length; i++)
      if (customWriters[i] != null)
        try
        {
          customWriters[i].setNewStream(str, str1);
        }
        catch (IOException e)
        {
          objLogger.error(new CGHException(1000, e).toString());
        }
  }
}
