/*
 * Imports a genome build for one chromosome from tab-separated text files: a gene table
 * ("refseq"), a cytoband table and an oncogene list. openFile stores the three paths in static
 * fields and validates the refseq and cytoband files. The refseq check also decides whether gene
 * rows use the BED-style column layout, which it records in isBed. getGenomeBuild then reads the
 * chromosome's gene rows through getValidChrLines and getRefseq, and its bands through
 * getCytoband, which also records the chromosome's span in minChr and maxChr. On a macOS client
 * each file is read over SMB; elsewhere it is read from the local path.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.mac.util.AccessMacOSCommonStorage;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CustomeExon;
import com.telvizo.cgh.util.Util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFileInputStream;

import org.apache.log4j.Logger;

public class UCSCGenomeBuildImporter implements IGenomeBuildImporter {

    private static Logger objLogger = Logger.getLogger(UCSCGenomeBuildImporter.class.getName());
    /**
     * These names are static, so every instance shares the names last passed to openFile. The
     * macOS branches below write rewritten names back into them.
     */
    private static String RefseqFileName;
    private static String CytobandFileName;
    private static String oncogeneFileName;
    private static final String CHR_l = "chr";
    /**
     * Span of the chromosome last read by getCytoband: the smallest band start and the largest
     * band stop.
     */
    private double minChr = 0;
    private double maxChr = 0;
    /**
     * Only validateRefseqFile sets this, and only to true; nothing resets it. It selects the
     * column layout in getRefseq and the matching rule in getValidChrLines.
     */
    private boolean isBed = false;

    /**
     * databaseBuild is passed as the chromosome name to both readers. getCytoband must run before
     * minChr and maxChr are copied, because it is the method that sets them.
     */
    public GenomeBuild getGenomeBuild(String organism, String databaseBuild) throws Exception {
        GenomeBuild gb = new GenomeBuild(organism, databaseBuild);
        gb.setRefseqInfo(getRefseq(databaseBuild));
        gb.setCytoband(getCytoband(databaseBuild));
        gb.setMinChr(minChr);
        gb.setMaxChr(maxChr);
        return gb;
    }

    /**
     * Reads each line of the oncogene file given to openFile as one entry. If the open fails, fis
     * stays null.
     */
    public ArrayList getOncogenes() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(oncogeneFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // When the open failed, the buffered stream wraps null and its first read throws an
        // IOException, so an empty list is returned.
        BufferedInputStream bis = new BufferedInputStream(fis);
        DataInputStream dis = new DataInputStream(bis);
        String onc = null;
        try {
            onc = dis.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList al = new ArrayList();
        while (onc != null) {
            al.add(onc);
            try {
                onc = dis.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (dis != null) {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }
        return al;
    }

    public RefseqInfo getRefseq(String chr) throws IOException {
        RefseqInfo refseq = new RefseqInfo();
        ArrayList refseqLines;
        FileInputStream fis = null;
        SmbFileInputStream sfis = null;
        // A macOS client reads through SMB; a server or any other platform opens the local path.
        // If checkFileAccess fails, handleSMBMacServerInput rewrites the name, and the static
        // field keeps the rewritten name for later opens.
        if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
            if (!AccessMacOSCommonStorage.checkFileAccess(RefseqFileName)) {
                RefseqFileName = AccessMacOSCommonStorage.handleSMBMacServerInput(RefseqFileName);
            }
            sfis = new SmbFileInputStream(AccessMacOSCommonStorage.getSmbFileForFileName(RefseqFileName));
        } else {
            fis = new FileInputStream(RefseqFileName);
        }

        BufferedInputStream bis;
        if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
            bis = new BufferedInputStream(sfis);
        } else {
            bis = new BufferedInputStream(fis);
        }
        DataInputStream dis = new DataInputStream(bis);
        // getValidChrLines closes dis before returning, so the stream is no longer read after this
        // call.
        refseqLines = getValidChrLines(chr, dis);
        int len = refseqLines.size();
        String[] symbols;

        List p;

        // The arrays are sized to the matched line count, but j advances only after a row parses.
        // A failing row's partial values are overwritten by the next row, and the trailing slots
        // keep null strings and zero coordinates.
        double[][] startStop = new double[len][2];
        String[] strand = new String[len];

        Map geneIds = new HashMap();
        Map geneNameExonMap = new HashMap();
        int j = 0;
        symbols = new String[len];

        for (int i0 = 0; i0 < len; i0++) {

            String refl = refseqLines.get(i0).toString();

            StringTokenizer st = new StringTokenizer(refl, "\t");
            if (st.hasMoreTokens()) {

                try {
                    // Refseq layout: symbol, a skipped column, strand, start, stop.
                    if (!isBed) {
                        symbols[j] = st.nextToken();
                        st.nextToken();
                        strand[j] = st.nextToken();
                        startStop[j][0] = Double.parseDouble(st.nextToken());
                        startStop[j][1] = Double.parseDouble(st.nextToken());
                    } else {
                        // BED layout: a skipped column, start, stop, symbol, a skipped column,
                        // strand, exon start and end, a skipped column, phase, type, accession,
                        // then an optional pair of "|"-separated key and id columns.
                        st.nextToken();
                        startStop[j][0] = Double.parseDouble(st.nextToken());
                        startStop[j][1] = Double.parseDouble(st.nextToken());
                        symbols[j] = st.nextToken();
                        st.nextToken();
                        strand[j] = st.nextToken();
                        Double exonStart = Double.parseDouble(st.nextToken());
                        Double exonEnd = Double.parseDouble(st.nextToken());
                        st.nextToken();
                        int phase = Integer.parseInt(st.nextToken());
                        String type = st.nextToken();
                        String accession = st.nextToken();
                        String name = symbols[j];

                        CustomeExon exon = new CustomeExon(
                                name,
                                phase,
                                type,
                                accession,
                                exonStart,
                                exonEnd,
                                startStop[j][0],
                                startStop[j][1],
                                strand[j]
                        );


                        // Exons are grouped per symbol in file order. The exon is stored before
                        // the key and id columns are read, so it stays in the map even when that
                        // later parsing throws and the row slot is not kept.
                        List prev = (List) geneNameExonMap.get(name);

                        if (prev == null) {
                            List exons = new ArrayList();
                            exons.add(exon);
                            geneNameExonMap.put(symbols[j], exons);
                        } else {

                            prev.add(exon);

                            geneNameExonMap.put(symbols[j], prev);
                        }

                        if (st.hasMoreTokens()) {

                            Map genes = new HashMap();
                            Map morbids = new HashMap();

                            // p holds two maps at fixed positions: index 0 for keys starting with
                            // omimGene and index 1 for keys starting with omimMorbid. Keys with
                            // other prefixes are dropped.
                            p = new ArrayList();
                            p.add(genes);
                            p.add(morbids);

                            String key = st.nextToken();
                            String value = st.nextToken();

                            // A single key or a "|"-separated list is paired by position with the
                            // ids; fewer ids than keys throws NoSuchElementException, which skips
                            // the row.
                            if (key.indexOf("|") == -1) {
                                if (key.startsWith("omimMorbid")) {
                                    morbids.put(key, value);

                                } else if (key.startsWith("omimGene")) {
                                    genes.put(key, value);

                                }
                            } else {

                                StringTokenizer dbXrefs = new StringTokenizer(key, "|");
                                StringTokenizer dbXrefsIds = new StringTokenizer(value, "|");
                                while (dbXrefs.hasMoreTokens()) {
                                    key = dbXrefs.nextToken();
                                    value = dbXrefsIds.nextToken();
                                    if (key != null && key.startsWith("omimMorbid")) {
                                        morbids.put(key, value);
                                        continue;
                                    }

                                    if (key != null && key.startsWith("omimGene")) {
                                        genes.put(key, value);
                                    }

                                }
                            }

                            // Rows with the same symbol merge into the first list with putAll, so
                            // a repeated key takes the id from the later row.
                            if (geneIds.containsKey(symbols[j])) {
                                List prevP = (List) geneIds.get(symbols[j]);
                                List nowP = p;
                                ((Map) prevP.get(0)).putAll((Map) nowP.get(0));
                                ((Map) prevP.get(1)).putAll((Map) nowP.get(1));
                            } else {
                                geneIds.put(symbols[j], p);
                            }
                        }
                    }

                    ++j;
                } catch (NumberFormatException e) {
                    objLogger.fatal(e);
                } catch (ArrayIndexOutOfBoundsException e) {
                    objLogger.fatal("In refseq file: " + e);
                } catch (NoSuchElementException e) {
                    objLogger.fatal("In refseq file: " + e);
                }
            }
        }


        if (dis != null) {
            try {
                dis.close();
                bis.close();
                if (sfis != null) {
                    sfis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }


        // The strand list has one entry per matched line, including null entries for slots that no
        // parsed row filled.
        ArrayList l = new ArrayList(strand.length);
        for (int i = 0; i < strand.length; i++) {
            l.add(strand[i]);
        }

        refseq.setStartStop(startStop);
        refseq.putOptionalField(RefseqInfo.STRAND, l, 2);

        refseq.setSymbol(symbols);
        refseq.setGeneNameExonMap(geneNameExonMap);
        refseq.setGeneNameOmimIdsMap(geneIds);
        return refseq;
    }

    /**
     * Returns every line that contains chr followed by a tab. In the refseq layout, a line with a
     * tab-delimited field equal to chr minus its first three characters also matches ("chr7" gives
     * "\t7\t"), so chr then needs at least three characters. Lines before the first match are
     * skipped.
     */
    private ArrayList getValidChrLines(String chr, DataInputStream dis) throws IOException {
        String line = null;
        line = dis.readLine();
        ArrayList chrLines = new ArrayList();

        // skip lines until the first one belonging to the chromosome
        while (line != null) {

            if (line.indexOf(chr + "\t") == -1) {
                if (!isBed) {
                    if (line.indexOf("\t" + chr.substring(3) + "\t") != -1) {
                        break;
                    }
                }
            } else {
                break;
            }

            line = dis.readLine();
        }
        // collect every line belonging to the chromosome: a refseq file is grouped by chromosome
        // only when it was sorted
        while (line != null) {

            if (
                    (line.indexOf(chr + "\t") != -1)) {
                chrLines.add(line);

            } else {
                if (!isBed) {
                    if (line.indexOf("\t" + chr.substring(3) + "\t") != -1) {

                        chrLines.add(line);
                    }
                }

            }

            line = dis.readLine();
        }

        // The caller closes this stream again afterwards.
        dis.close();
        return chrLines;

    }

    /**
     * Parses the bands of chr into parallel label, stain and start/stop arrays, and stores the
     * smallest start and largest stop in minChr and maxChr.
     */
    public CytobandInfo getCytoband(String chr) {
        CytobandInfo cytoband = new CytobandInfo();

        FileInputStream fis = null;
        SmbFileInputStream sfis = null;

        try {

            if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {

                if (!AccessMacOSCommonStorage.checkFileAccess(CytobandFileName)) {
                    CytobandFileName = AccessMacOSCommonStorage.handleSMBMacServerInput(CytobandFileName);
                }
                sfis = new SmbFileInputStream(AccessMacOSCommonStorage.getSmbFileForFileName(CytobandFileName));

            } else {
                fis = new FileInputStream(CytobandFileName);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SmbException ex) {
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        BufferedInputStream bis;
        if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
            bis = new BufferedInputStream(sfis);
        } else {
            bis = new BufferedInputStream(fis);
        }
        DataInputStream dis = new DataInputStream(bis);
        String cyt = null;
        try {
            cyt = dis.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList lista = new ArrayList();
        while (cyt != null) {
            if (cyt.indexOf(chr + "\t") != -1) {
                break;
            }
            try {
                cyt = dis.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Unlike getValidChrLines, collection stops at the first line without chr followed by a
        // tab, so the cytoband file must keep each chromosome's lines together.
        while (cyt != null) {

            if (cyt.indexOf(chr + "\t") == -1) {
                break;
            } else {
                lista.add(cyt);
            }
            try {
                cyt = dis.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        try {
            dis.close();
            bis.close();
            if (sfis != null) {
                sfis.close();
            }
            if (fis != null) {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        int len = lista.size();
        String[] label = new String[len];
        double[][] startStop = new double[len][2];
        String[] stain = new String[len];

        int i = 0;
        for (int i0 = 0; i0 < len; i0++) {
            String cytoband0 = lista.get(i0).toString();
            StringTokenizer st = new StringTokenizer(cytoband0, "\t");

            // Columns are a skipped first column, start, stop, then label and stain, each set to
            // "-" when absent. A start or stop that does not parse throws NumberFormatException
            // out of the method.
            if (st.hasMoreTokens()) {
                st.nextToken();
                startStop[i][0] = Double.parseDouble(st.nextToken());
                startStop[i][1] = Double.parseDouble(st.nextToken());

                if (st.hasMoreTokens()) {
                    label[i] = st.nextToken();
                } else {
                    label[i] = "-";
                }

                if (st.hasMoreTokens()) {
                    stain[i] = st.nextToken();
                } else {
                    stain[i] = "-";
                }
                ++i;
            }
        }

        // With no matching band, len is 0 and startStop[0] throws ArrayIndexOutOfBoundsException.
        // For example, bands (0, 2300000) and (2300000, 5400000) give min 0 and max 5400000.
        double min = startStop[0][0];
        double max = startStop[0][1];

        for (int k = 1; k < startStop.length; k++) {
            if (min > startStop[k][0]) {
                min = startStop[k][0];
            }

            if (max < startStop[k][1]) {
                max = startStop[k][1];
            }
        }

        minChr = min;
        maxChr = max;

        cytoband.setLabel(label);
        cytoband.setStain(stain);
        cytoband.setStartStop(startStop);


        return cytoband;

    }

    public String readIdentifier() {
        return "";
    }

    /**
     * oncogeneFile is stored for getOncogenes. Refseq validation must run first because it sets isBed.
     */
    public boolean openFile(String refseqFile, String cytoBandFile, String oncogeneFile) throws CGHException {
        RefseqFileName = refseqFile;
        CytobandFileName = cytoBandFile;
        oncogeneFileName = oncogeneFile;

        //validation
        validateRefseqFile();
        // Each validator throws CGHException on rejection, so reaching the return means both files
        // passed.
        validateCytobandqFile();
        return true;
    }

    /**
     * Accepts the cytoband file when its first non-blank line has at least three
     * whitespace-separated tokens and the first token starts with "chr"; otherwise it throws
     * CGHException 5166.
     */
    private void validateCytobandqFile() throws CGHException {
        FileInputStream fis = null;
        SmbFileInputStream sfis = null;
        try {
            if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
                if (!AccessMacOSCommonStorage.checkFileAccess(CytobandFileName)) {
                    CytobandFileName = AccessMacOSCommonStorage.handleSMBMacServerInput(CytobandFileName);
                }
                sfis = new SmbFileInputStream(AccessMacOSCommonStorage.getSmbFileForFileName(CytobandFileName));
            } else {
                fis = new FileInputStream(CytobandFileName);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a missing local file fails here. An SMB open failure is printed, the read below
            // on the null stream fails, line stays null, and the same exception follows.
            throw new CGHException(5166);
        } catch (SmbException ex) {
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        BufferedInputStream bis;
        if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
            bis = new BufferedInputStream(sfis);
        } else {
            bis = new BufferedInputStream(fis);
        }
        DataInputStream dis = new DataInputStream(bis);
        String line = null;
        // Blank lines are skipped; reaching the end of the file before any non-blank line throws.
        while (line == null || line.trim().length() == 0) {
            try {
                line = dis.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (line == null) {
                throw new CGHException(5166);
            }
        }

        if (dis != null) {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }

        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() < 3) {
            throw new CGHException(5166);
        }

        String str = null;
        int i;

        int count = 1;
        // The loop runs once, so str is the first token.
        for (i = 0; i < count; i++) {
            str = st.nextToken();
        }

        if (str != null) {
            if (!str.startsWith("chr")) {
                throw new CGHException(5166);
            }
        } else {
            throw new CGHException(5166);
        }


    }

    /**
     * Decides the refseq layout from one data line. If the first non-blank line does not have
     * exactly five whitespace-separated tokens, reading moves on to the first line that starts
     * with "chr" in any case; if there is none, it throws 5165.
     */
    private void validateRefseqFile() throws CGHException {
        FileInputStream fis = null;
        SmbFileInputStream sfis = null;
        try {
            if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
                if (!AccessMacOSCommonStorage.checkFileAccess(RefseqFileName)) {
                    RefseqFileName = AccessMacOSCommonStorage.handleSMBMacServerInput(RefseqFileName);
                }
                sfis = new SmbFileInputStream(AccessMacOSCommonStorage.getSmbFileForFileName(RefseqFileName));
            } else {
                fis = new FileInputStream(RefseqFileName);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new CGHException(5165);
        } catch (SmbException ex) {
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        BufferedInputStream bis;
        if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
            bis = new BufferedInputStream(sfis);
        } else {
            bis = new BufferedInputStream(fis);
        }
        DataInputStream dis = new DataInputStream(bis);
        String line = null;
        while (line == null || line.trim().length() == 0) {
            try {
                line = dis.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (line == null) {
                throw new CGHException(5165);
            }
        }

        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() != 5) {
            while (line != null) {
                if (line.toLowerCase().startsWith("chr")) {
                    break;
                }
                try {
                    line = dis.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null == line) {
                throw new CGHException(5165);
            }
        }

        // Only one line is needed, so the stream is closed before that line is tokenized.
        if (dis != null) {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }

        st = new StringTokenizer(line);
        String str = null;
        //validation
        int count = 3;
        int i;
        boolean flag = false;

        // The third token picks the layout. A single "+" or "-" means the refseq layout, as in "A
        // x + 1000 5000". Anything else is treated as BED: "chr1 1000 5000 G 0 + ..." has "5000"
        // third, must have at least six more tokens, and its sixth token overall must be "+" or
        // "-". A line with fewer than three tokens throws NoSuchElementException from nextToken.
        for (i = 0; i < count; i++) {
            str = st.nextToken();
        }

        if (str != null) {
            if (str.length() != 1) {
                flag = true;
            } else {
                if (!(str.equals("-") || str.equals("+"))) {
                    flag = true;
                }
            }
            if (flag) {
                // BED file handling
                if (st.countTokens() < 6) {
                    throw new CGHException(5165);
                }

                st.nextToken();//skipping symbol
                st.nextToken();//skipping the column after the symbol

                String strd = st.nextToken();
                if (strd.length() != 1) {
                    throw new CGHException(5165);
                }

                if (!(strd.equals("-") || strd.equals("+"))) {
                    throw new CGHException(5165);
                }

                isBed = true;
            }
        } else {
            throw new CGHException(5165);
        }

    }

    /**
     * Lists distinct first columns of the cytoband file in order of first appearance. A line with
     * no tab is skipped.
     */
    public ArrayList getChromosomeList() {
        FileInputStream fis = null;
        SmbFileInputStream sfis = null;
        try {
            if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
                if (!AccessMacOSCommonStorage.checkFileAccess(CytobandFileName)) {
                    CytobandFileName = AccessMacOSCommonStorage.handleSMBMacServerInput(CytobandFileName);
                }
                sfis = new SmbFileInputStream(AccessMacOSCommonStorage.getSmbFileForFileName(CytobandFileName));

            } else {
                fis = new FileInputStream(CytobandFileName);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SmbException ex) {
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        BufferedInputStream bis;
        if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
            bis = new BufferedInputStream(sfis);
        } else {
            bis = new BufferedInputStream(fis);
        }
        DataInputStream dis = new DataInputStream(bis);
        String cyt = null;
        try {
            // An open failure is only printed; the read on the null stream then fails and an empty
            // list is returned.
            cyt = dis.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String chr;

        ArrayList lista = new ArrayList();
        while (cyt != null) {
            chr = cyt.indexOf("\t") == -1 ? null : cyt.substring(0, cyt.indexOf("\t"));
            // lista.indexOf scans the whole list, so each line costs time linear in the number of
            // chromosomes found so far.
            if (chr != null && lista.indexOf(chr) == -1) {
                lista.add(chr);
            }
            try {
                cyt = dis.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (dis != null) {
            try {
                dis.close();
                bis.close();
                if (sfis != null) {
                    sfis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return lista;
    }
}
