/*
 * Indexes the reads of one chromosome from the folder's ReadRecord.bin, opens its Reads_i.bin
 * division files and answers position queries against that index. The constructor first parses
 * chrInfo.txt to set the shared workspace file format. It then reads the record header and calls
 * readRecordsOfChr, which fills startTemps (read offset to a Template giving division, byte
 * position and size) and the sorted keys array. The seek methods walk sorted track entities
 * against those keys, return read offsets and also record them per entity in trackStats.
 * seekSequences and getLocation turn offsets or templates back into sequence text or Read objects
 * by reading the division files. The format and the ELAND_V2 settings live in the WorkSpace
 * singleton, so methods fetch them again on each call; close releases the files.
 */
package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;
import com.telvizo.Seq.DataObjects.Location;
import com.telvizo.Seq.DataObjects.Locations;
import com.telvizo.Seq.DataObjects.Read;
import com.telvizo.Seq.DataObjects.Targets;
import com.telvizo.Seq.DataObjects.Template;
import com.telvizo.Seq.Importer.ElandV2;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Looks up the reads of one chromosome in the read record and read bin files of a folder.
 */
public class BaseChrSeeker implements ChrSeeker
{

	/**
	 * Maps a read's start offset to the Template that locates its record; readRecordsOfChr keeps
	 * the first template seen for an offset, so a later record with the same offset does not
	 * replace it.
	 */
	TreeMap<Integer, Template> startTemps = new TreeMap<Integer, Template>();// <offset,temp>
	private String Folder;
	/**
	 * Record index file; readRecordsOfChr closes it once this chromosome's records are loaded, so
	 * it is only read during construction.
	 */
	RandomAccessFile rafRec;
	public FileChannel channelBin, channelRec;

	private int numDivisions = 0;

	/**
	 * Sized while numDivisions is still 0, so this starts as an empty array; the constructor
	 * replaces it once the header gives the real count.
	 */
	RandomAccessFile[] binFiles = new RandomAccessFile[numDivisions];

	int offsetOfFirst = 0;
	/**
	 * pointer is the read position in rafRec as reported by
	 * BufferedRandomAccessFile.getFilePointer, and length is the file's size; the record loops run
	 * while pointer < length.
	 */
	long startChr = 0, pointer = 0, length = 0;
	/**
	 * Incremented at the start of every Makelocation call, even when that call returns null, so
	 * the first Read built gets id 2.
	 */
	long id = 1;
	private String Chr;
	public int numUnmapped = 0;
	/**
	 * Incremented by seekTargetsStripped and seekEntities for each offset they collect;
	 * seekEntitiesFromSeekIndex counts into numtarget instead.
	 */
	public int numMapped = 0;
	/**
	 * Reset at the start of each seekEntitiesFromSeekIndex call; afterwards it holds the number of
	 * offsets that call collected.
	 */
	public int numtarget = 0;

	public int numAll = 0;
	/**
	 * Sum of entity lengths (|stop - start| + 1) seen by the seek methods;
	 * seekEntitiesFromSeekIndex resets it per call, while seekEntities keeps adding to it.
	 */
	public int totalBase = 0;
	public int numDups = 0;

	/**
	 * Reads are treated as this many bases long, so in the entity searches a read's midpoint is
	 * its offset + 18.
	 */
	public int readLength = 36;
	FileFormat format = FileFormat.ELAND_V2;
	/**
	 * Sorted copy of nonUniqueKeys built by the constructor; an offset can appear more than once
	 * when records share an offset but differ in size.
	 */
	public Integer[] keys = null;
	/**
	 * Filled in record order by readRecordsOfChr with each new offset, plus one repeat entry for
	 * each later record at that offset with a different size.
	 */
	List<Integer> nonUniqueKeys = new ArrayList<Integer>();

	/**
	 * The key index where the last seekEntitiesFromSeekIndex call stopped. Later calls resume from here, so
	 * their entities must lie after the earlier ones.
	 */
	int seekIndex = 0;
	public int missedCounter = 0;

	/**
	 * Offsets collected per entity across calls; each seek method appends to the entity's existing
	 * list instead of replacing it.
	 */
	public HashMap<RefseqInfo.TrackEntity, List<Integer>> trackStats = new HashMap<RefseqInfo.TrackEntity, List<Integer>>();
	List<String> chrList = new ArrayList<String>();
	/**
	 * Position of Chr in the genome's chromosome list; records in ReadRecord.bin carry this index,
	 * and readRecordsOfChr keeps only the records that match it.
	 */
	public int IndexOfChr;

	private WorkSpace ws = WorkSpace.getInstance();

	private String buildname;

	private static Logger logger = Logger.getLogger(BaseChrSeeker.class.getName());

	/**
	 * @param folder
	 *            :工作空间文件夹
	 * @param chr
	 *            ：染色体名
	 * @param buildname
	 *            : genome名区分是human还是mouse等。
	 */

