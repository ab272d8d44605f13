/*
 * Imports a tab-separated query result file, whose path is read from the workspace, as half
 * microarrays. doJob validates the header line and splits every data row into cells. Each row is
 * then skipped, handed to overrideMicroArrayAttributes to update an existing array with the same
 * array ID and extraction name, or built into a new MicroArray from its sample info, attribute and
 * unrecognised columns. Columns that match no known stat, parameter or attribute are collected on
 * the first row and confirmed through a modal dialog whose buttons set the isContinue and isCancel
 * fields. After the row loop they are registered as new multi-valued attributes.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.util.NameForStatsParams;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker whose doJob runs the whole import. The dialog and the two flags are fields so the
 * anonymous button and window listeners can close the dialog and report the user's choice back to
 * doJob.
 */
public class WImportQuery extends Worker{
	private Logger objLogger = Logger.getLogger(WImportQuery.class.getName());
	/**
	 * Created once per worker with CGHUIManager.frame as parent; doJob fills and shows it only
	 * when the first row brings new columns.
	 */
	JDialog dialog= new JDialog(CGHUIManager.frame);
	/**
	 * Set by the Continue button; read after the row loop to decide whether new columns become
	 * attributes, then reset to false.
	 */
	boolean isContinue=false;
	/**
	 * Set by Cancel or by closing the window; doJob returns at once when it is true after the
	 * first row.
	 */
	boolean isCancel=false;
	
