/*
 * Compresses each configured file through Formatter into a file at the same absolute path with .gz
 * appended, then logs the total elapsed time in seconds.
 */
package com.telvizo.tabix.ui;

import com.telvizo.cgh.liteMultiSampleTriage.model.tabix.Formatter;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class TabixFileWriter {

  private static Logger objLogger = Logger.getLogger(TabixFileWriter.class
      .getName());
  private String[] filePath = null;

  public TabixFileWriter(String[] filePath) {
    this.filePath = filePath;
  }

  /**
   * This method is used to write indexed file
   * along with index file for required file.
   * @throws IOException
   */
  public void writeData() throws IOException {
    objLogger.debug("Started creating necessary files for bed file.....");
    long t1 = System.currentTimeMillis();

    for (String fileName : filePath) {
      File file = new File(fileName);
      // For example, an input of data/a.bed gives an output of the absolute path to data/a.bed
      // followed by .gz.
      File zippedFile = new File(file.getAbsolutePath() + ".gz");

      Formatter bedFormatter = new Formatter();
      // Interrupted and IO failures are printed and swallowed for each file, so the loop still
      // processes the remaining files.
      try {
        bedFormatter.format(file, zippedFile);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    objLogger.debug("Completed creation of (.gz) and (.tbi) files....");
    // Milliseconds are divided by 1000.0, so 2500 ms logs as 2.5.
    objLogger.debug("Total time required : " + ((System.currentTimeMillis() - t1)/ 1000.0));
  }
}
