package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {
	protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());
	WorkSpace ws=WorkSpace.getInstance();
	protected boolean bStorePoints=false;
	int RED_INTENSITY=2;

	/**
	 * Draws the red signal intensities of the selected arrays, split into
	 * above, below and between threshold sets.
	 * @param g Graphics object.
	 */
		protected  void drawRedIntensityInLog(Graphics2D g){
			// The glass pane shows a busy cursor while drawing runs. Every early return before the
			// try has to undo this itself.
			CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			CGHUIManager.frame.getGlassPane().setVisible(true);
			ws.set(30207, false);
			// show flags for values above, below and between the thresholds
			boolean isWiggleShow = (Boolean)ws.get(30199);
			boolean isNagativeWiggleShow = (Boolean)ws.get(30200);
			boolean isBetweenWiggleShow = (Boolean)ws.get(30201);

			// When all three bands are hidden there is nothing to draw.
			if ( !(isWiggleShow || isNagativeWiggleShow || isBetweenWiggleShow)) {
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}
			Experiment  expToDraw=ws.getSelectedExperiment();
			AberrationResults results = (AberrationResults)(ws.get(502));
			if(results == null) {
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}

			String[] desToDraw=expToDraw.getDesignsForSelectedArrays();
			if(desToDraw== null || desToDraw.length == 0){
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}
			Designs designs = ws.getDesigns();
			if (designs==null || designs.size() ==0   ){
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
				return;
			}

			int size=(int)getPointSize();
			String strThreholdRatio = ws.get(30202).toString();
			double dblThresholdRatioAbove = 0;
			double dblThresholdRatioBelow = 0;
			double dblThresholdRatio = 0;
			// With "custom", the above and below thresholds come separately from workspace keys,
			// and a missing value counts as zero. Any other setting is read as one symmetric bound
			// ±r. A non-numeric value becomes zero.
			if ( strThreholdRatio.equalsIgnoreCase("custom")) {
				if (ws.get(30203) == null) {
					dblThresholdRatioAbove = 0;
				} else {
					dblThresholdRatioAbove = Double.parseDouble(ws.get(30203).toString());
				}
				if (ws.get(30204) == null ) {
					dblThresholdRatioBelow = 0;
				} else {
					dblThresholdRatioBelow = Double.parseDouble(ws.get(30204).toString());
				}

			} else {
				try {
					dblThresholdRatio = Double.parseDouble(strThreholdRatio);
				} catch (NumberFormatException e) {
					dblThresholdRatio = 0;
				}
				dblThresholdRatioAbove = dblThresholdRatio ;
				dblThresholdRatioBelow = -dblThresholdRatioAbove ;
			}


			// The sets are kept per design kind (CGH, expression, wrapper, other) and per band, so
			// that renderPoints can style each kind differently.
			HashSet<Point> cghup=new HashSet<Point>();
			HashSet<Point> cghBetween=new HashSet<Point>();
			HashSet<Point> cghdown=new HashSet<Point>();
			HashSet<Point> expup=new HashSet<Point>();
			HashSet<Point> expBetween=new HashSet<Point>();
			HashSet<Point> expDown=new HashSet<Point>();
			HashSet<Point> expWrapperUp=new HashSet<Point>();
			HashSet<Point> expBetween_wrapper=new HashSet<Point>();
			HashSet<Point> expWrapperDown=new HashSet<Point>();
			HashSet<Point> otherup=new HashSet<Point>();
			HashSet<Point> otherBetween=new HashSet<Point>();
			HashSet<Point> otherdown=new HashSet<Point>();

			// Tooltip text is kept per screen point only when bStorePoints is set. Two probes
			// landing on the same Point keep the later text.
			HashMap<Point,String> hmPoints =null;
			if(bStorePoints) hmPoints =new HashMap<Point,String>();


			Util.DATATYPE type=this.getDataType();
			try{

				for (int i = 0; i < desToDraw.length; i++) {

					Design des=ws.getDesigns().getDesignById(desToDraw[i]);
					boolean bIsExpression=false;
					boolean isOLIGO =false ;
					boolean  isCGH =false ;
					// The checks are ordered so that an expression type wins over a wrapper, and a
					// wrapper wins over the CGH type. A design matching none of them falls into
					// the "other" sets.
					if("expression".equalsIgnoreCase(des.getType()))bIsExpression=true;
					else if(des instanceof IDesignWrapper)isOLIGO=true;
					else if("CGH".equalsIgnoreCase(des.getType()))isCGH=true;
					Result[] res = results.getSelectedResultForDesign(desToDraw[i]);
					MicroArrayInfo[] micArray = expToDraw.getSelectedArraysForDesign(des.getId());

					// This design has no selected results, so it contributes no points.
					if(res == null || res.length == 0){
						continue;
					}
					for (int j = 0; j < res.length; j++) {
						// Array ids are compared with "_expanded" removed on both sides. This lets
						// an expanded pane match its base array. A null array id draws every
						// selected array.
						if(this.getArrayId() !=null && !this.getArrayId().replaceAll("_expanded", "").equals(res[j].getArrayID().replaceAll("_expanded", ""))){
							//Should draw only intensities for this array...no other arrays.
							continue;
						}
						// This assumes micArray is parallel to res, so that index j names the same
						// array in both.
						IMicroArray objArray=micArray[j].getArray();
						IMicroArray[] arrToScan=null;
						// A combined array is drawn as each of its member arrays. A plain array is
						// scanned on its own.
						if(objArray instanceof CombinedMicroArray){
							ArrayList micIt = ((CombinedMicroArray)objArray).getMicroArrayInfoList();
							arrToScan = new IMicroArray[micIt.size()];
							int count=0;
							for (Iterator iter = micIt.iterator(); iter.hasNext();) {
								MicroArrayInfo info = (MicroArrayInfo) iter.next();
								arrToScan[count] = info.microArray;
								count++;
							}
						}else{
							arrToScan = new IMicroArray[1];
							arrToScan[0] = objArray;
						}

						//find intensities from arrToScan that falls in the interval of intest
						for(int z=0;z<arrToScan.length;z++){
							IMicroArray ma=arrToScan[z];
							// Arrays flagged as old by CGHUtil.isOldVersion carry no usable
							// intensity, so they are skipped.
							if(CGHUtil.isOldVersion(ma.getCghVersion())){
								objLogger.debug( "Micro array-"+ma.getName() + " is of old version so , not drawing intensity for it." );
								continue;
							}
							int start=(int)getMinPos();
							int end=(int)getMaxPos();
							String[] chrNames=res[j].getDesignInfo().getChrNames();
							int index=-1;
							for(int k=0;k<chrNames.length;k++){
								if(chrNames[k].equals(this.getChrName())){
									index=k;
									break;
								}
							}
							// The return exits the whole method rather than skipping to the next
							// array. Points already collected are then never rendered, and the
							// finally block only resets the cursor.
							if(index==-1) return;

							String key=res[j].getDesignInfo().getDesignId();
							int[] chrPosArr = null;
							try {
								chrPosArr=(int[]) ws.getDesigns().getDesignById(key).getDataPrimitive("Start",this.getChrName());
							} catch (CGHException e) {
								objLogger.debug("getDataPrimitive() is returning null");
								return;
							} catch (IncompleteImportException e) {
								objLogger.debug("getDataPrimitive() is returning null");
								return;
							}
							int cnt=0;
							int cnt2=0;
							if(chrPosArr==null || chrPosArr.length==0) return;
							// binarySearch returns -(insertionPoint)-1 when the key is absent, so
							// this turns it into the first probe at or after start. For example, a
							// result of -4 becomes index 3. Both indices are capped at the array
							// length, so the loop below stays in range.
							int s_indx= Arrays.binarySearch(chrPosArr, start);
							if(s_indx<0) s_indx=(-s_indx)-1;
							if(s_indx >= chrPosArr.length) s_indx = chrPosArr.length;
							int e_indx= Arrays.binarySearch(chrPosArr, end);
							if(e_indx<0) e_indx=(-e_indx)-1;
							if(e_indx >= chrPosArr.length) e_indx = chrPosArr.length;
							String[] probeNames=null;
							String[] desc=null;

							// Probe names and descriptions are optional. If they can't be fetched
							// they stay null, and the tooltip simply leaves them out.
							if(this.bStorePoints){
								try{
									probeNames = res[j].getDesignInfo().getProbeNames(index);
									desc = res[j].getDesignInfo().getDescription(index);
								}catch(Exception e){
								}
							}

							double[] intensities = null;
							try {
								intensities = CGHUtil.floatTodoubleArray(((float[])(ma.getRedSignalValue(this.getChrName()))));
							} catch (CGHException e) {
								e.printStackTrace();
							} catch (IncompleteImportException e) {
								e.printStackTrace();
							}

							//array has all the intensities
							if(intensities==null) return; //data could not be had. return
							// Indices from chrPosArr are used to read intensities, so a shorter
							// intensity array would overrun; in that case nothing at all is drawn,
							// because the return leaves the whole method.
							if(chrPosArr.length > intensities.length) return; //data mismatch. return
							// The range is half-open: probes from s_indx up to but not including
							// e_indx are drawn. A probe sitting exactly at end is left out.
							for (int k=s_indx; k<e_indx; k++) {
								double cgh=intensities[k];
								if(Double.isNaN(cgh))continue;
								double _cgh = cgh;
								// Thresholds are compared against the raw intensity in _cgh, while
								// the plotted position uses the log of the intensity divided by
								// 20. Classification therefore never depends on the log scale.
								cgh = logifyIntensityValue(cgh/20,Util.DATATYPE.ratio);
								int chPos=chrPosArr[k];
								HashSet<Point> target;
								if(_cgh > dblThresholdRatioAbove){
									if(!isWiggleShow) continue;
									if(bIsExpression){
										target=expup;
									}else if(isCGH){
										target=cghup;
									}else if(isOLIGO){
										target=expWrapperUp;
									}else{
										target=otherup;
									}
								}else if(_cgh < dblThresholdRatioBelow){
									if(!isNagativeWiggleShow) continue;
									if(bIsExpression){
										target=expDown;
									}else if(isCGH){
										target=cghdown;
									}else if(isOLIGO){
										target=expWrapperDown;
									}else{
										target=otherdown;
									}
								}else if (_cgh <= dblThresholdRatioAbove && _cgh >= dblThresholdRatioBelow) {
									// With zero thresholds, values are put in the above or below sets only
									if ((strThreholdRatio.equalsIgnoreCase("custom") && (dblThresholdRatioBelow == 0) && (dblThresholdRatioAbove == 0))
										|| ((!strThreholdRatio.equalsIgnoreCase("custom") && (dblThresholdRatio == 0)))) {
										if (_cgh == dblThresholdRatioAbove ) {
											if (!isWiggleShow) continue;
											if(bIsExpression){
												target=expup;
											} else if (isCGH) {
												target=cghup;
											} else if (isOLIGO) {
												target=expWrapperUp;
											} else {
												target=otherup;
											}
										} else {
											if (!isNagativeWiggleShow) continue;
											if(bIsExpression){
												target=expDown;
											} else if (isCGH) {
												target=cghdown;
											} else if (isOLIGO) {
												target=expWrapperDown;
											} else {
												target=otherdown;
											}
										}
									}else{
										if (!isBetweenWiggleShow) continue;
										if(bIsExpression){
											target=expBetween;
										}else if(isCGH){
											target=cghBetween;
										}else if(isOLIGO){
											target=expBetween_wrapper;
										}else{
											target=otherBetween;
										}
									}
								}else{
									continue;
								}

								Point pData=getDynamicVal(cgh,chPos, type);
								//check all probes assigned to this intensities and add
								if(this.bStorePoints){
									// This cast assumes every result drawn here is an
									// ADTypeAberrationResult.
									String str="&nbsp;<b>Array Name:</b> "+((ADTypeAberrationResult)(res[j])).getMicroArray().getName()+"<br>"+"&nbsp;<b>Intensity:</b> " + _cgh;
									if(!CGHUtil.isOldVersion(des.getCghVersion())){
											if(probeNames!=null && k < probeNames.length){
												 str+="<br>&nbsp;<b>Probe Name:</b> ";
												 str+= probeNames[k];
											}
											String strDisp = null;
											if(desc!=null && k < desc.length){
												strDisp = desc[k];
											}
											if(strDisp!=null && strDisp.trim().length()>0 ){
												str+="<br>&nbsp;<b>Desc:</b> ";
												str+=strDisp;
											}
									}
									hmPoints.put(pData, str);
								}
								target.add(pData);

							}
						}
					}
				}
				// This is published only after every design has been scanned, so the workspace
				// never holds a partial tooltip map.
				if(this.bStorePoints)ws.set(30208, hmPoints);

				// Each band is rendered with its own workspace colour, and only if its show flag
				// is on.
				if (isWiggleShow) {
					renderPoints(g, size, cghup, expup, otherup,expWrapperUp, (Color)ws.get(119), RED_INTENSITY);
				}
				if (isNagativeWiggleShow){
					renderPoints(g, size, cghdown, expDown, otherdown,expWrapperDown, (Color)ws.get(121), RED_INTENSITY);
				}
				if (isBetweenWiggleShow) {
					renderPoints(g, size, cghBetween, expBetween, otherBetween,expBetween_wrapper, (Color)ws.get(123), RED_INTENSITY);
				}
			}finally{
				CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				CGHUIManager.frame.getGlassPane().setVisible(false);
			}
		}
}