	/**
	 * Returns false with errorCode 1003 when the header line or any row fails the format checks,
	 * and false on an IOException. Otherwise it returns true, including when the user cancels the
	 * new-column dialog.
	 */
	public boolean doJob()
	{
		objLogger.debug("WImportQuery doJob() started");
		BufferedReader reader;
		WorkSpace ws=WorkSpace.getInstance();
		// The workspace entry under key 600048 must hold the file path as a String; the cast fails
		// on any other type.
		String importQueryFilePath=(String)WorkSpace.getInstance().get(600048);
		try
		{
			FileReader fr = new FileReader(importQueryFilePath);
			reader = new BufferedReader(fr);
			// The first line must be the tab-separated header row; an empty file yields null and
			// is rejected below.
			String headers = reader.readLine();

			if (headers == null) {
				reader.close();
				errorCode = 1003;
				return false;
			}

			boolean isOldQcChartFile = false;

			// A header containing BarCode marks the older layout, which needs only ExtractionName;
			// any other header must name both Global Display Name and ExtractionName.
			if (headers.contains("BarCode")) {
				isOldQcChartFile = true;
				if (!headers.contains("ExtractionName")) {
					reader.close();
					errorCode = 1003;
					return false;
				}
			} else if (!headers.contains("Global Display Name")
					|| !headers.contains("ExtractionName")) {
				reader.close();
				errorCode = 1003;
				return false;
			}

			// Further checks: the header must be non-blank, carry an ArrayID or BarCode column,
			// carry ExtractionName, and have no empty column name, which would show as two
			// adjacent tabs.
			if (headers == null
					|| headers.trim().equals("")
					|| (!headers.contains("ArrayID") && !headers
							.contains("BarCode"))
					|| !headers.contains("ExtractionName")
					|| headers.contains("\t\t")) {
				reader.close();
				errorCode = 1003;
				return false;
			}
			String[] headerslist = headers.split("\\t");
			// Both indexes default to 0, so in the older layout the array ID is taken from the
			// first column.
			int arrayIdIndex = 0;
			int extractionNameIndex = 0;
			if (isOldQcChartFile) {
				int i = 0;
				for (String header : headerslist) {
					if (header.equals("ExtractionName")) {
						extractionNameIndex = i;
						break;
					}
					i++;
				}
			} else {
				// The scan stops at ExtractionName, so an ArrayID column that comes after it is
				// not found and arrayIdIndex stays 0.
				int i = 0;
				for (String header : headerslist) {
					if (header.equals("ArrayID")) {
						arrayIdIndex = i;
						i++;
					} else if (header.equals("ExtractionName")) {
						extractionNameIndex = i;
						break;
					} else {
						i++;
					}
				}
			}
			ArrayList<String[]> list = new ArrayList<String[]>();
			String str = null;
			while ((str = reader.readLine()) != null)
			{
				// Blank lines are skipped and do not count as rows, so row 0 is the first
				// non-blank data line.
				if(str.trim().equalsIgnoreCase(""))
				{
					continue;
				}
				
				// Prefixing every cell after the first with a marker keeps empty cells from
				// vanishing in split, which drops trailing empty strings. For a line holding A,
				// two tabs and C, the split gives A, the bare marker and marker plus C, which the
				// loop below turns into A, a single space and C.
				str = str.replace("\t", "\t?????####****");
				String[] arrayOfValue = str.split("\t");				
				// Files whose header contains BarCode may carry one extra cell per row; any other
				// mismatch between cell and header counts rejects the whole file.
				if (headers.contains("BarCode")) {
					if (arrayOfValue.length != headerslist.length
							&& arrayOfValue.length - 1 != headerslist.length) {
						reader.close();
						errorCode = 1003;
						return false;
					}
				} else if (arrayOfValue.length != headerslist.length) {
					reader.close();
					errorCode = 1003;
					return false;
				}
				
				String[] cells=new String[arrayOfValue.length];
				int i=0;
				for(String value:arrayOfValue)				
				{
					// A bare marker was an empty cell and becomes a single space, which later trim
					// calls reduce to an empty string; a marked cell loses only its marker.
					if(arrayOfValue[i].equalsIgnoreCase("?????####****"))
					{
						cells[i]=" ";
					}
					else if(arrayOfValue[i].startsWith("?????####****"))
					{					
						cells[i]=arrayOfValue[i].replace("?????####****", "");					
					}
					else
					{
						cells[i]=arrayOfValue[i];
					}
					i++;
				}
				list.add(cells);

			}
			reader.close();
			ArrayList<String> unableToImportArray=new ArrayList<String>();
			ArrayList<String[]> unableToImportArrayIndex=new ArrayList<String[]>();
			
			
			// Declared outside the row loop, so once any row has passed an ArrayID header it stays
			// true for every later row.
			boolean isArrayID = false;
			HashMap<String,MicroArrayAttribute> nameToMicroArrayAttributeMap = new HashMap<String,MicroArrayAttribute>();
			MicroArrayAttribute[] microArrayAttributes = CGHUtil.getMicroArrayAttributes();
			ArrayList<String> microArrayAttributesNames= new ArrayList<String>();
			for(MicroArrayAttribute microArrayAttribute:microArrayAttributes)
			{
				microArrayAttributesNames.add(microArrayAttribute.getName());
				nameToMicroArrayAttributeMap.put(microArrayAttribute.getName(), microArrayAttribute);
			}
			// Parameter and stat header names are stored in the workspace for
			// overrideMicroArrayAttributes, which reads them back under the same keys; metric stat
			// names are then appended to the local stats list.
			ArrayList params = QCChartUtil.getAllParamHeadersNames();
			ArrayList stats = QCChartUtil.getAllStatsHeaderNames();
			WorkSpace.getInstance().set(CytoWorkspaceKeys.ALL_PARAMS, params);
			WorkSpace.getInstance().set(CytoWorkspaceKeys.ALL_STATS, stats);

			MetricSetUtility ms = new MetricSetUtility();
			ArrayList<String> allMetric_Stats = ms.getAllMetric_Stats();
			stats.addAll(allMetric_Stats);
			
			ArrayList <String> newImportedColumnName=new ArrayList<String>();
			HashMap<String,ArrayList> newColumnValuMap=new HashMap<String, ArrayList>();
			Object gdnExtractionAidLists[]=CGHUtil.getAll_GDN_EXTR_AID_List();  //returning gdn list, extraction list and aid list in a single identity.
			// Names and IDs already in the workspace. New arrays are appended to these lists
			// below, so later rows of the same file are checked against them too.
			ArrayList<String> gdnList=(ArrayList<String>)gdnExtractionAidLists[0];
			ArrayList<String> extractionList=(ArrayList<String>)gdnExtractionAidLists[1];
			ArrayList<String> arrayIdList=(ArrayList<String>)gdnExtractionAidLists[2];
			
			// Maps lower-cased attribute names to MicroArrayAttribute objects.
			// overrideMicroArrayAttributes may add entries, and the map is saved back with
			// setArrayAttributeLOVs after the loop.
			HashMap arrayAttributeLOVs=CGHUtil.getArrayAttributeLOVs();
			
			for(int i=0;i<list.size();i++) 
			{
				
				// In the older layout, a row whose extraction name is already a global display
				// name is only listed as not imported.
				if (isOldQcChartFile) {
					String extractionName = list.get(i)[extractionNameIndex];
					if (gdnList.indexOf(extractionName) != -1) {
						unableToImportArray.add(list.get(i)[0]);				
						unableToImportArrayIndex.add(list.get(i));
						continue;
					}
				} else {
					String arrayId = list.get(i)[arrayIdIndex];
					boolean isArrayIdPresent = arrayIdList.indexOf(arrayId) != -1;
					String extractionName = list.get(i)[extractionNameIndex];
					boolean isExtractionNamePresent = extractionList
							.indexOf(extractionName) != -1;
					// The array ID and the extraction name are looked up in separate lists, not as
					// a pair. When both are found, the existing array is updated in place instead
					// of a new one being made, and the row is still listed as not imported.
					if (isArrayIdPresent && isExtractionNamePresent) {
						
						unableToImportArray.add(list.get(i)[0]);				
						unableToImportArrayIndex.add(list.get(i));
						
						overrideMicroArrayAttributes(arrayId,extractionName,headerslist,list.get(i),arrayAttributeLOVs,microArrayAttributesNames);
						
						continue;
					}
				}
				
				

				
				HashMap<String, MicroArraySampleInfo> sampleInfo = new HashMap<String, MicroArraySampleInfo>();
				ArrayList<String> newImportedColumnValue=new ArrayList<String>();
				HashMap <String,String> attributesmap=new HashMap<String,String>();
				
				String[] value=list.get(i);
				int polarity=1;
				int j=0;
				String name = "";
				// Set when a row's attribute value fails validation; the header loop breaks and
				// the row is dropped without building an array.
				boolean skipImportArray=false;
				// Metric_ columns count as metrics only after the ExtractionTime header has been
				// passed; earlier ones are treated like other columns.
				boolean beforeExtractionTime = true;
				for(String header:headerslist)
				{
					if(header.equals("ArrayID"))
					{
						isArrayID=true;
					}
					
					// When an ArrayID column exists, the BarCode cell is skipped, but j still
					// advances to keep cells aligned with headers; without ArrayID, BarCode is
					// treated as the array ID.
					if(isArrayID && header.equalsIgnoreCase("BarCode"))
					{
						j++; //skip the BarCode column when an ArrayID column exists
						continue;
					}
					
					else if(header.equals("BarCode"))
					{
						header="ArrayID";
					}
					
					if (isOldQcChartFile) {
						if (header.equals("ExtractionName")) {
							name = value[j].trim();
						}
					} else if (header.equals("ExtractionName")) {
						name = value[j].trim();
					}
					
					if(header.equalsIgnoreCase("Polarity"))
					{
						// A missing or non-numeric polarity falls back to 1.
						try {
							polarity = Integer.parseInt(value[j].trim());
						} catch (NumberFormatException nfe) {
							polarity = 1;
						}
					}
					
					if(header.equals("ExtractionTime")) {
						beforeExtractionTime = false;
					}
					
					boolean isMetric_ = header.startsWith("Metric_");
					if(isMetric_ && beforeExtractionTime)
						isMetric_ = false;
	
					// Metric, stat, parameter and ID columns become sample info keyed by their
					// internal column name rather than being set as attributes.
					if( isMetric_||stats.contains(header) || params.contains(header) || header.equals("BarCode") || header.equals("ArrayID"))
					{
						String columnFromDisplayName = NameForStatsParams.getColumnFromDisplayName(header);
						Boolean isStat = NameForStatsParams.getIsStat(columnFromDisplayName);
						String type = NameForStatsParams.getType(columnFromDisplayName,"text");
						
						if(isMetric_) isStat = true;
						
						MicroArraySampleInfo info = new MicroArraySampleInfo();
						info.isStat = isStat;
						info.type = type;
						info.name = columnFromDisplayName;
						info.value = value[j].trim();
						
						// Of the four date columns, only Scan_Date in older files is reformatted;
						// the others are checked with checkValidDate and blanked when they fail.
						if(columnFromDisplayName.equalsIgnoreCase("Grid_Date") 
								|| columnFromDisplayName.equalsIgnoreCase("Protocol_Date") 
								|| columnFromDisplayName.equalsIgnoreCase("FeatureExtractor_ExtractionTime") 
								|| columnFromDisplayName.equalsIgnoreCase("Scan_Date")){
							
							// Older files store Scan_Date as day, month abbreviation, year and
							// time at fixed offsets, so a non-empty value must be at least 12
							// characters long for these substrings. Example: 05-Mar-2010 14:22:10
							// gives date 05, month Mar, year 2010 and time 14:22:10, and becomes
							// 03-05-2010 14:22:10. An unknown month leaves the month part out.
							if(columnFromDisplayName.equals("Scan_Date") && isOldQcChartFile){
								
								String scanDate = value[j].trim();
								if(!scanDate.equals("") ){
									String [] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
									  
									String date = scanDate.substring(0,2);
									String month = scanDate.substring(3,6);
									String year = scanDate.substring(7,11);
									String time = scanDate.substring(12);
									
									scanDate = "";
									for (int k = 0; k < months.length; k++) 
									{
										if(month.equalsIgnoreCase(months[k]))
										{										
											if(k+1<10)
												scanDate = scanDate + "0"+(k+1)+"-";
											else
												scanDate=scanDate.concat((k+1)+"-");
											break;
										}
									}
									scanDate = scanDate + date+"-"+year+" "+time;
									info.value = scanDate;
								}
								else
									info.value = scanDate;
							}
							  
							else if(!checkValidDate(info))
								info.value = "";
						}
						
						sampleInfo.put(info.name, info);
						j++;
						continue;					
					}
									
						
						
					// Known attributes are validated against their definition; a header already
					// listed as a new column is not treated as an attribute.
					if(microArrayAttributesNames.contains(header) && !newImportedColumnName.contains(header))	
					{
						String attributeValue=value[j].trim();
						
						MicroArrayAttribute microArrayAttribute=nameToMicroArrayAttributeMap.get(header);
						// Falls back to the lower-cased LOV map, which holds attributes added by
						// overrideMicroArrayAttributes during this import.
						if(microArrayAttribute==null)
						{
							microArrayAttribute=(MicroArrayAttribute)arrayAttributeLOVs.get(header.toLowerCase());
						}
						
						// A non-empty value that does not fit the attribute's data type rejects
						// the row.
						if(!attributeValue.trim().equals(""))
						{
						    if(! microArrayAttribute.isValueValidForDataType(attributeValue))
							{
						        unableToImportArray.add(list.get(i)[0]);
						        skipImportArray = true;
						        unableToImportArrayIndex.add( list.get(i));
						        break;
							}
						}
						
						
						
						String type=microArrayAttribute.getType();
						boolean isPredefineValueType = (type.equalsIgnoreCase("FIX_MULTI_VALUED"));
						
						// Empty values are stored as they are and skip the list-of-values checks.
						if(attributeValue.trim().equals(""))
						{
							attributesmap.put(header, attributeValue);
							j++;
							continue;
						}
						
						// Fixed multi-valued attributes accept a value only if it, or its upper-
						// or lower-case form, is in the list; anything else rejects the row.
						if(isPredefineValueType)
						{
							ArrayList listOfValues=microArrayAttribute.getListOfValues();
							
							boolean sameCase=listOfValues.contains(attributeValue);
							boolean upperCase=listOfValues.contains(attributeValue.toUpperCase());
							boolean lowerCase=listOfValues.contains(attributeValue.toLowerCase());
							
							if(sameCase||upperCase||lowerCase)
							{
								attributesmap.put(header, attributeValue);	
								j++;
							}							
							else
							{
								unableToImportArray.add(list.get(i)[0]);
								skipImportArray = true;
								unableToImportArrayIndex.add( list.get(i));
								break;
							}
						}						
						else
						{
							if(!attributeValue.trim().equals(""))
							{
								// For plain multi-valued attributes, an unseen value is appended
								// to the attribute's list instead of being rejected.
								if( type.equalsIgnoreCase("MULTI_VALUED") )
								{
									ArrayList listOfValues=microArrayAttribute.getListOfValues();
									if(listOfValues==null)
									{
										listOfValues=new ArrayList();
									}
									boolean sameCase=listOfValues.contains(attributeValue);
									boolean upperCase=listOfValues.contains(attributeValue.toUpperCase());
									boolean lowerCase=listOfValues.contains(attributeValue.toLowerCase());					
									
									if(!sameCase&&!upperCase&&!lowerCase)
									{
										listOfValues.add(attributeValue);    //making global attribute list of values
									}								
								}
								attributesmap.put(header, attributeValue);	
							}
							
							j++;
						}
						continue;					
					}

					
					
					
					
					// Only the first row defines new column names, and Author, ExtractionName,
					// BatchName and metric_ columns are left out. The next check applies the same
					// filter to every row, so value k lines up with name k.
					if (i == 0 && !header.equals("Author")&& !header.equals("ExtractionName") && !header.equals("BatchName")&&! header.toLowerCase().startsWith("metric_") )
					{
						newImportedColumnName.add(header);
					}
										
					if( !header.equals("Author")&&!header.equals("ExtractionName") && !header.equals("BatchName")&&!header.toLowerCase().startsWith("metric_"))
					{
						newImportedColumnValue.add(value[j].trim());
					}
					
					j++;
				}
				
				if(skipImportArray)
				{
					continue;
				}
				
				// The dialog is shown only for row 0, and only if that row reached this point; a
				// skipped or overridden first row means no new columns are collected.
				if(i==0)  //ask once whether the new columns should be imported
				{
					if(newImportedColumnName.size()>0)
					{
						String text="<b>";
						int x=1;
						// Inserts a line break once the text grows past 130 characters, then past
						// 130*x+20 for later lines. After a break at about 131 characters, x
						// becomes 2 and the next break comes after 280.
						for(int k=0;k<newImportedColumnName.size();k++)
						{
							if (x == 1) {
								if (text.length() > 130) {
									text = text + "<br>";
									x++;
								}
							} else {
								if (text.length() > (130 * x + 20)) {
									text = text + "<br>";
									x++;
								}
							}
							text=text+newImportedColumnName.get(k);
							if(!(k==newImportedColumnName.size()-1))
							{
								text=text+", ";
							}
						}
						
																				
						Font font= new Font("SansSerif", Font.PLAIN, 12);
																						
						JPanel panel=new JPanel();
						panel.setLayout(new GridBagLayout());
						
						//Creating Body of panel
						
		
						JScrollPane scrollPane=new JScrollPane();
						scrollPane.setMinimumSize(new Dimension(450,150));	
						
						JPanel mainPanel=new JPanel(new GridBagLayout());
						JLabel textLabel = new JLabel();
						textLabel.setText(CGHMessages.getMessage(31366));
						textLabel.setFont(font);
						mainPanel.add(textLabel,
								new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));																
						
													
						String msg="<html>New fields are: "+text+"</b></html>";
					    textLabel = new JLabel();
						textLabel.setText(msg);
						textLabel.setFont(font);
						mainPanel.add(textLabel,
								new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));					
						
						
						
						scrollPane.getViewport().add(mainPanel);		
						
					    
					    
					    //Creating Note label
					    String note="<html>Note: If you choose to continue, the new fields will be added as data type \"text\"</html>";
					    JLabel noteLbl = new JLabel();
						noteLbl.setText(note);
						noteLbl.setForeground(Color.RED);
						noteLbl.setFont(font);
					    
					    
					    //Adding scroll plane to above panel
					    panel.add(scrollPane,
								new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
					    
					    
					    //adding note to above pane
					    
					    panel.add(noteLbl,
    							new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
    							GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
					    
					    
						
						//Creating Footer Panel
						
						JPanel btnPanel= new JPanel();
						JButton continueBtn = new JButton("Continue");
						// Each button hides and disposes the dialog and sets its flag.
						// setVisible(true) below blocks because the dialog is modal, so doJob
						// resumes only after a button or the window close handler runs.
						continueBtn.addActionListener(new ActionListener(){

							public void actionPerformed(ActionEvent e) 
							{
								dialog.setVisible(false);
								dialog.dispose();
								isContinue=true;
							}
						
						});
						
						
						JButton cancelBtn = new JButton("Cancel");
						cancelBtn.addActionListener(new ActionListener(){

							public void actionPerformed(ActionEvent e) 
							{
								dialog.setVisible(false);
								dialog.dispose();
								isCancel=true;
								
							}
							
						});
						
						btnPanel.add(continueBtn);
						btnPanel.add(cancelBtn,BorderLayout.EAST);
						
						panel.add(btnPanel,new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
						
						
						dialog.addWindowListener(new WindowAdapter(){

							public void windowClosing(WindowEvent e)
							{
								dialog.setVisible(false);
								dialog.dispose();
								isCancel=true;								
							}
							
						});
						
						dialog.setResizable(true);
						dialog.setTitle("Information");
						// Closing is handled only through the window listener, which counts as
						// Cancel.
						dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						dialog.add(panel);
						dialog.pack();
						dialog.setLocationRelativeTo(null);
						dialog.setModal(true);
						dialog.setVisible(true);
						
					}
				}
				
				// Cancel can only come from the first-row dialog, so returning here adds no new
				// arrays; the query-result flag is cleared and true is still returned.
				if(isCancel)
				{
					ws.set(CGHWorkspaceKeys.IS_QUERY_RESULT_IMPORTED_ANY_RESULT, false);
					objLogger.debug("WImportQuery doJob() end");
					return true;
				}
				isCancel=false;
				
				
			
			
				
				// Each new column's value is recorded once per distinct value for the later
				// attribute definitions and is also set on this array.
				for(int k=0;k<newImportedColumnName.size();k++)
				{
					String columnName=newImportedColumnName.get(k);
					String valueForColumn=newImportedColumnValue.get(k);
					
					if(!newColumnValuMap.containsKey(columnName)) //containing map for global attribute
					{
						ArrayList listOfvalues=new ArrayList();
						newColumnValuMap.put(columnName, listOfvalues);
					}
					ArrayList arrayList=newColumnValuMap.get(columnName);
					if(!arrayList.contains(valueForColumn))
					{
						arrayList.add(valueForColumn);
					}			
					
					attributesmap.put(columnName, valueForColumn);
				}
				
			
				
				MicroArray microArray = new MicroArray();
				microArray.setName(name);
				// The id is generated from the array after its name is set, and the sample info is
				// written under that id.
				String microArrayId = CGHUtil.getUniqueId(microArray);
				microArray.setId(microArrayId);
				microArray.setAttribute("Model System", CGHMessages.getMessage(9002));
				microArray.setAttribute("Import_Type", "HALF");
				microArray.setAttribute("Polarity",polarity+"");
				//Add all sample info
				
				MicroArraySampleInfo extractionName = new MicroArraySampleInfo();
				extractionName.name = "ExtractionName";
				extractionName.value = microArray.getName();
				extractionName.type = "text";
				extractionName.isStat = false;
				sampleInfo.put("ExtractionName", extractionName);
				
				// Sample info, including ExtractionName, is persisted before the array is added to
				// the workspace.
				AbstractPersistenceType.getInstance().writeSampleInfoData(microArrayId,sampleInfo,"SAMPLEINFO");

				microArray.setCghVersion("6.7");
				microArray.setFileFormat("Flat1D");
				MicroArraySampleInfo barCode=null;
				// The barcode comes from FeatureExtractor_Barcode sample info, otherwise from the
				// row's array ID cell.
				if(sampleInfo!=null)
				{
					barCode=sampleInfo.get("FeatureExtractor_Barcode");
					if (barCode==null){
						barCode = new MicroArraySampleInfo(); 
						barCode.value = list.get(i)[arrayIdIndex];
					}
				}
				
				if(barCode!=null)
				{
					microArray.setAttribute("Barcode", barCode.value);
					microArray.setBarCode(barCode.value);

					microArray.setAttribute("isMultiPack", CGHUtil.isMultiPack(barCode.value)?"YES":"NO");
					
					// SAF rows are read again for every imported array. The first row whose
					// ArrayID equals the barcode is attached and removed, and the shortened list
					// is written back, so each SAF row goes to at most one array.
					ArrayList safData = (ArrayList)CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", null);
					
					if(safData!=null&&safData.size()>0)
					{
						String barcodeValue = microArray.getBarCode();
						for(int k=0;k<safData.size();k++)
						{
							SAFRowData rowData = (SAFRowData)safData.get(k);
							if(rowData.getArrayID().equals(barcodeValue))
							{
								microArray.setSAFRowData(rowData);
								safData.remove(k);
								CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "writeSAFobjectFile", safData);
								break;
							}
						}
					}
					
					
				String[] defaultAttributes = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
					// Default attributes are copied from matching sample info entries via
					// toString.
					if(defaultAttributes!=null && ((defaultAttributes.length >0 && sampleInfo !=null)))
					{
						for (int k = 0; k < defaultAttributes.length;k++)
						{
							Object element=sampleInfo.get(defaultAttributes[k]);
							if (element!=null)
								microArray.setAttribute(defaultAttributes[k], element.toString());
						}

					}
				
				
				// Row attributes are applied after the defaults, so a same-named attribute from
				// the file wins.
				if(attributesmap.size()>0)  
				{
					Set<String> keySet=attributesmap.keySet();
					for(Iterator<String> iterator=keySet.iterator();iterator.hasNext();)
					{
						String next=iterator.next();
						microArray.setAttribute(next, attributesmap.get(next));
					}
				}
				
				
				//add micro array to the list.
			
				ws.getMicroArrays().addHalfMicroArray(microArray);
				
				// Recording the new name and ID makes later duplicate rows in this file go through
				// the skip or override checks above.
				gdnList.add(microArray.getName());
				extractionList.add(microArray.getName());
				arrayIdList.add(list.get(i)[arrayIdIndex]);
				// With a relational store, the array is also written within the current
				// transaction; a failure is only printed and the import carries on.
				if (AbstractPersistenceType.getInstance().isRDBMS()) {
					PersistenceManager pm = PersistenceManager.getReference();
					HashMap<String, String> auxParams = new HashMap<String, String>();
					auxParams.put("IN_TRANSACTION",
							"IN_TRANSACTION");
					try {
						pm.setValue("MicroArray",
								microArray.getId(), null, microArray, auxParams);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				
				ws.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_QUALITY_UTILITY, true);
				ws.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY, true);		
				// Set on the array object after it was added to the workspace and after the
				// persistence call.
				microArray.setAttribute("ManualQCFlag", "");
					}
				else
				{
					objLogger.error("Missing barcode for file:"+name);
				}
			
			}
			
			// Saves the LOV map, including attributes added by overrideMicroArrayAttributes.
			CGHUtil.setArrayAttributeLOVs(arrayAttributeLOVs);	
			
			try
			{
				// Only when the user chose Continue are the new columns defined as multi-valued
				// attributes, each with the distinct values collected from all imported rows.
				if(isContinue)
				{
					for(int k=0;k<newImportedColumnName.size();k++)
					{
						String columnName=newImportedColumnName.get(k);			
							MicroArrayAttribute currentAttribute = new MicroArrayAttribute(columnName);
							currentAttribute.setReadOnly(false);
							currentAttribute.setShowInGroupBy(true);
							currentAttribute.setShowInProperties(true);
							currentAttribute.setFilterColumn(true);
							currentAttribute.setDataType(2);
							currentAttribute.setType("MULTI_VALUED");
							ArrayList arrayList=newColumnValuMap.get(columnName);
							currentAttribute.setListOfValues(arrayList);
							CGHUtil.setListOfValuesForAttrib(currentAttribute);					
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			isContinue=false;
			// The query-result flag follows whether a node is selected under Queries, not whether
			// any row was added.
			String selectedNodeName=QCChartUtil.getSelectedNodeName("Queries");
			if(!selectedNodeName.trim().equals(""))
			{
				ws.set(CGHWorkspaceKeys.IS_QUERY_RESULT_IMPORTED_ANY_RESULT, true);
			}
			else
			{
				ws.set(CGHWorkspaceKeys.IS_QUERY_RESULT_IMPORTED_ANY_RESULT, false);
			}
			
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Query imported successfully!", "Information", JOptionPane.INFORMATION_MESSAGE);
			ws.set(500020, true);
			
			ws.getMicroArrays().resetFlagSAFList();
		}catch(IOException ie){
			objLogger.debug(ie.getMessage());
			return false;
		}

		objLogger.debug("WImportQuery doJob() end");
	
		return true;
	}

	/**
	 * Returns false only when parsing throws; names other than the four date columns always pass.
	 * DateFormat.parse(String) reads from the start of the text and need not use all of it, and
	 * SimpleDateFormat is lenient by default, so a value passes when its leading part fits the
	 * pattern.
	 */
	private boolean checkValidDate(MicroArraySampleInfo info)
	{			
		DateFormat formatter = null;
		try {
			if(info.name.equalsIgnoreCase("Grid_Date") 
					|| info.name.equalsIgnoreCase("Protocol_Date"))
			{
				formatter = new SimpleDateFormat("dd-MMM-yyyy HH:MM");
				formatter.parse(info.value);
			}
			else if(info.name.equalsIgnoreCase("FeatureExtractor_ExtractionTime"))
			{
				formatter = new SimpleDateFormat("dd-MMM-yyyy HH:MM:SS");
				formatter.parse(info.value);
			}
			else if(info.name.equalsIgnoreCase("Scan_Date"))
			{
				formatter = new SimpleDateFormat("MM-dd-yyyy HH:MM:SS");
				formatter.parse(info.value);
			}
		} catch (ParseException e) {		
			return false;
		}
		return true;
	}
	
	/**
	 * Finds the half microarray whose Array ID attribute and ExtractionName sample info equal the
	 * given values, ignoring case. It rewrites that array's attributes and sample info from the
	 * row, pairing each cell with the header at the same position. Unknown columns become new
	 * multi-valued attributes in tempLovs and are appended to microArrayAttributesNames, so both
	 * caller-owned collections change. Only the first match is updated, then the method returns.
	 */
	public static void  overrideMicroArrayAttributes(String arrayId,String extractionName,String[] headers,String[] strings,HashMap tempLovs,ArrayList<String> microArrayAttributesNames)
	{
		MicroArrays microArrays=WorkSpace.getInstance().getMicroArrays();
		HashMap<String,MicroArray> fullnHalfMicroArrayList=microArrays.getHalfMicroArrayList();
		Set<Map.Entry<String, MicroArray>> entrySet = fullnHalfMicroArrayList.entrySet();
		Iterator<Map.Entry<String, MicroArray>> iterator=entrySet.iterator();
		MicroArray microArray=null;
		int i=0;
		String name="";
		HashMap<String, MicroArraySampleInfo> sampleInfo = new HashMap<String, MicroArraySampleInfo>();
		CGHUtil.getMicroArrayAttributes();
		// These lists come from the workspace, so doJob must have stored them first.
		ArrayList params = (ArrayList) WorkSpace.getInstance().get(CytoWorkspaceKeys.ALL_PARAMS);
		ArrayList stats = (ArrayList) WorkSpace.getInstance().get(CytoWorkspaceKeys.ALL_STATS);
		
		// One list, created per call, is given as the list of values to every new attribute
		// created in this call.
		ArrayList list = new ArrayList();
		
		while(iterator.hasNext())
		{
			Map.Entry<String, MicroArray> entry=iterator.next(); 
			String next=entry.getKey();
			if(next!=null)
			{
				microArray=entry.getValue();
				try {
					MicroArraySampleInfo inf = (MicroArraySampleInfo)microArray.getSampleInfo().get("ExtractionName");
					// Arrays without ExtractionName sample info are skipped.
					if(inf==null)
						continue;
					name = inf.value;
					if(name==null)
						name="";
				} catch (CGHException e1) {
					e1.printStackTrace();
				} catch (IncompleteImportException e1) {
					e1.printStackTrace();
				}
				int j=0;
				if(microArray!=null&&microArray.getAttribute("Array ID")!=null&&microArray.getAttribute("Array ID").equalsIgnoreCase(arrayId))
				{
					if(name.equalsIgnoreCase(extractionName))
					{
						for (String data : strings) 
							{
								String attribute=headers[j];
								String value=data;
								
								
								// metric_ columns are never copied here, whatever their case.
								if(attribute.toLowerCase().startsWith("metric_"))
								{
									j++;
									continue;
								}
								
								
								//check for the format of dates
								if(attribute.equalsIgnoreCase("Grid_Date") 
											|| attribute.equalsIgnoreCase("Protocol_Date") 
											|| attribute.equalsIgnoreCase("ExtractionTime") 
											|| attribute.equalsIgnoreCase("Scan_Date"))
								{
									// Date columns are checked with CGHUtil.checkValidDate and
									// blanked when invalid.
									if(!CGHUtil.checkValidDate(attribute,value))
									{								
										value="";
									}
								}
								
								
								// Parameters and stats become sample info keyed by internal column
								// name, as in doJob.
								if(params.contains(attribute)||stats.contains(attribute))
								{
									
									boolean isMetric_ = attribute.startsWith("Metric_");
									
									String columnFromDisplayName = NameForStatsParams.getColumnFromDisplayName(attribute);
									Boolean isStat = NameForStatsParams.getIsStat(columnFromDisplayName);
									String type = NameForStatsParams.getType(columnFromDisplayName,"text");
									
									if(isMetric_) isStat = true;
									
									MicroArraySampleInfo info = new MicroArraySampleInfo();
									info.isStat = isStat;
									info.type = type;
									info.name = columnFromDisplayName;
									info.value = value.trim();
									sampleInfo.put(info.name, info);
									j++;
									continue;
								}
								
								// Columns that are not ArrayID, a parameter, a stat or a known
								// attribute define a new attribute, keyed lower-case in tempLovs;
								// empty values are not added to its list.
								if(value != null && !"ArrayID".equalsIgnoreCase(attribute) && !params.contains(attribute) && !stats.contains(attribute)&&!microArrayAttributesNames.contains(attribute))
								{
									
									
									
									
									MicroArrayAttribute currentAttribute = new MicroArrayAttribute(attribute);
									
									if(!value.equals(""))
									{
										list.add(value);
									}
									
									currentAttribute.setReadOnly(false);
									currentAttribute.setShowInGroupBy(true);
									currentAttribute.setShowInProperties(true);
									currentAttribute.setFilterColumn(true);
									currentAttribute.setDataType(2);
									currentAttribute.setType("MULTI_VALUED");
									currentAttribute.setListOfValues(list);
									microArray.setAttribute(attribute, value);
									microArrayAttributesNames.add(attribute);
									tempLovs.put(attribute.toLowerCase(), currentAttribute);
									j++;
								}
								else
								{
									// Known attributes and the ArrayID column are set directly on
									// the array.
									microArray.setAttribute(attribute, value);
									j++;
								}
								
								
							}
						// Sample info and the array are persisted once, after all columns are
						// processed; a persistence error is only printed.
						AbstractPersistenceType.getInstance().writeSampleInfoData(microArray.getId(),sampleInfo,"SAMPLEINFO");
						try {
							PersistenceManager.getReference().setValue("MicroArray",microArray.getId(),null,microArray,null);
						} catch (CGHException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
			i++;
		}
		return;
	}

	
	
}