    public BaseChrSeeker(String folder, String chr, String buildname)
	{
		this.buildname = buildname;
		totalBase = 0;
		numMapped = 0;

		Folder = folder;
		Chr = chr;
		String[] chrList1 = null;
		try
		{
			chrList1 = GenomeBuild.getAllChromosomes(this.buildname);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		chrList = Arrays.asList(chrList1);
		// An unknown chromosome ends construction here, before any file is opened, leaving keys
		// null and binFiles empty.
		IndexOfChr = this.convertChrToInteger(chr);
		if (IndexOfChr == Integer.MAX_VALUE)
		{
			logger.error("chr not present");
			return;
		}
		// Read before chrInfo.txt is parsed, so this holds the earlier workspace value; the
		// methods below fetch the format again when they run.
		format = (FileFormat) ws.get(190364);
		String fileName1 = folder + File.separator + "ReadRecord.bin";
		File file = new File(fileName1);
		String divInfo = folder + File.separator + "DivInfo.txt";
		String chrInfo = folder + File.separator + "chrInfo.txt";
		BufferedReader br = null;
		String strLine = null;
		try
		{
			// Opened in "rw" mode, which creates ReadRecord.bin if it is absent; reads go through
			// the wrapper's own cached byte position.
			rafRec = new BufferedRandomAccessFile(file, "rw");

			try
			{
				br = new BufferedReader(new FileReader(chrInfo));
				strLine = br.readLine();
				// the file format is the last column of the first line
				String format = strLine.split("\t")[strLine.split("\t").length - 1];
				// Any other value in the last column leaves the workspace format unchanged.
				if (format.equalsIgnoreCase("ELAND_V2"))
				{
					ws.set(190364, FileFormat.ELAND_V2);
				}
				else if (format.equalsIgnoreCase("AB"))
				{
					ws.set(190364, FileFormat.AB);
				}
			}

			catch (IOException err)
			{
				logger.error(err);
			}
			finally
			{
				if (br != null)
				{
					br.close();
				}
			}
		}
		catch (FileNotFoundException fnf)
		{
			logger.error(fnf);
		}
		catch (NumberFormatException ef)
		{
			logger.error(ef);
		}

		catch (IOException ex)
		{
			logger.error(ex);
		}

		try
		{
			// Header layout: the division count (int), then startChr (long) and offsetOfFirst
			// (int); the count sets how many Reads_i.bin files are opened, numbered from 0.
			numDivisions = rafRec.readInt();
			binFiles = new RandomAccessFile[numDivisions];
			for (int i = 0; i < numDivisions; i++)
			{
				String fileName0 = Folder + File.separator + "Reads_" + i + ".bin";
				// Opened read-only; a Template's divId indexes this array.
				binFiles[i] = new BufferedRandomAccessFile(fileName0, "r");
			}
			startChr = rafRec.readLong();
			offsetOfFirst = rafRec.readInt();
			// pointer is 16 here, the size of the int + long + int header, so record parsing
			// starts right after it.
			pointer = rafRec.getFilePointer();
			length = rafRec.length();
			// readRecordsOfChr continues from the pointer just after the header and closes rafRec when
			// it finishes.
			this.readRecordsOfChr();// collects the record keys of this chromosome
			keys = nonUniqueKeys.toArray(new Integer[0]);
			// Sorted ascending; seekEntitiesFromSeekIndex relies on this order for its scans and its binary
			// search.
			Arrays.sort(keys);

		}
		catch (IOException ex)
		{
			logger.error(ex);
		}
	}

	public BaseChrSeeker(String folder, String chr) {
        // Uses the genome build name held by the workspace.
        this(folder, chr, WorkSpace.getInstance().getBuidName());
	}

    @Override
    public Ilocations seek(Ilocations loci, String colorspace)
    {
        return null;
    }

    /*
     * Collects the offsets of the reads that lie inside the entities of the given track.
     */
	public List<Integer> seekTargetsStripped(Targets targets, String trackName)
	{
		this.format = (FileFormat) ws.get(190364);

		RefseqInfo refseqInfo = targets.track.getRefseqInfo(trackName);

		RefseqInfo.TrackEntity[] entitiesList = refseqInfo.getEntitySet().toArray(new RefseqInfo.TrackEntity[0]);

		// Uses the distinct offsets of startTemps rather than the keys field, so a repeated offset
		// is counted at most once.
		Integer[] keys = startTemps.keySet().toArray(new Integer[0]);
		Arrays.sort(keys);
		// k is shared across entities and never moves back, so a key consumed by one entity is not
		// offered to a later overlapping entity.
		int k = 0;
		List<Integer> offsets = new ArrayList<Integer>();

    try
		{
			// Entities are ordered by start so that one forward pass over keys serves all of them;
			// if sorting throws, the trace is printed and the walk continues with the array as it
			// is.
			Arrays.sort(entitiesList, new TrackEntityComparator());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		for (int i = 0; i < entitiesList.length; i++)
		{
			RefseqInfo.TrackEntity entity = entitiesList[i];
			int trackStart = (int) entity.getStart(), trackStop = (int) entity.getStop();

			List<Integer> stats = null;
			// Example with keys 90, 150, 210 and entity [100, 200]: 90 is skipped, 150 is
			// collected, and 210 is not below the stop, so this entity is done.
			while (k < keys.length && keys[k] < trackStop)
			{
				try
				{
					stats = this.trackStats.get(entity);
				}
				catch (Exception ex)
				{
					stats = new ArrayList<Integer>();
				}
				if (stats == null)
					stats = new ArrayList<Integer>();
				while (k < keys.length && keys[k] < trackStart)
				{
					k++;
				}
				if (k < keys.length && keys[k] <= trackStop)
				{
					numMapped++;
					stats.add(keys[k]);
					offsets.add(keys[k++]);
					this.trackStats.put(entity, stats);
					continue;
				}

				// A key past trackStop ends this entity's loop and is kept for the next entity.
				break;
			}

			if (k > keys.length)
				break;

		}

		return offsets;

	}

	/**
	 * Collects the offsets of the reads whose midpoint lies inside the given entities and counts them per entity.
	 * @param entities
	 * @param trackName
	 * @return
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	public List<Integer> seekEntities(RefseqInfo.TrackEntity[] entities, String trackName)
	{
		List<Integer> offsets = new ArrayList<Integer>();

		Integer[] keys = startTemps.keySet().toArray(new Integer[0]);
		Arrays.sort(keys);
		// Starts at 1 so that keys[k - 1] is a valid index for the duplicate check below.
		int k = 1;
		for (int i = 0; i < entities.length; i++)
		{
			RefseqInfo.TrackEntity entity = entities[i];
			int trackStart = (int) entity.getStart(), trackStop = (int) entity.getStop();
			// Added for every entity, including entities later skipped because no read falls
			// inside them.
			this.totalBase += Math.abs((trackStop - trackStart)) + 1;
			// find number of reads that lie inside
			int pTrackStart = keys[k];
			int pStackStop = keys[k] + readLength;
			// With readLength 36 the midpoint is offset + 18; a read at offset 90 has its midpoint
			// at 108.
			int rStart = (pTrackStart + readLength / 2);// cover half of a read
			// The current read's midpoint already lies past this entity, so no read can fall in
			// it; k stays where it is for the next entity.
			if (rStart > trackStop)
			{
				continue;
			}
			while (rStart < trackStart && k < keys.length - 1)
			{
				k++;
				pTrackStart = keys[k];
				pStackStop = keys[k] + readLength;
				rStart = (pTrackStart + readLength / 2);
			}// skip the reads whose midpoint lies before the entity
			int readStart, readStop;
			List<Integer> stats = null;

			// readStart and readStop hold the same midpoint, so this keeps reads whose midpoint
			// lies strictly between trackStart and trackStop; for entity [100, 200] a read at
			// offset 90 (midpoint 108) qualifies and one at offset 182 (midpoint 200) does not.
			while (k < keys.length && (readStart = keys[k] + readLength / 2) < trackStop
					&& (readStop = keys[k] + readLength / 2) > trackStart)
			{
				try
				{
					stats = this.trackStats.get(entity);
				}
				catch (Exception ex)
				{
					stats = new ArrayList<Integer>();
				}
				if (stats == null)
					stats = new ArrayList<Integer>();

				// An offset equal to its predecessor is counted in numDups and skipped instead of
				// being collected.
				if (keys[k] == keys[k - 1])
				{
					this.numDups++;
					k++;
					continue;
				}
				numMapped++;
				stats.add(keys[k]);
				offsets.add(keys[k]);
				this.trackStats.put(entity, stats);
				k++;
				if (k >= keys.length)
					break;
			}
			// Once the keys are exhausted, no later entity is examined.
			if (k < keys.length)
				continue;
			break;
		}

		return offsets;
	}

    /**
     * Collects the offsets of the reads whose midpoint lies inside the given sorted entities, continuing from the
     * position reached by the previous call.
     * @param entities
     * @param trackName
     * @return
     */

    @SuppressWarnings("deprecation")
    public List<Integer> seekEntitiesFromSeekIndex(RefseqInfo.TrackEntity[] entities, String trackName)
    {

        // Both counters describe this call only.
        totalBase = 0;
        numtarget = 0;
        List<Integer> offsets = null;
        // The first entity's start and the last entity's stop bound the key range, so entities
        // must be non-empty and sorted, with the last one ending furthest; coordinates are shifted
        // down by one here and in track1/track2 below.
        double track = entities[0].start - 1.0;
        double trackEnd = entities[entities.length - 1].getStop() - 1.0;

        int startKeyIndex = 0;
        int endKeyIndex = keys.length;
        // Resumes from where the previous call stopped; keys before that point are not revisited.
        int i = seekIndex;
        if (keys.length == 0)
        {
            return new ArrayList<Integer>();
        }
        // Moves to the first key not below the first entity's shifted start, but never past the
        // last key.
        while (track > keys[i] && i < keys.length - 1)
            i++;

        if (i == keys.length)
            return new ArrayList<Integer>();

        startKeyIndex = i;

        // The key reached here becomes the exclusive end of keysList and the starting point of the
        // next call.
        while (trackEnd > keys[i] && i < keys.length - 1)
            i++;

        endKeyIndex = i;
        this.seekIndex = i;

        // No key lies between the first start and the last stop, so nothing can be collected.
        if (endKeyIndex == startKeyIndex)
            return new ArrayList<Integer>();

        // A view over the sorted keys array; the indexes below are relative to startKeyIndex.
        List<Integer> keysList = java.util.Arrays.asList(keys).subList(startKeyIndex, endKeyIndex);


        int count = 0;
        offsets = new ArrayList<Integer>();
        // Distance from a read's start to its midpoint: 18 for 36-base reads.
        int searchIndex = readLength / 2;
        for (int i3 = 0; i3 < entities.length; i3++)
        {
            int index = 0;

            int track1 = (int) entities[i3].getStart() - 1;
            int track2 = (int) entities[i3].getStop() - 1;
            totalBase += Math.abs((track2 - track1)) + 1;

            // count is the first candidate key for this entity and only moves forward across
            // entities.
            int rstart = keysList.get(count);
            int rend = keysList.get(count) + readLength;
            int midpoint = rstart + searchIndex;

            // The first candidate's midpoint is already past this entity's end, so no key fits;
            // count stays put for the next entity.
            if (midpoint > track2)
                continue;

            while (midpoint < track1 && count < keysList.size() - 1)
            {
                count++;
                rstart = keysList.get(count);
                rend = keysList.get(count) + readLength;
                midpoint = rstart + searchIndex;

            }

            if (count >= keysList.size())
                return offsets;

            int startCollect = count;


            // Finds the end of the range, the keys whose midpoint is below track2. Example with
            // searchIndex 18, entity start 101 and stop 201 (track1 100, track2 200), keysList 70,
            // 90, 150, 182, 190 and count 0: 70 (midpoint 88) is passed, startCollect is 1, the
            // search for 182 returns 3, and keys 90 and 150 are collected.
            index = Collections.binarySearch(keysList, track2 - searchIndex);

            // A miss returns -(insertion point) - 1, so index1 is the insertion point + 1; if that
            // lies before count the entity is skipped, otherwise index becomes the insertion
            // point. For keys 150 and 185 at indexes 2 and 3 and target 182, index is -4, index1
            // is 4 and the end is 3.
            if (index < 0)
            {
                int index1 = -index;
                if (index1 < count)
                    continue;
                else
                    index = index1 - 1;
            }
            // On a hit the matching key is the exclusive end, so a read whose midpoint equals
            // track2 is not collected.
            int endCollect = index;
            if (endCollect > startCollect)
            {
                List<Integer> stats = null;
                try
                {
                    stats = this.trackStats.get(entities[i3]);
                }
                catch (Exception ex)
                {
                    stats = new ArrayList<Integer>();
                }
                if (stats == null)
                    stats = new ArrayList<Integer>();

                // subList is a view of keys; addAll copies its values into stats and offsets.
                List<Integer> addedOffsets = keysList.subList(startCollect, endCollect);
                stats.addAll(addedOffsets);
                offsets.addAll(addedOffsets);
                this.trackStats.put(entities[i3], stats);
                numtarget += addedOffsets.size();
                // The next entity continues from the first uncollected key; once the range reaches
                // the end of the view, no keys remain for later entities.
                if (endCollect < keysList.size())
                {
                    count = endCollect;
                }
                else
                {
                    return offsets;
                }

            }


        }
        return offsets;
    }

    /*
     * This method takes as input the offsets and retrieves the corresponding sequences as Strings
     */

    public List<String> seekSequences(List<Integer> offsets)
    {
        // Fetched on each call because the constructor may have changed the workspace format after
        // this field was set.
        format = (FileFormat) ws.get(190364);
        List<String> seq = new ArrayList<String>();
        long offset = -1;
        int size, dId, seek = 0;
        for (int k = 0; k < offsets.size(); k++)
        {
            seek = offsets.get(k);
            // Each offset must be a key of startTemps, as the seek methods return; the template
            // gives the division file, byte position and record length.
            Template temp = startTemps.get(seek);
            dId = temp.divId;
            offset = temp.Offset;
            size = temp.size;
            RandomAccessFile binFile = binFiles[dId];
            try
            {
                binFile.seek(offset);
                byte[] currentRecord = new byte[size];
                // Reads exactly the record's bytes, which are then split into tab-separated
                // columns.
                binFile.read(currentRecord, 0, size);
                String str = new String(currentRecord);
                String[] reactParameters = str.split("\t");
                switch (format)
                {
                    case ELAND:
                        // A record with too few columns makes the whole call return null,
                        // discarding sequences already collected.
                        if (reactParameters == null || reactParameters.length < 11)
                        {
                            return null;
                        }
                        seq.add(reactParameters[1]);
                        break;
                    case ELAND_V2:
                        // The ElandV2 column settings are cached in the workspace; the first call
                        // that finds none loads them with ElandV2.readParams.
                        ElandV2 params = (ElandV2) ws.get(190365);
                        if (params == null)
                        {
                            try
                            {
                                params = ElandV2.readParams();
                                ws.set(190365, params);
                            }
                            catch (IOException ex)
                            {
                                logger.error(ex);
                            }
                        }
                        // Column numbers from the settings are turned into array indexes by
                        // subtracting one.
                        int seqColumnIndex = params.getSeqColumn() - 1;
                        int AlignmentSection = params.getAlignmentSectionStart() - 1;
                        if (reactParameters == null || !(reactParameters.length > AlignmentSection) || !(reactParameters.length >= seqColumnIndex))
                        {
                            return null;
                        }
                        // A record lacking the fields after the alignment section adds no
                        // sequence, so the result can be shorter than offsets.
                        if (reactParameters.length > AlignmentSection + 4)
                        {
                            seq.add(reactParameters[seqColumnIndex]);
                        }
                        break;
                    case AB:
                        if (reactParameters == null || reactParameters.length < 2)
                        {
                            return null;
                        }
                        seq.add(reactParameters[1]);
                        break;
                    default:
                        return null;
                }
            }
            catch (IOException ex)
            {
                logger.error(ex);
            }
        }
        return seq;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ILocation seek(ILocation loci, String s)
    {
        return null;// at present
    }

    @Override
    public Ilocations seek(Ilocations loci)
    {
        return null;
    }

    @Override
    public ILocation seek(ILocation loci)
    {
        return null;// at present
    }

    /**
     * Positions the channel and performs one read into buffer; the buffer is returned without
     * flip, and a single read may fill less than its remaining space.
     */
    private static ByteBuffer getData(long start, ByteBuffer buffer, FileChannel channel) throws IOException
    {

        channel.position(start);
        channel.read(buffer);
        return buffer;
    }

    /**
     * Reads the records and populates the template map.
     */
    private void readRecord()
    {
        // Parses records that have no chromosome index: a long length, the sequence bytes, then 24
        // bytes of which the first 20 are decoded. Unlike readRecordsOfChr, a later template at an
        // existing offset replaces the stored one.
        Template temp = null;
        while (pointer < length)
        {
            boolean INaChar = false;
            byte[] seq = null;
            byte[] bitfield = new byte[6 * 4];
            try
            {
                long seqlen = rafRec.readLong();
                if (seqlen == 0)
                    INaChar = true;
                seq = new byte[(int) seqlen];
                ((BufferedRandomAccessFile) rafRec).readByteArray(seq);
                ((BufferedRandomAccessFile) rafRec).readByteArray(bitfield);
                ByteBuffer bb = ByteBuffer.wrap(bitfield);
                int divisionid = bb.getInt();
                int offset = bb.getInt();
                int size = bb.getInt();
                long seqAddress = bb.getLong();
                int key = offset;// because absolute file.
                if (!INaChar)
                {
                    temp = new Template(divisionid, offset, size, seqAddress, this.Chr);
                    if (startTemps.keySet().contains(offset))
                    {
                        Template tempInSet = startTemps.get(offset);
                        if (tempInSet.Chr == this.Chr)
                        {
                            if (tempInSet.size != temp.size)
                            {
                                this.nonUniqueKeys.add(offset);
                            }
                        }
                    }
                    else
                    {
                        this.nonUniqueKeys.add(offset);
                    }

                    startTemps.put(offset, temp);
                }
                pointer = rafRec.getFilePointer();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each record is a chromosome index (int), a sequence length (long), the sequence bytes, then
     * 20 bytes: division id, offset and size (ints) and a sequence address (long); parsing starts
     * at pointer and runs until pointer reaches length.
     */
    private void readRecordsOfChr()
    {
        Template temp = null;
        while (pointer < length)
        {
            boolean INaChar = false;// set when the record has no sequence
            byte[] seq = null;
            byte[] bitfield = new byte[5 * 4];// divisionid, offset, size (int each) and seqAddress (long)
            try
            {
                int tempchridx = rafRec.readInt();
                if (tempchridx != this.IndexOfChr)
                {
                    // Skips the sequence bytes and the 20-byte tail; a record with a 36-byte
                    // sequence moves 56 bytes ahead.
                    int size2 = (int) rafRec.readLong() + 5 * 4;
                    try
                    {
                        rafRec.skipBytes(size2);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    pointer = rafRec.getFilePointer();
                    continue;
                }
                long seqlen = rafRec.readLong();
                // A zero-length record carries no sequence and is read past without being indexed.
                if (seqlen == 0)
                    INaChar = true;
                seq = new byte[4];
                try
                {
                    seq = new byte[(int) seqlen];
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                ((BufferedRandomAccessFile) rafRec).readByteArray(seq);
                ((BufferedRandomAccessFile) rafRec).readByteArray(bitfield);
                ByteBuffer bb = ByteBuffer.wrap(bitfield);
                int divisionid = bb.getInt();
                int offset = bb.getInt();
                int size = bb.getInt();
                long seqAddress = bb.getLong();
                int key = offset;// because absolute file.
                if (!INaChar)
                {
                    temp = new Template(divisionid, offset, size, seqAddress, this.Chr);
                    if (startTemps.keySet().contains(offset))// ensures no duplicates
                    {
                        Template tempInSet = startTemps.get(offset);
                        // Every Template in startTemps is built with this.Chr, so this reference
                        // check holds for any offset already stored.
                        if (tempInSet.Chr == this.Chr)
                        {
                            // A repeated offset with a different size adds another copy to
                            // nonUniqueKeys while startTemps keeps the first template; one with
                            // the same size is ignored.
                            if (tempInSet.size != temp.size)
                            {
                                this.nonUniqueKeys.add(offset);
                            }
                        }
                    }
                    else
                    {
                        startTemps.put(offset, temp);
                        this.nonUniqueKeys.add(offset);
                    }
                }
                pointer = rafRec.getFilePointer();
            }
            catch (IOException e)
            {
                // On a read failure the file is closed and the loop ends, keeping whatever was
                // indexed so far.
                logger.error(e);
                try
                {
                    rafRec.close();
                }
                catch (IOException e1)
                {
                    logger.error(e1);
                }
                break;
            }

        }
        try
        {
            rafRec.close();
        }
        catch (IOException e)
        {
            logger.error(e);
        }

    }

    private void readRecord1()
    {
        // Counts all records and the zero-length ones, skips records whose sequence text names
        // their own position (see isParent), and maps each remaining offset to one shared
        // placeholder template whose location values are all zero.
        Template temp = new Template(0, 0, 0, 0, this.Chr);
        while (pointer < length)
        {
            boolean INaChar = false;// set when the record has no sequence
            byte[] seq = null;
            byte[] bitfield = new byte[5 * 4];
            try
            {
                long seqlen = rafRec.readLong();
                numAll++;
                if (seqlen == 0)
                {
                    this.numUnmapped++;
                    INaChar = true;
                }
                seq = new byte[(int) seqlen];
                ((BufferedRandomAccessFile) rafRec).readByteArray(seq);
                ((BufferedRandomAccessFile) rafRec).readByteArray(bitfield);
                ByteBuffer bb = ByteBuffer.wrap(bitfield);
                // The first tail int is taken as a chromosome order here and is not compared with
                // IndexOfChr.
                int chrOrder = bb.getInt();
                int offset = bb.getInt();
                int size = bb.getInt();
                long seqAddress = bb.getLong();
                int key = offset;// because absolute file.
                if (!INaChar)
                {
                	//checking if this is a parent
                    if (!this.isParent(seq, offset, size))
                    {

                        try
                        {
                        	startTemps.put(offset, temp);
                        }

                        catch (Exception ex)
                        {

                        }
                    }

                }

                pointer = rafRec.getFilePointer();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
	 * Check if this is parent...
	 * @param seq
	 * @param offset
	 * @param size
	 * @return
	 */
	private boolean isParent(byte[] seq, int offset, int size)
	{
		// Example: Chr "chr1", offset 500 and size 40 give "chr1_500 _40", which is compared with
		// the sequence text ignoring case.
		String str = this.Chr + "_" + offset + " _" + size;
		String seqText = new String(seq);
		if (seqText.equalsIgnoreCase(str))
			return true;
		return false;
	}

	/**
	 * Reads the records of the given templates from the bin files and adds the resulting locations.
	 */
	private Locations getLocation(Locations ll, List<Template> tempList)
	{
		// Each template's record is read from its division file and converted by Makelocation;
		// records that yield null are left out, and I/O failures only print a trace.
		FileFormat format;
		format = (FileFormat) ws.get(190364);
		int dId = 0;
		long offset = 0;
		int size;
		Location tempLocation;

		for (Template temp : tempList)
		{
			dId = temp.divId;
			offset = temp.Offset;
			size = temp.size;
			RandomAccessFile binFile = this.binFiles[dId];

			try
			{
				int[] bpIndex = new int[2];
				binFile.seek(offset);
				byte[] ba1 = new byte[size];
				binFile.read(ba1, 0, size);
				String str = new String(ba1);
				String[] reactParameters = str.split("\t");
				tempLocation = Makelocation(reactParameters, format);
				if (tempLocation != null)
					ll.addLocation(tempLocation);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return ll;
	}

	/**
	 * The column layout depends on format; any format other than ELAND and ELAND_V2 gives null.
	 */
	private Location Makelocation(String[] reactParameters, FileFormat format)
	{
		this.id += 1;
		int readlen = reactParameters.length;
		int numofMismatches = 0;
		double mapQuality = 0;
		int bpIndex = 0, tagStart = 0, tagLen = 0, offset = 0, readStart = 0, readStop = 0;
		int direction = 1;
		String text = "", samLine = "";
		String chr = this.Chr;
		String Strand = ".";
		String mismatch = null;
		String indel = null;
		byte[] tagQual = new byte[0];
		double cnv = 0;
		double ploidy = 1;

		switch (format)
		{
			case ELAND:
				if (reactParameters == null || reactParameters.length < 11)
				{
					return null;
				}
				if (length >= 11)
				{
					// ELAND columns used: 0 id, 1 sequence, 2 status, 3 to 5 integers, 6
					// chromosome name up to its first '.', 7 start, 8 strand for direction, 9
					// strand text, 10 mismatches and 11 indel; readStop is start plus the sequence
					// length.
					readStart = Integer.parseInt(reactParameters[7]);
					text = reactParameters[1];
					readStop = readStart + text.length();
					String achr = reactParameters[6].substring(0, reactParameters[6].indexOf("."));
					// A read whose column 6 names another chromosome gives null.
					if (achr.equalsIgnoreCase(this.Chr) == false)
					{
						return null;
					}

					numofMismatches = mismatches(reactParameters[2]);

					bpIndex = Integer.parseInt(reactParameters[3]);
					tagStart = Integer.parseInt(reactParameters[4]);
					tagLen = Integer.parseInt(reactParameters[5]);
					direction = direction(reactParameters[8]);
					Strand = reactParameters[9];
					if (numofMismatches > 0)
					{
						mismatch = reactParameters[10];
					}
					// The indel column is read only when the status is U2.
					if (numofMismatches == 2)
					{
						indel = reactParameters[11];
					}
					return new Read(readStart, readStop, direction, chr, id, text, offset, readStart, readStop, readStart, readStop, cnv, ploidy, numofMismatches, text.length(), readStart, readStop, samLine, bpIndex, tagStart, tagLen, Strand, mismatch, indel, offset, tagQual, mapQuality, reactParameters[0]);
				}
				return null;

			case ELAND_V2:
				ElandV2 params = (ElandV2) ws.get(190365);
				if (params == null)
				{
					try
					{
						params = ElandV2.readParams();
						ws.set(190365, params);
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
				// Positions come from the ElandV2 settings: start at alignment section + 2, strand
				// at + 3 and the match descriptor at + 4, all as 0-based indexes.
				int seqColumnIndex = params.getSeqColumn() - 1;
				int alignmentIndex = params.getAlignmentSectionStart() - 1;
				if (reactParameters == null || !(reactParameters.length > alignmentIndex) || !(reactParameters.length >= seqColumnIndex))
				{
					return null;
				}
				if (reactParameters.length > alignmentIndex + 4)
				{
					readStart = Integer.parseInt(reactParameters[alignmentIndex + 2]);
					text = reactParameters[seqColumnIndex];
					readStop = readStart + text.length();
					String chrom = this.Chr;
					direction = direction(reactParameters[alignmentIndex + 3]);
					String matches = reactParameters[alignmentIndex + 4];
					Integer[] misCounts = parseMismatches(matches);
					// The last element of parseMismatches is the number of base letters in the
					// descriptor.
					int numofmismatch = misCounts[misCounts.length - 1];
					switch (numofmismatch)
					{

						case 0:
							bpIndex = 1;
							tagStart = 0;
							tagLen = 0;
							break;
						case 1:
							bpIndex = 0;
							tagStart = 1;
							tagLen = 0;
							// Example: descriptor "12A23" gives {2, 1}, so mismatch is "12", the
							// text before the first letter.
							mismatch = reactParameters[alignmentIndex + 4].substring(0, misCounts[0]);
							break;
						case 2:
							bpIndex = 0;
							tagStart = 0;
							tagLen = 1;
							reactParameters[alignmentIndex + 4].substring(0, misCounts[0]);
							// Example: descriptor "12A5T" gives {2, 4, 2}, so mismatch is "A5",
							// running from the first letter up to the second.
							mismatch = reactParameters[alignmentIndex + 4].substring(misCounts[0], misCounts[1]);
							break;
						default:
							// Three or more letters are handled like zero.
							bpIndex = 1;
							tagStart = 0;
							tagLen = 0;
							break;

					}

					// For this format the strand is passed as "..".
					return new Read(readStart, readStop, direction, chr, id, text, offset, readStart, readStop, readStart, readStop, cnv, ploidy, numofMismatches, text.length(), readStart, readStop, samLine, bpIndex, tagStart, tagLen, "..", mismatch, indel, offset, tagQual, mapQuality, reactParameters[0]);
				}
				return null;

			default:
				return null;

		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Utility functions
	// ///////////////////////////////////////////////////////////////////////////////
	/**
	 * compute the number of mis matches
	 * @param shortReadStatus
	 *            U0,U1,U2,R,GU,QC,NM,for read
	 * @return
	 */
	private static int mismatches(String shortReadStatus)
	{
		// Any other status, such as R or NM, gives -1, which selects neither the mismatch nor the
		// indel column in Makelocation.
		if (shortReadStatus.equals("U0"))
			return 0;
		if (shortReadStatus.equals("U1"))
			return 1;
		if (shortReadStatus.equals("U2"))
			return 2;
		return -1;

	}

	/**
	 * Collects the positions of the base letters in the match descriptor.
	 * @param text
	 *            the match descriptor
	 * @return the positions followed by their count, or {0} for an empty descriptor
	 */
	private static Integer[] parseMismatches(String text)
	{
		if (text == null || text.length() == 0 || text.equals(""))
		{
			return new Integer[]
			{
				0
			};
		}
		// Example: "12A5T" has letters at positions 2 and 4, so the result is {2, 4, 2}; "36" has
		// none and gives {0}.
		List<Integer> offsets = new ArrayList<Integer>();
		int count = 0;
		char[] textArray = text.toCharArray();
		for (int i = 0; i < textArray.length; i++)
		{
			if (textArray[i] == 'C' || textArray[i] == 'G' || textArray[i] == 'T' || textArray[i] == 'A')
			{
				count++;
				offsets.add(i);
			}
		}
		offsets.add(count);
		return offsets.toArray(new Integer[0]);
	}

	private static int direction(String strand)
	{
		// Only "R" means reverse; any other value, including "F", counts as forward.
		if (strand.equals("R"))
			return -1;
		return 1;
	}

	/**
	 * Returns the index of the chromosome in the genome's chromosome list, or Integer.MAX_VALUE if it is not there.
	 * @param CHR
	 * @return
	 */
	public int convertChrToInteger(String CHR)
	{
		// Case-insensitive linear scan; if a name appears twice, the first index wins.
		int i = 0;
		for (i = 0; i < chrList.size(); i++)
		{
			if (chrList.get(i).equalsIgnoreCase(CHR))
				return i;
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Safe to call after readRecordsOfChr has already closed the file; a second close of a
	 * RandomAccessFile has no effect.
	 */
	public void closeRecordFile()
	{
		// rafRec is null when the constructor returned early for an unknown chromosome.
		if (rafRec != null)
			try
			{
				rafRec.close();
			}
			catch (IOException ex)
			{
				logger.error(ex);
			}
	}

	/**
	 * Close all the random access files.
	 */

	public void close()
	{
		closeRecordFile();
		// Entries stay null if opening a division file failed partway through, hence the per-entry
		// check.
		if (this.binFiles != null && this.binFiles.length > 0)
		{
			for (RandomAccessFile binFile : binFiles)
			{
				if (binFile != null)
				{
					try
					{
						binFile.close();
					}
					catch (IOException ex)
					{
						logger.error(ex);
					}
				}
			}
		}

	}

	/**
	 * Serves single-byte reads from a cached 8 KB block and keeps its own position, bufPos, which
	 * getFilePointer and skipBytes use instead of the underlying file pointer.
	 */
	private final class BufferedRandomAccessFile extends RandomAccessFile
	{
		private byte inbuf[];
		private long startpos = -1, endpos = -1;
		private int bufsize = 8 * 1024; // 8K buffer
		/**
		 * Logical read position; it starts at 0 whatever the file's own pointer is.
		 */
		private long bufPos = 0;

		public BufferedRandomAccessFile(String name, String mode) throws FileNotFoundException
		{
			super(name, mode);

		}

		/**
		 * Fills seq one byte at a time from bufPos; past end of file, read returns -1, which is
		 * stored as the byte value -1.
		 */
		public void readByteArray(byte[] seq)
		{
			for (int i = 0; i < seq.length; i++)
			{
				seq[i] = (byte) this.read();
			}
		}

		public BufferedRandomAccessFile(File s, String mode) throws FileNotFoundException
		{
			super(s, mode);
		}

		// returns one byte value(but in 4 byte int, so & with 0xFF) from the specified position, or -1 in case of any
		// error
		public int read(long pos)
		{
			if (pos < startpos || pos > endpos)
			{
				// retrieve new 8K buff from the source file
				long blockstart = (pos / bufsize) * bufsize;
				int len;
				try
				{
					this.seek(blockstart);
					inbuf = new byte[bufsize];
					len = read(inbuf);
				}
				catch (IOException e)
				{
					return -1;
				}

				startpos = blockstart;

				// With a short last block, endpos marks the last byte read; at end of file len is
				// -1, so pos falls outside the range and -1 is returned.
				endpos = blockstart + len - 1;
				if (pos < startpos || pos > endpos)
					return -1;
			}
			return inbuf[(int) (pos - startpos)] & 0xFF;
		}

		// read one byte value from cur position
		@Override
		public int read()
		{
			// Advances bufPos even when the byte lies past end of file.
			return read(bufPos++);
		}

		/**
		 * Advances the current read position without reading.
		 */
		@Override
		public int skipBytes(int n) throws IOException
		{
			// Does not check the file length, so bufPos can pass the end; the record loops then
			// stop because pointer exceeds length.
			this.bufPos = this.bufPos + n;
			return n;
		}

		@Override
		public long getFilePointer() throws IOException
		{
			return this.bufPos;
		}

	}
	
	/**
	 * Raw Comparator that casts both arguments to TrackEntity and compares only start, so entities
	 * with equal starts keep their relative order in Arrays.sort.
	 */
	public static class TrackEntityComparator implements Comparator
	{

		/**
		 * Orders track entities by their start position.
		 * @return 0 for same, 1 if greater, -1 if less.
		 */
		@Override
		public int compare(Object o1, Object o2)
		{
			RefseqInfo.TrackEntity one, two;

			one = (RefseqInfo.TrackEntity) o1;
			two = (RefseqInfo.TrackEntity) o2;

			if (one.start < two.start)
				return -1;
			if (one.start > two.start)
				return 1;
			return 0;
		}
	}
}
