/*
 * Builds a navigator tree under a given session node, with one subtree for each experiment held by
 * the workspace singleton. For each of its design ids, an experiment node gets a design node and
 * an assembly node labelled hg18. Under the assembly node sit a Reads node, filled from that
 * design's non-calibrated arrays, and, depending on the workspace APPLICATION_CONTEXT value, a
 * Track node holding the fence track. The worker only reads workspace state, and all output goes
 * into the tree passed to doJob.
 */
package com.telvizo.Seq.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

   public class SeqExperimentNodeNavigatorDataWorker extends AbstractNavigatorDataWorker
    {
       private static final Logger logger = Logger.getLogger(SeqExperimentNodeNavigatorDataWorker.class.getName());
       
       public SeqExperimentNodeNavigatorDataWorker(CGHDefaultMutableTreeNode node)
           {
               super(node);
           }
       /**
        * Appends to sessionNode and returns true in every case, including when sessionNode is null
        * (nothing is added) or the workspace has no experiments.
        */
       public boolean doJob(CGHDefaultMutableTreeNode sessionNode)
           {
               WorkSpace ws = WorkSpace.getInstance();
               if (sessionNode != null)
                   {
                       Experiments experiments = ws.getExperiments();
                       if (experiments == null || experiments.size() == 0)
                           return true;
                       for (int count=0;count<experiments.size() ;count++)
                           {
                               Experiment experiment = experiments.get(count);
                               if (experiment == null)
                                   continue;
                
                               // When APPLICATION_CONTEXT equals 6 or 2, workflow experiments are
                               // left out of the tree entirely; equals on a fresh Integer yields
                               // false when the key holds null, so a missing context keeps them.
                               if((new Integer(6).equals(ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)) ||
                                       new Integer(2).equals(ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))
                                       && experiment.isWorkflow())
                                   continue;
                               CGHDefaultMutableTreeNode expNode = null;
                               // Workflow experiments get node type 22 and all others type 7; the
                               // node is attached before design ids are checked, so an experiment
                               // with no designs still shows as a leaf.
                               if (experiment.isWorkflow())
                                   expNode = new CGHDefaultMutableTreeNode(experiment.getName(), experiment.getId(),22);
                               else
                                   expNode = new CGHDefaultMutableTreeNode(experiment.getName(), experiment.getId(),7);
                               sessionNode.add(expNode);
                               String [] designIds = experiment.getDesignIds();
                               if (designIds == null || designIds.length == 0)
                                   continue;
                               for (int designCount=0;designCount<designIds.length ;designCount++)
                                   {
                                       // Each design id yields its own design, assembly, Reads and
                                       // Track nodes, so an experiment with two design ids gets
                                       // two parallel subtrees.
                                       CGHDefaultMutableTreeNode designNode = new CGHDefaultMutableTreeNode("SeqDesign", designIds[designCount],8);
                                       expNode.add(designNode);
                                                        
                                       // Both nodes are created anew for each design and carry a
                                       // null id; they only group the child nodes added below.
                                       CGHDefaultMutableTreeNode readsNode = new CGHDefaultMutableTreeNode("Reads", null,10);
                                       CGHDefaultMutableTreeNode TracksNode = new CGHDefaultMutableTreeNode("Track", null,24);
                                       
                                       CGHDefaultMutableTreeNode designAssemblyNode = new CGHDefaultMutableTreeNode("hg18", designIds[designCount], 9);
                                       designNode.add(designAssemblyNode);
                                       designAssemblyNode.add(readsNode);
                                       // The Track node is attached unless APPLICATION_CONTEXT
                                       // equals 1; a null context counts as not equal, so the node
                                       // is attached then.
                                       if(!new Integer(1).equals((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))
                                           {
                                       designAssemblyNode.add(TracksNode);
                                           }
                                       MicroArrayInfo [] nonCalInfo = null;
                                       // A NullPointerException from the lookup is logged and
                                       // leaves nonCalInfo null, so this design's Reads node stays
                                       // empty and the loop goes on to the fence track.
                                       try
                                           {
                                               nonCalInfo = experiment.getNonCalibratedArraysForDesign(designIds[designCount]);
                                           }
                                       catch (NullPointerException npe)
                                           {
                                               logger.error(npe.getMessage());
                                           }
                                       if (nonCalInfo != null && nonCalInfo.length != 0)
                                            {
                                               int nonCalCount = 0;
                                               for (nonCalCount=0; nonCalCount <nonCalInfo.length; nonCalCount++)
                                               {
                                                   IMicroArray array = nonCalInfo[nonCalCount].getArray();
                                                   // A combined array becomes a type 11 node under
                                                   // Reads with one child per member MicroArrayInfo,
                                                   // named by the member and keyed by the member
                                                   // array's id; for a combined array with three
                                                   // members, Reads gains one node with three children.
                                                   if(array instanceof CombinedMicroArray)
                                                   {
                                                       CombinedMicroArray cArray = (CombinedMicroArray) array;
                                                       CGHDefaultMutableTreeNode cArrayNode = new CGHDefaultMutableTreeNode(cArray.getName(), cArray.getId(), 11);
                                                       readsNode.add(cArrayNode);
                                                       
                                                       ArrayList microArrayInfoList = cArray.getMicroArrayInfoList();
                                                       int arraySize = microArrayInfoList.size();
                                                       
                                                       for(int count1=0; count1<arraySize; count1++)
                                                       {
                                                           MicroArrayInfo microArrayInfo = (MicroArrayInfo)microArrayInfoList.get(count1);
                                           cArrayNode.add(new CGHDefaultMutableTreeNode(microArrayInfo.getName(), microArrayInfo.getArray().getId()));
                                                       }
                                                   }else
                                                   {
                                                       // Any other array becomes a type 11 leaf under
                                                       // Reads, named after its MicroArrayInfo, whereas the
                                                       // combined case uses the array's own name.
                                                       readsNode.add(new CGHDefaultMutableTreeNode(nonCalInfo[nonCalCount].getName(), array.getId(), 11));
                                                   }                                          
                                               }
                                           }
                                       // The fence track is fetched again for every design, so the
                                       // same fence track appears under each design's Track node;
                                       // with context 1 it is still added to the Track node, which
                                       // is not in the tree.
                                       Track fenceTrack = WorkSpace.getInstance().getTracks().getFenceTrack();
                                       if(fenceTrack != null)
                                            TracksNode.add(new CGHDefaultMutableTreeNode(fenceTrack.getTrackName(),fenceTrack.getId(),24));
                                   }// design loop
                           }// experiment loop
                   }// end if sessionNode not null
               return true;
           }
    }
