/*
 * Builds GenotypeReference entries from column data that the workspace holds under numeric keys:
 * column names, per-column cell lists, header keys and rows, and the list of sample ids. Shared
 * columns (probe id, SNP id and the optional cut and uncut alleles) are reordered once so their
 * rows follow ascending SNP id. Per sample, the genotype and optional doubly-cut columns get the
 * same reordering through sortAccordingList. Each sample's reference is looked up by name, created
 * if missing, and filled with the reordered columns and a header map. Last, the processed sample
 * ids are joined into a string stored in the workspace, and the references are added to
 * attributes.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class GenotypeReferenceImporterWorker extends Worker {

	private static Logger objLogger = Logger.getLogger(GenotypeReferenceImporterWorker.class.getName());
    public GenotypeReferenceImporterWorker()
    {

    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.worker.Worker#doJob()
     */
    public boolean doJob()
    {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        boolean ret = false;
        WorkSpace ws = WorkSpace.getInstance();
        // With no workspace, ret stays false and no error code is set.
        if (ws != null)
        {
            ArrayList<String> headerInfoKeyList;
            ArrayList<ArrayList<String>> _headerInfo;
			ArrayList<String> _headerInfoColName;
			ArrayList<ArrayList<String>> _headerInfoCellValue;
			ArrayList<String> _desSampleIdList;
            ArrayList<String> _listSNP_Id, _listProbeId, _listCutAllele, _listUncutAllele,_listGenotype;
            ArrayList<String> _listIsDoublyCut;


            // Column name k in _headerInfoColName has its cells at index k in
            // _headerInfoCellValue. Every column lookup below relies on this pairing.
            headerInfoKeyList = (ArrayList<String>) ws.get(30570);
            _headerInfo = (ArrayList<ArrayList<String>>) ws.get(30571);
            _headerInfoColName = (ArrayList<String>) ws.get(30572);
			_headerInfoCellValue = (ArrayList<ArrayList<String>>) ws.get(30573);
			_desSampleIdList = (ArrayList<String>) ws.get(30574);

            _listCutAllele = null;
            _listUncutAllele = null;
			_listIsDoublyCut = null;
			_listGenotype = null;
			
			// PROBE_ID and SNP_ID columns are required; if either is missing, the job returns
			// false with errorCode 6020.
			if (_headerInfoColName.indexOf("PROBE_ID") == -1 || _headerInfoColName.indexOf("SNP_ID") == -1)
			{
				this.errorCode = 6020;
				return false;
			}
			// Each column's cell list is in file row order, parallel to the SNP id list.
			_listProbeId = (ArrayList<String>) _headerInfoCellValue.get(_headerInfoColName
					.indexOf("PROBE_ID"));
			
			_listSNP_Id = (ArrayList<String>) _headerInfoCellValue.get(_headerInfoColName
					.indexOf("SNP_ID"));
			
			// The allele columns are optional and stay null when absent.
			int index = _headerInfoColName
					.indexOf("CUT_ALLELE");
			if (index != -1) {
				_listCutAllele = (ArrayList<String>) _headerInfoCellValue.get(index);
			}
			
			 index = _headerInfoColName
					.indexOf("UNCUT_ALLELE");
			if (index!= -1) {
				_listUncutAllele = (ArrayList<String>) _headerInfoCellValue.get(index);
			}


			// Sorting by SNP id
			ArrayList<String> _tempList = (ArrayList<String>) _listSNP_Id.clone();
			// Only the copy is sorted. _listSNP_Id keeps file order so it can map each row to its
			// sorted slot. For example, SNP ids [c, a, b] sort to [a, b, c], so probe ids [p3, p1,
			// p2] become [p1, p2, p3].
			Collections.sort(_tempList);

			// probeId
			_listProbeId = sortAccordingList(_tempList, _listSNP_Id,_listProbeId);

			// cutAllele
			_listCutAllele = sortAccordingList(_tempList, _listSNP_Id,_listCutAllele);

			// UncutAllele
			_listUncutAllele = sortAccordingList(_tempList, _listSNP_Id,_listUncutAllele);
			

            String _localSampleId;
            GenotypeReferences _genRef;
            GenotypeReference _tempGenRef;
            // Counts processed samples and selects which value of each header row belongs to the
            // current sample.
            int sampleCount = 0;
            try
            {
            	ArrayList<String> sampleIdList = new ArrayList<String>();
                	for (Iterator<String> iter1 = _desSampleIdList.iterator(); iter1
							.hasNext();) {
                    _localSampleId = (String) iter1.next();

                        // Existing references are looked up by sample id in the workspace
                        // collection.
                        _genRef = ws.getGenotypeReferences();
                        _tempGenRef = _genRef
                                .getGenotypeReference(_localSampleId);
                        // Genotype
                        _listGenotype = null;
                        // The genotype column is named "<sampleId>|GENOTYPE". If it is absent the
                        // job returns false without an error code, and samples handled earlier
                        // stay updated.
                        int _listGenotypeIndex = _headerInfoColName
                                .indexOf(_localSampleId + "|" + "GENOTYPE");
                        if (_listGenotypeIndex == -1)
                        {
                            return false;
                        }
                        _listGenotype = (ArrayList<String>) _headerInfoCellValue.get(_listGenotypeIndex);
                        // IsDoublyCut
                        _listIsDoublyCut = null;
                        int _listIsDoublyCutIndex = _headerInfoColName
                                .indexOf(_localSampleId + "|" + "IS_DOUBLY_CUT");
						// A missing doubly-cut column is accepted only when at least one allele
						// column exists.
						if (_listIsDoublyCutIndex == -1
								&& (_listCutAllele == null && _listUncutAllele == null))
						{
							return false;
						}
                        if(_listIsDoublyCutIndex != -1){
                        	
                        	 _listIsDoublyCut =  (ArrayList<String>) _headerInfoCellValue.get(_listIsDoublyCutIndex);
                        }
  

                        // Header Info
                        LinkedHashMap<String, String> _headerInfoCombine = new LinkedHashMap<String, String>();
                        String _headerInfoCell_String;
                        // For header key k, the value is _headerInfo.get(k).get(sampleCount). Each
                        // header row therefore needs one value per sample, in sample-list order.
                        for (int count = 0; count < headerInfoKeyList.size(); count++)
                        {
                            _headerInfoCell_String = _headerInfo
                                    .get(count).get(sampleCount);
                            _headerInfoCombine.put(headerInfoKeyList.get(count),
                                    _headerInfoCell_String);
                        }
                        sampleCount++;
                        // A new reference is created only when the collection exists but has no
                        // entry for this sample.
                        if (_genRef != null && _tempGenRef == null)
                        {
                            // add New Ref to _genRef
                            _tempGenRef = new GenotypeReference();
                            _tempGenRef.setName(_localSampleId);
                            _genRef.addGenotypeReference(_tempGenRef);
                        }

						// Per-sample columns get the same SNP-sorted order as the shared columns.
						_listGenotype = sortAccordingList(_tempList,
								_listSNP_Id, _listGenotype);

						_listIsDoublyCut = sortAccordingList(_tempList,
								_listSNP_Id, _listIsDoublyCut);
                       
                        _tempGenRef.setData(null, _tempGenRef); // load
                        _tempGenRef.setData("PROBE_ID", _listProbeId);
                        // The sorted SNP list is stored so it lines up with the reordered columns.
                        // The probe, SNP and allele lists are the same instances for every sample.
                        _tempGenRef.setData("SNP_ID", _tempList);
                        _tempGenRef.setData("CUT_ALLELE",
                                _listCutAllele);
						_tempGenRef.setData("UNCUT_ALLELE",
								_listUncutAllele);
						_tempGenRef.setData("HEADER_INFO",
								_headerInfoCombine);
						_tempGenRef.setData("GENOTYPE", _listGenotype);
                        _tempGenRef.setData("IS_DOUBLY_CUT", _listIsDoublyCut);
                        
                        sampleIdList.add(_localSampleId);
                    }
                // Ids of the samples actually filled are joined by the helper and stored in the
                // workspace.
                String sampleIds = CGHUtil.convertArrayListToCommaDelString(sampleIdList,
						125,
						"\n");
                ws.set(31625, sampleIds);
                CGHUtil.addGenotypeReferencesToArrtibutes();
                ret = true;

            } catch (CGHException ce)
            {
            	// A CGHException keeps its own code. Any other Exception or Throwable is logged
            	// and mapped to 6020.
            	objLogger.error(ce);
                this.errorCode = ce.getErrorCode();
                return false;
            } catch (Exception e)
            {
                objLogger.error((new CGHException(6020, e)).toString());
                this.errorCode = 6020;
                return false;
            } catch (Throwable e){
                objLogger.error(e);
                this.errorCode = 6020;
                return false;
            }
        
        }
        // Reached after a successful run, or when the workspace is null.
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        return ret;
    }

	/**
	 * For each position in referenceList, a binary search finds that value's index in
	 * sortedTempList, and list's element at the same position is written there. Example: reference
	 * [b, a, c], sorted [a, b, c] and list [x, y, z] give [y, x, z]. sortedTempList must be sorted
	 * and contain every reference value. Duplicate values resolve to one slot, so a later row
	 * overwrites an earlier one there.
	 */
	public ArrayList<String> sortAccordingList(ArrayList<String> sortedTempList,
				ArrayList<String> referenceList, ArrayList<String> list) {
			
			// optional columns may be missing
			if (list == null) {
				return null;
			}
			
			// The result array is sized by list, so list and referenceList are expected to have
			// equal length.
			String _newList[] = new String[list.size()];
			Iterator<String> iter = referenceList.iterator();
			int count=0;
			int tempCount;
			while (iter.hasNext()) {
				tempCount = Collections.binarySearch(sortedTempList, iter.next());
				_newList[tempCount] = list.get(count);
				count++;
			}
			
			ArrayList<String> returnList = CGHUtil.stringArrayToArrayList(_newList);
			return returnList;
	}
}
