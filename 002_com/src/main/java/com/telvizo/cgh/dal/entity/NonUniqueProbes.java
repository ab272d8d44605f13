/*
 * Indexes non-unique probes two ways: chrMap lists, per chromosome, the names of probes seen
 * there, while probeMap holds one NonUniqueProbe per name that collects every location added for
 * it. addProbe updates both maps together, and the chromosome query walks chrMap's names and asks
 * each probe for its infos on that chromosome. Both maps are handed out directly by their getters.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Data structure to store the non-uniqueProbes for a given
 * tiling.
 */
public class NonUniqueProbes implements Serializable
{

   private static final long serialVersionUID = 1L;

   // hashmap of probeName, nonUniqueProbe
   HashMap<String, NonUniqueProbe> probeMap = new HashMap<String, NonUniqueProbe>();

   HashMap<String, LinkedList<String>> chrMap = new HashMap<String, LinkedList<String>>();;
   /**
    * constructor
    */
   public NonUniqueProbes()
   {

   }

   public void addProbe(String probeName, String chr, String start, String end)
   {
      // first look for the probeName,chr combination
      LinkedList<String> probes = chrMap.get(chr);
      if(null == probes)
      {
         probes = new LinkedList<String>();
         chrMap.put(chr, probes);
      }
      // The name is listed once per chromosome, but every call still passes the location to the
      // probe's NonUniqueProbe below.
      if(probes.indexOf(probeName) == -1)
      {
         probes.add(probeName);
      }
      NonUniqueProbe nup = probeMap.get(probeName);
      if(null == nup)
      {
         nup = new NonUniqueProbe();
         probeMap.put(probeName, nup);
      }
      nup.addProbe(probeName, chr, start, end);
      
   }
   public LinkedList<NonUniqueProbeInfo> getAllNonUniqueProbeInfosForChr(String chr)
   {
      LinkedList<String> probes = chrMap.get(chr);
      LinkedList<NonUniqueProbeInfo> nonUniqueProbes = new LinkedList<NonUniqueProbeInfo>();
      if(probes == null)
      {
         // An unknown chromosome gives an empty list rather than null.
         return nonUniqueProbes;
      }
      for(String probeName:probes)
      {
         NonUniqueProbe nup = probeMap.get(probeName);
         if(null != nup)
         {
            nonUniqueProbes.addAll(nup.getProbeInfoListForChr(chr));
         }

      }

      return nonUniqueProbes;
   }   
   public LinkedList<NonUniqueProbeInfo> getProbeInfosForProbeName(String probeName)
   {
      LinkedList<NonUniqueProbeInfo> probeInfos = null;
      NonUniqueProbe nup = probeMap.get(probeName);
      if(null != nup)
      {
         probeInfos = nup.getAllProbeInfoList();
      }

      // Returns null, not an empty list, when the probe name was never added.
      return probeInfos;
   }
   
   /**
    * These return the live maps, so changes made by callers alter this index.
    */
   public HashMap<String, LinkedList<String>> getChrMap()
   {
      return chrMap;
   }
   public HashMap<String, NonUniqueProbe> getProbeMap()
   {
      return probeMap;
   }

}
