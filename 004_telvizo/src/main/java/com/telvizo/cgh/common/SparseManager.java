package com.telvizo.cgh.common;

import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 
 * SparseManager is a Cache Manager to manage the Sparse Matrices.
 * The sparse will be loaded into the Memory.
 * The no of Sparse map not exceeding some threshold is always be de-serialised into the memory.
 * When a request to get a Sparse Map comes, it firstly checks the hashed memory.
 * If the Requested Map is not available at the hashed memory it hits the disk and stores the requested Sparse Map at the memory overwritting the least used Map.
 * 
 * 
 * 
 */
public class SparseManager implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Maximum no of sparse maps in the hashed Map allowed.To be configured at the process startup.
	 */
	private int maxMapSize;

	/**
	 * current Size of the Hashed Map
	 */
	private int currMapSize=0;
	/**
	 * Maximum no of serialised sparse map allowed.
	 */
	private int maxNoOfSerialisedObjects;

	/**
	 *	current no of object serialised 
	 */
	private int currNoOfSerialisedObjects=0;
	/**
	 * Logger
	 */
	private static Logger objLogger = Logger.getLogger(SparseManager.class.getName());
	/**
	 * Instance of the SparseManager.
	 */
	private static SparseManager sparseManager;
	/**
	 * Sparse Map cache with a load factor of .75, kept in access order.
	 */
	LinkedHashMap<SparseKey,SparseWrapper> sparseMap = new LinkedHashMap<SparseKey,SparseWrapper>(maxMapSize,(float)0.75,true);
	
	private ArrayList<SparseKey> allKeys;

	/**
	 * Method puts the Sparse wrapper into the Sparse Map.
	 */
	public void put(String[] keys , SparseWrapper  wrapper) throws CGHException
	{
		// The wrapper is written to disk only while the serialised count is below its limit, and
		// it is cached only while the cache is below maxMapSize. Past both limits it is kept in
		// neither place.
		SparseKey key = new SparseKey(keys);
		if(currNoOfSerialisedObjects < maxNoOfSerialisedObjects)
		{
			currNoOfSerialisedObjects++;
			allKeys.add(key);
			 serialiseSparseWrapper(key, wrapper);
		}
		if(this.currMapSize < maxMapSize)
		{
			sparseMap.put(key,wrapper);
			this.currMapSize++;
		}
	}

	public SparseWrapper get(String[] keys) throws CGHException
	{
		// The lookup key is the registered instance from allKeys, or null when none matches, and a
		// null key gives a null result.
		SparseKey sparseKey = getSparseKey(keys);
		boolean entryPresent=false;
		for(SparseKey key : allKeys)
		{
			if (key.equals(sparseKey))
			{
				entryPresent=true;
				break;
			}
		}
		SparseWrapper wrapper = sparseMap.get(sparseKey);
		if(wrapper==null)
		{
			wrapper = deSerialiseSparseWrapper(sparseKey);
			if(wrapper!=null)
			{
				// replace the least recently used entry with the de-serialised one
				SparseKey oldestKey = sparseMap.keySet().iterator().next();
				sparseMap.remove(oldestKey);
				sparseMap.put(sparseKey,wrapper);
				objLogger.info(" Got sparse map from sparse  deserialisation \n");

			}
			else
			{
				objLogger.info("Does not get sparse map from sparse map or deserialisation \n");
			}
		}
		else
		{
			objLogger.info("Got sparse map from  sparse map");
		}	
		return wrapper;
	}
	private SparseWrapper deSerialiseSparseWrapper(SparseKey pKey) throws CGHException {
		if(pKey==null)
			return null;
		String fileName= SerializationUtil.getBinaryFileName(7 , pKey.getId(),"object");
		File file = new File(fileName);
		if(file.exists())
		{
			FileInputStream fos = null;
			ObjectInputStream in = null;
			try {
				fos = new FileInputStream(fileName);
				in = new ObjectInputStream(new BufferedInputStream(fos));
				// The stream is closed once the object has been read.
				return (SparseWrapper)in.readObject();
			} catch (FileNotFoundException e) {
				objLogger.fatal(new CGHException(1001,e).toString());
				throw new CGHException(203,e);
			} catch (IOException e) {
				objLogger.fatal(new CGHException(1001,e).toString());
				throw new CGHException(203,e);
			} catch (ClassNotFoundException e) {
				objLogger.fatal(new CGHException(1001,e).toString());
				throw new CGHException(203,e);
			} finally {
				try {
					if(in!=null)
						in.close();
					else if(fos!=null)
						fos.close();
				} catch (IOException e) {
					objLogger.warn(new CGHException(1001,e).toString());
				}
			}
		}
		else
		{
			return null;
		}	
	}
	SparseKey getSparseKey(String[] pKeys)
	{
		SparseKey sk = new SparseKey(pKeys);
		for(SparseKey key : allKeys)
		{
			if (key.equals(sk))
			{
				return key;
			}
			
		}
		return null;
	}
	private void serialiseSparseWrapper(SparseKey key ,SparseWrapper wrapper) throws CGHException {
		String fileName= SerializationUtil.getBinaryFileName(7, key.getId(),"object");
		// The directory part is everything before the last '/', so file names are expected to use
		// forward slashes.
		int lastIndexOfFS = fileName.lastIndexOf('/');
		String path =fileName.substring(0,lastIndexOfFS);
		File file = new File(path);
		FileOutputStream fos;
		ObjectOutputStream out;
		if(!file.exists())
			file.mkdirs();
		try {
			fos = new FileOutputStream(fileName);
			out = new ObjectOutputStream(new BufferedOutputStream(fos));
			out.writeObject(wrapper);
			out.close();

		} catch (FileNotFoundException e) {
			objLogger.fatal(new CGHException(1001,e).toString());
			throw new CGHException(201,e);
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001,e).toString());
			throw new CGHException(203,e);
		}

	}
	public void delete(SparseKey key) {

		String fileName = SerializationUtil.getBinaryFileName(7, key.getId(),"object");
		int lastIndexOfFS = fileName.lastIndexOf('/');
		String path =fileName.substring(0,lastIndexOfFS);
		File file = new File(path);
		// The whole directory holding the key's file is deleted, not only that file.
		SerializationUtil.deleteDir(file);
	}

	/**
	 * Registers the keys of all serialised sparse maps and de-serialises up to maxMapSize of them into memory.
	 */
	public void loadSparseMap()
	{
		SparseWrapper sparseWrapper=null;
		String fileNames[] = SerializationUtil.getFileNamesFromDir(7);
		SparseKey key = null;
		if(fileNames==null||fileNames.length<1)
		{
			return;
		}
		this.currNoOfSerialisedObjects=fileNames.length;
		for(int i=0 ;i < fileNames.length;i++)
		{
			objLogger.info(" key  "+fileNames[i]+"  loaded ");
			// File names are split on '#' to rebuild the key parts, so key parts must never
			// contain '#'.
			StringTokenizer stringTokenizer = new StringTokenizer(fileNames[i],"#");
			String[]  keys = new String[stringTokenizer.countTokens()];
			int k=0;
			while (stringTokenizer.hasMoreTokens())
			{
				keys[k++]=stringTokenizer.nextToken();
			}
			allKeys.add(new SparseKey((keys)));
		}
		Iterator<SparseKey> iter = allKeys.iterator();
		// At most maxMapSize wrappers are loaded, in the order of allKeys. Loading stops at the
		// first one that cannot be read.
		for(int j=0;j < this.maxMapSize;j++)
		{
			if(iter.hasNext()!=true)
			{
				break;
			}
			key = iter.next();
			try {
				sparseWrapper =deSerialiseSparseWrapper(key);
			} catch (CGHException e) {
				e.printStackTrace();
				sparseWrapper = null;
			}
			if(sparseWrapper==null)
				break;
			sparseMap.put(key,sparseWrapper);
			objLogger.info("sparse wrapper " + key + "loaded into hashMap");
			this.currMapSize++;

		}

	}
	/**
	 * Get the instance of the SparseManager.
	 * @return . SparseManager
	 */
	public static SparseManager getInstance()
	{

		// The instance is created lazily without synchronisation, so the first calls must not run
		// concurrently.
		if(sparseManager ==null)
		{
			sparseManager = new SparseManager();
		}
		return sparseManager;
	}
	public void cleanUpSparseForThisDesign(String pDrsId)
	{	
		Iterator<SparseKey> iterator = allKeys.iterator();
		while(iterator.hasNext()){
			SparseKey sKey = iterator.next();
			// Both counters drop even when the key was not cached, so currMapSize can fall below
			// the real cache size.
			if(sKey.isKeyContainsThisDesign(pDrsId)){
				sparseMap.remove(sKey);
				currMapSize--;
				currNoOfSerialisedObjects--;
				delete(sKey);
				iterator.remove();

			}
		}


	}
	private SparseManager()
	{
		super();
		// Both limits default to 4 when the properties are absent.
		this.maxMapSize = CGHUtil.getProperty("cacheSizeForSparseMap",4);
		this.maxNoOfSerialisedObjects = CGHUtil.getProperty("memorySizeForSparseMap",4);
		allKeys=new ArrayList<SparseKey>(this.maxNoOfSerialisedObjects);

	}
}
