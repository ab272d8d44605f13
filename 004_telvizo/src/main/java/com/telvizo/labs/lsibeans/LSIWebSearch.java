/*
 * Maps a short database name to a search URL prefix and opens a browser on that prefix plus the
 * query. lookup scans urlTable case-insensitively, URL-encodes the trimmed id, appends it and
 * hands the result to BrowserLauncher.openURL through launchBrowser.
 */
package com.telvizo.labs.lsibeans;

import java.net.URLEncoder;

public class LSIWebSearch {
	/**
	 * Rows are {name, URL prefix}; the final {null,null} row is the sentinel that ends the scan in
	 * lookup.
	 */
	static String[][] urlTable = {
		{"google","http://www.google.com/search?hl=en&ie=UTF-8&oe=UTF-8&q="},
		{"locuslink","http://www.ncbi.nlm.nih.gov/LocusLink/list.cgi?ORG=&V=0&Q="},
		{"pubmed","http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=search&term="},
		{"hg15","http://genome.ucsc.edu/cgi-bin/hgTracks?org=Human&db=hg15&position="},
		{"hg16","http://genome.ucsc.edu/cgi-bin/hgTracks?org=Human&db=hg16&position="},
		{"hg17","http://genome.ucsc.edu/cgi-bin/hgTracks?org=Human&db=hg17&position="},
		{"hg18","http://genome.ucsc.edu/cgi-bin/hgTracks?org=Human&db=hg18&position="},
		{"mm8","http://genome.ucsc.edu/cgi-bin/hgTracks?org=Mouse&db=mm8&position="},
		{"mm9","http://genome.ucsc.edu/cgi-bin/hgTracks?org=Mouse&db=mm9&position="},
		{"DGV(hg18)", "http://projects.tcag.ca/variation/search.asp?source=hg18&table=Locus&filter=&show=table&exactMatch=no&keyword="},
		{"GO", "http://amigo.geneontology.org/cgi-bin/amigo/search.cgi?action=query;view=query;search_constraint=gp;query="},
		{"KEGG(HUMAN)", "http://www.genome.jp/dbget-bin/www_bget?hsa:"},
		{"amigoterm", "http://www.godatabase.org/cgi-bin/go.cgi?view=query&action=query&search_constraint=terms&query="},
		{"amigogene", "http://www.godatabase.org/cgi-bin/go.cgi?view=query&action=query&search_constraint=gp&query="},
		{null,null}
	};

	public static void lookup(String db, String idstring) {
		if (idstring == null || idstring.length() <=0)
			return;

		String url = null;
		// The first match wins, and an unknown name leaves url null, so nothing opens. Example:
		// "PubMed" with " tp53 gene " gives the pubmed prefix plus "tp53+gene".
		for (int i=0; urlTable[i][0] != null; i++) {
			if (db.compareToIgnoreCase(urlTable[i][0]) == 0) {
				url = urlTable[i][1];
				break;
			}
		}
		if (url != null) {
			url += URLEncoder.encode(idstring.trim());
			launchBrowser(url);
		}
	}

	private static void launchBrowser(String url) {
		// Any exception from the launch is printed to standard output, not thrown to the caller.
		try {
			BrowserLauncher.openURL(url);
		} catch (Exception e) {
			System.out.println(e);  
		}
	}

}
