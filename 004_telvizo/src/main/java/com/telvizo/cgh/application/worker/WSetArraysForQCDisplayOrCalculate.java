/*
 * Turns the tree selection held in the shared WorkSpace into the microarray lists that the QC
 * metric step reads back. doJob reads the selected paths, the inter-array flag and the recalculate
 * flag, and checks that every path has the same depth. It then picks a collector from the type of
 * the first path's last node. Each collector resolves experiments, designs or arrays by node id,
 * retrying with the "_expanded" suffix added or removed, and writes either display arrays and
 * names or calculation arrays into the workspace. doJob then reads a list back, drops arrays whose
 * data is not yet available, and writes the final display, calculation and translation lists,
 * setting the inherited errorCode or errorType on failure.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetArraysForQCDisplayOrCalculate extends Worker
{
	private static Logger objLogger = Logger.getLogger(WSetArraysForQCDisplayOrCalculate.class.getName());

	/**
	 * Taken once when the worker is built; doJob returns false at once when it is null.
	 */
	private WorkSpace ws = WorkSpace.getInstance();// to get selected arrays

	/**
	 * True makes every collector write ARRAYS_FOR_QC_DISPLAY and ARRAY_NAMES_FOR_QC_DISPLAY; false
	 * makes them write ARRAYS_FOR_QC_CALCULATION only. doJob only ever sets it to false, when
	 * RECALCULATE_QC_METRICS holds true, and never back to true, so a reused instance stays in
	 * calculate mode.
	 */
	boolean display = true;

	/**
	 * Refreshed from INTER_ARRAY_FLAG at the start of every doJob. It triggers showWarning for
	 * experiment and array selections, and it lets getArrays search combined arrays for an id it
	 * cannot resolve.
	 */
	Boolean isInterArrayOn = false;

	ArrayList<MicroArray> listOfArrays = new ArrayList<MicroArray>();

	@Override
	/**
	 * Collects the arrays for the current tree selection and stores them in the
	 * workspace for QC metric display or calculation.
	 */
	public boolean doJob()
	{
		if ( ws == null )
			return false;

		TreePath[] paths = null;

		// The key may hold no value; the null check below turns that into false so the later
		// if-tests never unbox null.
		isInterArrayOn = (Boolean) ws.get( CGHWorkspaceKeys.INTER_ARRAY_FLAG );

		if ( isInterArrayOn == null )
		{
			isInterArrayOn = false;
		}

		// Only an explicit true switches to calculate mode; a missing value or false leaves
		// display on.
		Boolean disableDisplay = (Boolean) ws.get( CGHWorkspaceKeys.RECALCULATE_QC_METRICS );
		if ( disableDisplay != null && disableDisplay )
		{
			display = false;
		}

		// A value of another type is logged and leaves paths null, so the method returns false
		// below instead of throwing.
		try
		{
			paths = (TreePath[]) ws.get( CGHWorkspaceKeys.SELECTED_NODE );

		}
		catch ( ClassCastException e )
		{
			objLogger.fatal( CGHUtil.getDebugMsg( 1010, "Exception while fetching selected node. " + e ) );
		}
		if ( paths == null || paths.length == 0 )
		{
			return false;
		}
		boolean status = false;

		// Mixed selections are rejected: with path depths 5 and 6 the loop sets errorCode 10039
		// and returns false. Only the first path's last node decides which collector runs for all
		// paths.
		int count = paths[0].getPath().length;

		for ( int i = 1 ; i < paths.length ; i++ )
		{
			if ( count != paths[i].getPath().length )
			{
				errorCode = 10039;

				return false;
			}
		}

		Object[] path = paths[0].getPath();
		Object node = null;
		node = path[path.length - 1];

		// Every tree node is cast to CGHDefaultMutableTreeNode; its getType value selects the
		// branch below.
		int type = ( (CGHDefaultMutableTreeNode) node ).getType();

		switch ( type )
		{
			// These types, like any type not listed, end with errorCode 10039 and no workspace
			// change.
			case 1 :
			case 2 :
			case 6 :
			case 20 :
				errorCode = 10039;
				status = false;
				break;

			// In inter-array mode the user is only warned; collection still runs.
			case 7 :
			case 107 :
				if ( isInterArrayOn )
				{
					showWarning();
				}
				status = getArraysForExperiment( paths );
				break;

			// Both this pair and the next pair use getArraysFromDesignNode; only the next pair
			// shows the inter-array warning first.
			case 4 :
			case 104 :
				status = getArraysFromDesignNode( paths );
				break;

			case 9 :
			case 109 :
				if ( isInterArrayOn )
				{
					showWarning();
				}
				status = getArraysFromDesignNode( paths );
				break;

			// status stays false unless one of the two tests below matches, so an arrays node
			// elsewhere fails with no errorCode set by this branch.
			case 5 :
			case 105 :
				Object[] tempPath = paths[0].getPath();
				// Reads the node five levels above the leaf's depth: with count 6 it is
				// tempPath[1]. count must be at least 5 for this index to exist.
				String tempNodeDesignText = tempPath[ (count - 5)].toString();

				if ( CGHMessages.getMessage( 6084 ).equals( tempNodeDesignText ) )
				{
					// if node type is (List of) Arrays and under Design, allow
					// to get
					// all the arrays
					status = getArrays( paths );
				}

				// Both tests can match; getArrays then runs twice and the second run's workspace
				// values replace the first.
				String designOROther = tempPath[0].toString();

				if ( "Designs".equals( designOROther ) )
				{
					// if node type is (List of) Arrays and under Design, allow
					// to get
					// all the arrays
					status = getArrays( paths );
				}

				break;

			// Array nodes inside an experiment resolve through the experiment and design found
			// higher up their path.
			case 11 :
			case 13 :
			case 111 :
			case 113 :
				if ( isInterArrayOn )
				{
					showWarning();
				}
				status = getSelectedArrayFromExperiment( paths );
				break;

			default :
				errorCode = 10039;
				status = false;
				break;
		}

		// The collector has already stored its lists; this part reads one back, filters it and
		// overwrites the workspace keys.
		if ( status == true )
		{
			int i = 0;

			ArrayList<MicroArray> modifiedArraysToDisplay = new ArrayList<MicroArray>();
			ArrayList<MicroArray> arrayListtoCalcQCMatrix = new ArrayList<MicroArray>();
			ArrayList<MicroArray> arrayListtoTranslate = new ArrayList<MicroArray>();

			ArrayList<MicroArray> justImportedMicroArray = new ArrayList<MicroArray>();

			PersistenceManager objPersistanceManager = PersistenceManager.getReference();

			// arrays and display names collected for the current tree selection
			MicroArray[] arrMicroArrays = (MicroArray[]) ws.get( display ? 10007 : 10005 );
			// Calculate mode has no display names, so an array of nulls of the same length keeps
			// the index-by-j lookups below in bounds; the names carried forward are then null.
			String[] arrayNameDisplayString = display ? (String[]) ws.get( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY ) : new String[ arrMicroArrays.length ];
			ArrayList<String> modifiedArraysToDisplayString = new ArrayList<String>( arrMicroArrays.length );

			MicroArrays objMicroArrays = ws.getMicroArrays();
			// The RDBMS path checks data availability for every array. The other path only checks
			// arrays not yet marked isQCMetricCalculated; marked arrays go to display only.
			boolean isRDBMS = CGHUtil.isRDBMS();

			for ( int j = 0 ; j < arrMicroArrays.length ; j++ )
			{
				if ( isRDBMS )
				{
					// An array whose data is not available is left out of every list and named in
					// one dialog after the loop.
					if ( !objPersistanceManager.isArrayDataAvailable( arrMicroArrays[ j ].getId() ) )
					{
						justImportedMicroArray.add( arrMicroArrays[ j ] );
						objLogger.info( "Rejected M Array  " + arrMicroArrays[ j ].getName() + "Reason Array Importing in background" );
						continue;
					}

					// An incomplete array still goes on to display and calculation; it is also
					// queued for translation.
					if ( !arrMicroArrays[ j ].isComplete() )
					{
						arrayListtoTranslate.add( arrMicroArrays[ j ] );
					}
					modifiedArraysToDisplay.add( arrMicroArrays[ j ] );
					modifiedArraysToDisplayString.add( arrayNameDisplayString[ j ] );
					arrayListtoCalcQCMatrix.add( arrMicroArrays[ j ] );
				}
				else
				{
					// isQCMetricCalculated, false when absent, marks arrays already queued for
					// calculation. Setting it below means a later run over the same array object
					// sends it to display only.
					boolean isArrayToCalculateQCMetric = arrMicroArrays[ j ].getAttribute( "isQCMetricCalculated", false );

					if ( !isArrayToCalculateQCMetric )
					{
						if ( !objPersistanceManager.isArrayDataAvailable( arrMicroArrays[ j ].getId() ) )
						{
							justImportedMicroArray.add( arrMicroArrays[ j ] );
							objLogger.info( "Rejected M Array  " + arrMicroArrays[ j ].getName() + "Reason Array Importing in background" );
							continue;
						}

						if ( !arrMicroArrays[ j ].isComplete() )
						{
							arrayListtoTranslate.add( arrMicroArrays[ j ] );
						}
						// A fused array is queued itself, then each contributing array is looked
						// up by name. Unmarked contributors are queued and marked; marked ones
						// have their attributes copied onto the fused array under their own name.
						if ( arrMicroArrays[ j ].isFused() )
						{
							String arrData[] = arrMicroArrays[ j ].getContributingArrays();
							modifiedArraysToDisplay.add( arrMicroArrays[ j ] );
							modifiedArraysToDisplayString.add( arrayNameDisplayString[ j ] );
							arrayListtoCalcQCMatrix.add( arrMicroArrays[ j ] );
							for ( int k = 0 ; k < arrData.length ; k++ )
							{
								MicroArray microArray = objMicroArrays.getMicroArrayByName( arrData[ k ] );
								// A name not found as given is retried with everything from the
								// first "$" cut off, so "A1$2" becomes "A1"; a name still
								// unresolved is skipped.
								if ( microArray == null && arrData[ k ].contains( "$" ) )
								{
									microArray = objMicroArrays.getMicroArrayByName( arrData[ k ].substring( 0, arrData[ k ].indexOf( "$" ) ) );
								}
								if ( microArray != null )
								{
									if ( !microArray.getAttribute( "isQCMetricCalculated", false ) )
									{
										arrayListtoCalcQCMatrix.add( microArray );
										microArray.setAttribute( "isQCMetricCalculated", true );
									}
									else
									{
										arrMicroArrays[ j ].setAttributes( microArray.getName(), microArray.getAttributes() );
									}

								}
								else
								{
									int tempint = 1;
								}
							}
						}
						else
						{
							modifiedArraysToDisplay.add( arrMicroArrays[ j ] );
							modifiedArraysToDisplayString.add( arrayNameDisplayString[ j ] );
							arrayListtoCalcQCMatrix.add( arrMicroArrays[ j ] );
							// Marked only after queueing, so the same array in a later run skips
							// straight to display.
							arrMicroArrays[ j ].setAttribute( "isQCMetricCalculated", true );
						}
					}
					else
					{
						// Already marked: shown but not queued again, unless it is fused and a
						// contributor needs work.
						modifiedArraysToDisplay.add( arrMicroArrays[ j ] );
						modifiedArraysToDisplayString.add( arrayNameDisplayString[ j ] );
						MicroArray mArray = arrMicroArrays[ j ];
						// set involved arrays of fused array in attributes
						if ( mArray.isFused() )
						{
							String list[] = mArray.getContributingArrays();
							for ( int k = 0 ; k < list.length ; k++ )
							{
								MicroArray involvedArray = ws.getMicroArrays().getMicroArrayByName( list[ k ] );
								if ( involvedArray == null && list[ k ].contains( "$" ) )
								{
									involvedArray = objMicroArrays.getMicroArrayByName( list[ k ].substring( 0, list[ k ].indexOf( "$" ) ) );
								}

								if ( involvedArray != null )
								{
									// A computed contributor fills the fused array's attribute
									// slot only when that slot is missing or empty. Otherwise,
									// whether not computed or the slot is already filled, the
									// contributor is queued and marked.
									if ( involvedArray.getAttribute( "isQCMetricCalculated", false )
											&& ( mArray.getAttributes( involvedArray.getName() ) == null
													|| mArray.getAttributes( involvedArray.getName() ).size() == 0 ) )
									{
										mArray.setAttributes( involvedArray.getName(), involvedArray.getAttributes() );
									}
									else
									{
										arrayListtoCalcQCMatrix.add( involvedArray );
										involvedArray.setAttribute( "isQCMetricCalculated", true );
									}
								}
								else
								{
									int tempint = 1;
								}
							}
						}
					}
				}

			}

			// Builds one message string such as " A,B " from the skipped arrays, leading and
			// trailing space included.
			String s = " ";
			if ( justImportedMicroArray.size() > 0 )
			{
				s += justImportedMicroArray.get( 0 ).getName();
				for ( int i1 = 1 ; i1 < justImportedMicroArray.size() ; i1++ )
				{
					s += "," + justImportedMicroArray.get( i1 ).getName();
				}
				s += " ";
				JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getPattern( 20137, new String[] { s } ) );
			}

			// When every array was skipped, errorType 3 is set and false returned, and the lists
			// the collector stored stay in the workspace as they were.
			if ( modifiedArraysToDisplay.size() <= 0 )
			{
				errorType = 3;
				return false;
			}
			objLogger.info( "Arrays to translate = " + arrayListtoTranslate );
			objLogger.info( "Arrays to calcualte QCMAtrixe = " + arrayListtoCalcQCMatrix );
			objLogger.info( "Arrays to Dispaly modifiede = " + modifiedArraysToDisplay );

			// These replace what the collector wrote. The translation entry is stored as the
			// ArrayList itself, not as an array.
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, modifiedArraysToDisplay.toArray( new MicroArray[0] ) );

			ws.set( CGHWorkspaceKeys.MICROARRAYS_FOR_TRANSLATION, arrayListtoTranslate );

			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, arrayListtoCalcQCMatrix.toArray( new MicroArray[0] ) );

			// Names are written back only in display mode and only when a name array was read.
			if ( display && arrayNameDisplayString != null )
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, modifiedArraysToDisplayString.toArray( new String[0] ) );
			}

		}
		return status;
	}

	/**
	 * Shows message 10078 unless CGHUtil.isCH3() is true; the caller continues once the dialog is
	 * closed.
	 */
	private void showWarning()
	{
		if ( !CGHUtil.isCH3() )
		{
			JOptionPane.showMessageDialog( CGHUIManager.frame, CGHMessages.getMessage( 10078 ) );
		}
	}

	/**
	 * Gathers the arrays of every selected experiment, expanding combined arrays into their plain
	 * MicroArray members, and keeps only arrays whose CGH version is not old and whose status
	 * passes the mask test. It returns true even when nothing qualified; in display mode an error
	 * dialog is shown first and empty lists are stored.
	 */
	private boolean getArraysForExperiment( TreePath[] paths )
	{

		ArrayList<MicroArray> listOfSelectedArrays = new ArrayList<MicroArray>();

		ArrayList<String> listOfArrayName = new ArrayList<String>();

		for ( int i = 0 ; i < paths.length ; i++ )
		{
			String nodeId = ( (CGHDefaultMutableTreeNode) paths[i].getLastPathComponent() ).getId();
			Experiment experiment = ws.getExperiments().getExperimentById( nodeId );
			// An unknown experiment or one with no array list aborts the whole selection with
			// errorCode 10039, and nothing is stored.
			if ( experiment == null )
			{
				errorCode = 10039;
				return false;
			}

			MicroArrayInfo[] arrays = experiment.getArrays();
			if ( arrays == null )
			{
				errorCode = 10039;
				return false;
			}
			for ( int j = 0 ; j < arrays.length ; j++ )
			{
				IMicroArray mArray = arrays[j].getArray();
				int requiredStatus;

				if ( mArray instanceof MicroArray )
				{
					// requiredStatus is the status with bit value 4 added, so the test passes only
					// when that bit is already set. Status 5 gives 5|4=5, and 5&5=5 passes; status
					// 3 gives 7, and 3&7=3 fails.
					requiredStatus = arrays[j].getStatus() | 4;
					if ( !CGHUtil.isOldVersion( ( (MicroArray) mArray ).getCghVersion() ) )
					{
						if ( ( arrays[j].getStatus() & requiredStatus ) == requiredStatus )
						{
							listOfSelectedArrays.add( (MicroArray) mArray );
							listOfArrayName.add( arrays[j].getName() );
						}
					}
				}
				else if ( mArray instanceof CombinedMicroArray )
				{
					ArrayList<MicroArrayInfo> mArrayList = ( (CombinedMicroArray) mArray ).getMicroArrayInfoList();

					for ( MicroArrayInfo marrayInfo : mArrayList )
					{
						if ( marrayInfo.getArray() instanceof MicroArray )
						{
							// The combined entry's own status, not the member's, decides for every
							// member of that combined array.
							requiredStatus = arrays[j].getStatus() | 4;
							if ( !CGHUtil.isOldVersion( ( (MicroArray) marrayInfo.getArray() ).getCghVersion() ) )
							{
								if ( ( arrays[j].getStatus() & requiredStatus ) == requiredStatus )
								{
									listOfSelectedArrays.add( (MicroArray) marrayInfo.getArray() );
									listOfArrayName.add( marrayInfo.getName() );
								}
							}
						}
					}
				}
			}
		}

		if ( display == true )
		{
			if ( listOfSelectedArrays.size() == 0 && listOfArrayName.size() == 0 )
			{
				JOptionPane.showMessageDialog( CGHUIManager.frame, "No valid arrays found,so QC Metric cannot be calculated.", "Error", JOptionPane.ERROR_MESSAGE );
			}

			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, listOfSelectedArrays.toArray( new MicroArray[0] ) );
			ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, listOfArrayName.toArray( new String[0] ) );
		}
		else
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, listOfSelectedArrays.toArray( new MicroArray[0] ) );
		}
		return true;
	}

	/**
	 * Resolves each selected node id to a workspace microarray, retrying with "_expanded" removed
	 * or added. An id still unresolved fails with errorCode 10039, unless inter-array mode is on,
	 * in which case it is searched among the arrays of an experiment.
	 */
	private boolean getArrays( TreePath[] paths )
	{
		boolean status = true;
		ArrayList<MicroArray> listOfSelectedArrays = new ArrayList<MicroArray>();

		ArrayList<String> listOfArrayName = new ArrayList<String>();
		for ( int i = 0 ; i < paths.length ; i++ )
		{
			String nodeId = ( (CGHDefaultMutableTreeNode) paths[i].getLastPathComponent() ).getId();
			MicroArray mArray = ws.getMicroArrays().getMicroArrayByID( nodeId );

			// retry with or without the _expanded suffix
			if ( mArray == null )
			{
				if ( nodeId.endsWith( "_expanded" ) )
				{
					mArray = ws.getMicroArrays().getMicroArrayByID( nodeId.replaceAll( "_expanded", "" ) );
				}
				else
				{
					mArray = ws.getMicroArrays().getMicroArrayByID( nodeId + "_expanded" );
				}
			}

			if ( mArray == null )
			{
				if ( !isInterArrayOn )
				{
					errorCode = 10039;
					return false;
				}

				// look the array up among the combined arrays of the
				// experiment the node belongs to
				String Oroot = ( (CGHDefaultMutableTreeNode) paths[i].getPathComponent( paths[i].getPath().length - 4 ) ).getId();

				Experiment experiment = ws.getExperiments().getExperimentById( Oroot );
				if ( experiment == null )
				{
					errorCode = 10039;
					return false;
				}

				Iterator<MicroArrayInfo> iterExperiment = experiment.arrays.iterator();
				while ( iterExperiment.hasNext() )
				{
					MicroArrayInfo microArrayInfo = iterExperiment.next();
					IMicroArray iMicroArray = microArrayInfo.getArray();
					// A matching entry is cast to CombinedMicroArray, and only its plain
					// MicroArray members are added under their info names. When nothing matches,
					// nothing is added and the method still returns true.
					if ( iMicroArray.getId().equals( nodeId ) )
					{
						ArrayList<MicroArrayInfo> lstMicroArrayInfo = ( (CombinedMicroArray) microArrayInfo.getArray() ).getMicroArrayInfoList();

						for ( int j = 0 ; j < lstMicroArrayInfo.size() ; j++ )
						{
							if ( lstMicroArrayInfo.get( j ).getArray() instanceof MicroArray )
							{
								listOfSelectedArrays.add( (MicroArray) lstMicroArrayInfo.get( j ).getArray() );
								listOfArrayName.add( lstMicroArrayInfo.get( j ).getName() );
							}
						}
					}
				}
			}
			else
			{
				listOfSelectedArrays.add( mArray );
				listOfArrayName.add( mArray.getName() );
			}
		}
		if ( display == true )
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, listOfSelectedArrays.toArray( new MicroArray[0] ) );
			// An empty name list is stored as null rather than as an empty array.
			if ( listOfArrayName == null || listOfArrayName.size() == 0 )
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, null );
			}
			else
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, listOfArrayName.toArray( new String[0] ) );
			}
		}
		else
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, listOfSelectedArrays.toArray( new MicroArray[0] ) );
		}
		return status;
	}

	/**
	 * For each selected array node, the experiment is taken as the component four parents up and
	 * the design as the one three up. The node id is first looked up as a single array of the
	 * experiment. The text of the parent node, compared with message 6059, chooses between the
	 * design's calibration and non-calibrated arrays.
	 */
	private boolean getSelectedArrayFromExperiment( TreePath[] paths )
	{
		boolean status = true;
		TreePath selectedPath = null;
		ArrayList<MicroArray> listOfSelectedArrays = new ArrayList<MicroArray>();

		ArrayList<String> listOfArrayName = new ArrayList<String>();

		for ( int i = 0 ; i < paths.length ; i++ )
		{
			selectedPath = paths[i];
			Object[] path = selectedPath.getPath();
			if ( path == null )
			{
				errorCode = 10039;
				return false;
			}

			String nodeParentType = path[path.length - 2].toString();

			Object arrayNode = path[path.length - 1];
			String nodeArrayId = ( (CGHDefaultMutableTreeNode) arrayNode ).getId();

			String nodeDesignId = ( (CGHDefaultMutableTreeNode) selectedPath.getParentPath().getParentPath().getParentPath().getLastPathComponent() ).getId();
			String nodeExpId = ( (CGHDefaultMutableTreeNode) selectedPath.getParentPath().getParentPath().getParentPath().getParentPath().getLastPathComponent() )
					.getId();

			Experiment experiment = ws.getExperiments().getExperimentById( nodeExpId );
			if ( experiment == null )
			{
				errorCode = 10039;
				return false;
			}

			MicroArrayInfo[] arrays = null;

			MicroArrayInfo mArrayInfo = experiment.getArrayById( nodeArrayId );

			MicroArrayInfo[] arrayInfos = mArrayInfo == null ? null : new MicroArrayInfo[] { mArrayInfo };
			arrays = arrayInfos;
			// The design fallback tries only the id with "_expanded" toggled, never the id as it
			// stands.
			if ( arrays == null || arrays.length == 0 )
			{
				// fall back to the arrays of the design, with or without the
				// _expanded suffix
				if ( nodeDesignId.endsWith( "_expanded" ) )
				{
					if ( CGHMessages.getMessage( 6059 )
							.equals( nodeParentType ) )
					{

						arrays = experiment.getCalibrationArraysForDesign( nodeDesignId.replaceAll( "_expanded", "" ) );
					}
					else
					{
						arrays = experiment.getNonCalibratedArraysForDesign( nodeDesignId.replaceAll( "_expanded", "" ) );
					}
				}
				else
				{
					if ( CGHMessages.getMessage( 6059 )
							.equals( nodeParentType ) )
					{
						arrays = experiment.getCalibrationArraysForDesign( nodeDesignId + "_expanded" );
					}
					else
					{
						arrays = experiment.getNonCalibratedArraysForDesign( nodeDesignId + "_expanded" );
					}
				}
			}

			// A missing result gives errorCode 10039 and an empty one gives 30986; either stops
			// the whole selection.
			if ( arrays == null )
			{
				errorCode = 10039;
				return false;

			}
			if ( arrays.length == 0 )
			{
				errorCode = 30986;
				return false;
			}

			for ( int j = 0 ; j < arrays.length ; j++ )
			{
				IMicroArray mArray = arrays[j].getArray();

				if ( mArray instanceof MicroArray )
				{
					// Old-version arrays are dropped without an error. Unlike
					// getArraysForExperiment, there is no status test here.
					if ( !CGHUtil.isOldVersion( ( (MicroArray) mArray ).getCghVersion() ) )
					{
						MicroArray microArray = (MicroArray) arrays[j].microArray;
						listOfSelectedArrays.add( (MicroArray) mArray );
						listOfArrayName.add( arrays[j].getName() );
					}
				}
				else if ( mArray instanceof CombinedMicroArray )
				{
					ArrayList<MicroArrayInfo> mArrayList = ( (CombinedMicroArray) mArray ).getMicroArrayInfoList();

					for ( MicroArrayInfo marrayInfo : mArrayList )
					{
						if ( marrayInfo.getArray() instanceof MicroArray )
						{
							if ( !CGHUtil.isOldVersion( ( (MicroArray) marrayInfo.getArray() ).getCghVersion() ) )
							{
								listOfSelectedArrays.add( (MicroArray) marrayInfo.getArray() );
								listOfArrayName.add( marrayInfo.getName() );
							}
						}
					}
				}
			}
		}
		if ( display == true )
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, listOfSelectedArrays.toArray( new MicroArray[0] ) );
			if ( listOfArrayName == null || listOfArrayName.size() == 0 )
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, null );
			}
			else
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, listOfArrayName.toArray( new String[0] ) );
			}
		}
		else
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, listOfSelectedArrays.toArray( new MicroArray[0] ) );
		}
		return status;
	}

	/**
	 * Takes the design from the leaf's parent and the experiment from its grandparent. The leaf
	 * text, compared with message 6059, chooses calibration or non-calibrated arrays. The design
	 * id is tried as is, then with "_expanded" toggled, and arrays on a fused design are dropped
	 * along with old-version ones.
	 */
	private boolean getArraysFromExperiment( TreePath[] paths )
	{
		boolean status = true;
		TreePath selectedPath = null;
		String expId = null;
		String designId = null;
		ArrayList<MicroArray> listOfSelectedArrays = new ArrayList<MicroArray>();

		ArrayList<String> listOfArrayName = new ArrayList<String>();

		for ( int i = 0 ; i < paths.length ; i++ )
		{
			selectedPath = paths[i];
			Object[] path = selectedPath.getPath();
			if ( path == null )
			{
				errorCode = 10039;
				return false;
			}

			String nodeData = path[path.length - 1].toString();
			designId = ( (CGHDefaultMutableTreeNode) selectedPath.getParentPath().getLastPathComponent() ).getId();
			expId = ( (CGHDefaultMutableTreeNode) selectedPath.getParentPath().getParentPath().getLastPathComponent() ).getId();

			Experiment experiment = ws.getExperiments().getExperimentById( expId );
			if ( experiment == null )
			{
				errorCode = 10039;
				return false;
			}

			MicroArrayInfo[] arrays = null;
			if ( CGHMessages.getMessage( 6059 ).equals( nodeData ) )
			{
				arrays = experiment.getCalibrationArraysForDesign( designId );
			}

			else
			{
				arrays = experiment.getNonCalibratedArraysForDesign( designId );
			}

			if ( arrays == null || arrays.length == 0 )
			{
				if ( designId.endsWith( "_expanded" ) )
				{
					if ( CGHMessages.getMessage( 6059 )
							.equals( nodeData ) )
					{
						arrays = experiment.getCalibrationArraysForDesign( designId.replaceAll( "_expanded", "" ) );
					}
					else
					{
						arrays = experiment.getNonCalibratedArraysForDesign( designId.replaceAll( "_expanded", "" ) );
					}
				}
				else
				{
					if ( CGHMessages.getMessage( 6059 )
							.equals( nodeData ) )
					{
						arrays = experiment.getCalibrationArraysForDesign( designId + "_expanded" );
					}
					else
					{
						arrays = experiment.getNonCalibratedArraysForDesign( designId + "_expanded" );
					}
				}
			}

			if ( arrays == null )
			{
				errorCode = 10039;
				return false;

			}
			if ( arrays.length == 0 )
			{
				errorCode = 30986;
				return false;
			}

			for ( int j = 0 ; j < arrays.length ; j++ )
			{
				IMicroArray mArray = arrays[j].getArray();

				if ( mArray instanceof MicroArray )
				{
					if ( !CGHUtil.isOldVersion( ( (MicroArray) mArray ).getCghVersion() ) )
					{
						// Arrays whose design is fused are left out, both as plain arrays and as
						// members of combined arrays.
						if ( !( (MicroArray) mArray ).getDesign().isFused() )
						{
							listOfSelectedArrays.add( (MicroArray) mArray );
							listOfArrayName.add( arrays[j].getName() );
						}
					}
				}
				else if ( mArray instanceof CombinedMicroArray )
				{
					ArrayList<MicroArrayInfo> mArrayList = ( (CombinedMicroArray) mArray ).getMicroArrayInfoList();

					for ( MicroArrayInfo marrayInfo : mArrayList )
					{
						if ( marrayInfo.getArray() instanceof MicroArray )
						{
							if ( !CGHUtil.isOldVersion( ( (MicroArray) marrayInfo.getArray() ).getCghVersion() ) )
							{
								if ( !( ( (MicroArray) marrayInfo.getArray() ).getDesign() ).isFused() )
								{
									listOfSelectedArrays.add( (MicroArray) marrayInfo.getArray() );
									listOfArrayName.add( marrayInfo.getName() );
								}
							}
						}
					}
				}
			}
		}
		if ( display == true )
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, listOfSelectedArrays.toArray( new MicroArray[0] ) );
			if ( listOfArrayName == null || listOfArrayName.size() == 0 )
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, null );
			}
			else
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, listOfArrayName.toArray( new String[0] ) );
			}
		}
		else
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, listOfSelectedArrays.toArray( new MicroArray[0] ) );
		}
		return status;
	}

	/**
	 * A design node under the designs tree (message 6084 four places from the end, or a root whose
	 * text is "Designs") draws its arrays from the workspace microarrays. Any other design node is
	 * read from the experiment two parents up. Both routes retry the id with "_expanded" toggled
	 * and tell a null result from an empty one by error code.
	 */
	private boolean getArraysFromDesignNode( TreePath[] paths )
	{
		boolean status = true;
		TreePath selectedPath;
		String expId;
		String designId = null;
		Experiment experiment;
		ArrayList<MicroArray> listOfSelectedArrays = new ArrayList<MicroArray>();

		ArrayList<String> listOfArrayName = new ArrayList<String>();

		for ( int i = 0 ; i < paths.length ; i++ )
		{
			selectedPath = paths[i];
			Object[] path = selectedPath.getPath();

			if ( path == null )
			{
				errorCode = 10039;
				return false;
			}

			// path.length must be at least 4 for this index; a shorter path throws
			// ArrayIndexOutOfBoundsException.
			String nodeParent = path[path.length - 4].toString();
			String nodeDesign = path[0].toString();

			designId = ( (CGHDefaultMutableTreeNode) selectedPath.getLastPathComponent() ).getId();
			// design node listed under the designs tree
			if ( CGHMessages.getMessage( 6084 ).equals( nodeParent )
					|| "Designs".equals( nodeDesign ) )
			{
				MicroArray[] arrays = ws.getMicroArrays().getMicroArraysByDesign( designId );
				if ( arrays == null || arrays.length == 0 )
				{
					// check if designid is already expanded
					if ( designId.endsWith( "_expanded" ) )
					{
						arrays = ws.getMicroArrays().getMicroArraysByDesign( designId.replaceAll( "_expanded", "" ) );
					}
					else
					{
						arrays = ws.getMicroArrays().getMicroArraysByDesign( designId + "_expanded" );
					}
				}
				if ( arrays == null )
				{
					errorCode = 10039;
					return false;
				}
				if ( arrays.length == 0 )
				{
					errorCode = 30986;
					return false;
				}

				for ( int j = 0 ; j < arrays.length ; j++ )
				{
					MicroArray array = arrays[j];
					// Only this designs-tree route filters out old-version arrays; the experiment
					// route below adds every plain array and combined member.
					if ( !CGHUtil.isOldVersion( array.getCghVersion() ) )
					{
						listOfSelectedArrays.add( array );
						listOfArrayName.add( array.getName() );
					}
				}

			}
			else
			{
				expId = ( (CGHDefaultMutableTreeNode) selectedPath.getParentPath().getParentPath().getLastPathComponent() ).getId();
				experiment = ws.getExperiments().getExperimentById( expId );
				if ( experiment == null )
				{
					errorCode = 10039;
					return false;
				}
				MicroArrayInfo[] arrays = null;
				arrays = experiment.getArraysForDesign( designId );
				if ( arrays == null || arrays.length == 0 )
				{
					if ( designId.endsWith( "_expanded" ) )
					{
						arrays = experiment.getArraysForDesign( designId.replaceAll( "_expanded", "" ) );
					}
					else
					{
						arrays = experiment.getArraysForDesign( designId + "_expanded" );
					}
				}

				// a missing result and an empty result get different error codes
				if ( arrays == null )
				{
					errorCode = 10039;
					return false;
				}
				if ( arrays.length == 0 )
				{
					errorCode = 30986;
					return false;
				}

				for ( int j = 0 ; j < arrays.length ; j++ )
				{
					IMicroArray mArray = arrays[j].getArray();

					if ( mArray instanceof MicroArray )
					{
						listOfSelectedArrays.add( (MicroArray) mArray );
						listOfArrayName.add( arrays[j].getName() );
					}
					else if ( mArray instanceof CombinedMicroArray )
					{
						ArrayList<MicroArrayInfo> mArrayList = ( (CombinedMicroArray) mArray ).getMicroArrayInfoList();

						for ( MicroArrayInfo marrayInfo : mArrayList )
						{
							if ( marrayInfo.getArray() instanceof MicroArray )
							{
								listOfSelectedArrays.add( (MicroArray) marrayInfo.getArray() );
								// Combined members are named here by the array's own getName, not
								// by the info name used in the other collectors.
								listOfArrayName.add( (marrayInfo).getArray().getName() );
							}
						}
					}
				}
			}
		}
		// Same storing rule as the other collectors: display mode writes arrays and names, with an
		// empty name list stored as null, while calculate mode writes only the calculation arrays.
		if ( display == true )
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, listOfSelectedArrays.toArray( new MicroArray[0] ) );
			if ( listOfArrayName == null || listOfArrayName.size() == 0 )
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, null );
			}
			else
			{
				ws.set( CGHWorkspaceKeys.ARRAY_NAMES_FOR_QC_DISPLAY, listOfArrayName.toArray( new String[0] ) );
			}
		}
		else
		{
			ws.set( CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, listOfSelectedArrays.toArray( new MicroArray[0] ) );
		}
		return status;
	}

}
