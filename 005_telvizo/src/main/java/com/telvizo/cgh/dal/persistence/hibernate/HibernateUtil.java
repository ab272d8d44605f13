package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.SeperateSessionThread;
import com.telvizo.earray.platform.util.SpringFramework;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.classic.Session;

/**
 * Utility class used to obtain and clean up Hibernate Sessions.
 * Session is bound to the thread. 
 * 
 */
public class HibernateUtil {

	/**
	 * Map used to store one hibernate session per thread
	 */
	private static Map<Thread,Session> threadSessions = Collections.synchronizedMap(new HashMap());
		
	private static Logger objLogger=Logger.getLogger(HibernateUtil.class.getName()); 
	
	// shared map key for the session of every thread that is not a SeperateSessionThread
	private static Thread appThread = new Thread();

	/**
	 * Interceptor object to intercept saves on the object, to store audit log entries
	 */
	private static AuditLogInterceptor auditInterceptor = new AuditLogInterceptor();
	
	/**
	 * @return the session object
	 * @throws CGHException
	 */
	public static Session openNewSession() throws CGHException {
		// Returns null rather than throwing when the "sessionFactory" bean is null. The session is
		// not stored in the thread map, so the caller owns it and must close it.
		SessionFactory factory = null;
		Session newSession = null;
		try {
			factory = (SessionFactory)SpringFramework.getBean("sessionFactory");
			if (null != factory) {
				newSession = factory.openSession(auditInterceptor);
			}
			return newSession;	
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
	}

	
	/**
	 * Commits and closes the current session if it is open, then opens a new session
	 * and stores it as the current session.
	 * 
	 * @return the session object
	 * @throws CGHException
	 */
	private static Session getNewSession() throws CGHException {
		// Order matters here: dead entries are pruned first, then any open current session is
		// committed and closed, and only then is a fresh one opened and stored.
		SessionFactory factory = null;
		removeDeadSessions();
		Session threadSession=null;
		threadSession=getThreadSession();
		try {
			if (threadSession != null && threadSession.isOpen()) {
				synchronized(threadSession)
				{
					Transaction t=threadSession.getTransaction();
					try
					{
						// Commit is skipped on auto-commit connections. A commit failure is logged
						// and rethrown once the session is closed, so no new session is opened.
						if (null!=t && !threadSession.connection().getAutoCommit()) {
							objLogger.warn("For Debug Purpose: HiberbatUtil.commitNewTransaction() commited session"+threadSession.hashCode());
							t.commit();
						}						
					}
					catch (HibernateException exHibernate) {
						// if failed to commit, log it; the session is closed below
							objLogger.info("Error in transaction comit. Closing current session");
							objLogger.error("Error in transaction comit", exHibernate);
							throw exHibernate;
					}
					finally
					{
						//close current session if open..
						threadSession.close();
						//remove old thread to session map
						setCurrentSession(null);						
					}
					
				}//close synchronized
			}//close if threadSession != null
			
			// A null factory raises error 31364. By then the old session has already been closed
			// and unmapped.
			factory = (SessionFactory)SpringFramework.getBean("sessionFactory");
			if (factory == null) {
				objLogger.debug("*****Session Factory is null");
				throw new CGHException(31364);
			} else {
				Session openSession = factory.openSession(auditInterceptor);
				//store this as the current thread's one time session
				setCurrentSession(openSession);
			}
		} catch (SQLException exHibernate) {
			throw new CGHException(1000,exHibernate);
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
		return getThreadSession();	
	}

	
	/**
	 * Creates a new session and begins a transaction with the session
	 * @throws CGHException
	 */
	public static void beginNewTransaction() throws CGHException {
		try {
			//Create a new session and begins a transaction with the session		
			Session session=getNewSession();
			// If session were null, the synchronized statement would throw NullPointerException
			// before the null check inside runs.
			synchronized(session)
			{
				if (session != null) {
					session.beginTransaction();
				} else {
					throw new CGHException(1000,new Exception("Could not obtain session instance"));
				}
			}//close synchronized
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
	}
	
	
	/**
	 * Rollbacks a completed Transaction for the current session in the thread
	 * Closes the Current Session made fot that Transaction
	 *
	 */
	public static void rollbackNewTransaction() throws CGHException {
		objLogger.debug(" rollbackNewTransaction() started");
		Session threadSession=getThreadSession();
		try {
			// A missing session and a closed one both raise 31367, but with different messages.
			if(null!=threadSession && threadSession.isOpen())	
			{
				synchronized(threadSession)
				{
					Transaction t=threadSession.getTransaction();
					// An auto-commit connection or a missing transaction throws here without
					// closing the session.
					if (null != t && ! threadSession.connection().getAutoCommit()) {
						try{
						objLogger.warn("For Debug Purpose: HiberbatUtil.rollbackNewTransaction() rollback session"+threadSession.hashCode());
						t.rollback();
						}catch (HibernateException exHibernate) {
						// if failed to rollback, log it and close the session
						objLogger.info("Error in rollbacking current session.Closing current session....");
						objLogger.error(exHibernate.getStackTrace());
						}
						// The session is closed even when the rollback failed, but it stays in the
						// map until the next cleanup or replacement.
						HibernateUtil.closeCurrentSession();
					}
					else {
						throw new CGHException(1000,new Exception("Failed to obtain transaction with current session"));
					}	
					
				}//close synchronized
				
			}
			else {
				if(threadSession==null){
					throw new CGHException(31367,new Exception("Current session null"));	
				}
				throw new CGHException(31367,new Exception("Current session is Closed"));				
			}
				
		} catch (SQLException exHibernate) {
			throw new CGHException(1000,exHibernate);
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
		objLogger.debug(" rollbackNewTransaction() end");
	}
	
	/**
	 * Commits a completed Transaction on the current session for the current thread 
	 * and closes the current session used for persistance defined for that transcation
	 * @throws CGHException
	 */
	public static void commitNewTransaction() throws CGHException {
		Session threadSession=getThreadSession();
		commitNewTransaction(threadSession);

	}//close commitNewTransaction()
   
   /*
    * This method commits the transaction on the given session and closes the session 
    */   
	public static void commitNewTransaction(Session acquiredThreadSession) throws CGHException {
		// A null session raises 31367. A closed session is silently ignored, so nothing is
		// committed and no error is raised.
		try {
			if(acquiredThreadSession==null)
			{
				throw new CGHException(31367,new Exception("Current session null"));
			}	
			synchronized(acquiredThreadSession)
			{		
				if(acquiredThreadSession.isOpen())
				{
					Transaction t=acquiredThreadSession.getTransaction();
					if (null != t) {
						//check for autocomit; if true then dont call it. it will throw exception for autocommited connections
						if (!acquiredThreadSession.connection().getAutoCommit()) {
							objLogger.warn("For Debug Purpose:  HiberbatUtil.commitNewTransaction() commited session"+acquiredThreadSession.hashCode());
							t.commit();
						}
					} 
					else {
						throw new CGHException(1000,new Exception("Failed to obtain transaction with current session"));
					}
					
					// The session is closed but not removed from the map. Later lookups find it
					// closed and replace it.
					HibernateUtil.closeSession(acquiredThreadSession);
					
				}
			}	//close synchronized			
		} catch (SQLException exHibernate) {
			throw new CGHException(1000,exHibernate);
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
	}//close commitNewTransaction(Session acquiredThreadSession)

	
	/**
	 * Returns a session object associated for each thread if no current session 
	 * available. else returns the current session by performing checks for 
	 * validity
	 * 
	 * @return the session object
	 * @throws CGHException
	 */
	public static Session getCurrentSession() throws CGHException {
		// Unlike getNewSession, this reuses any open session. Only a missing or closed one is
		// replaced, and a transaction is begun on the replacement.
		SessionFactory factory = null;
		removeDeadSessions();
		Session threadSession=null;
		try {
			 threadSession=HibernateUtil.getThreadSession();
			if (threadSession == null || !threadSession.isOpen()) {
				factory = (SessionFactory)SpringFramework.getBean("sessionFactory");
				if (factory == null) {
					objLogger.debug("******Session Factory is null");
					throw new CGHException(31364);
				} else {
					Session openSession = factory.openSession(auditInterceptor);
							
					//store this as the current thread's one time session
					setCurrentSession(openSession);
					//begin a transaction at initiation of session
					openSession.beginTransaction();
				}
			}
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
		return getThreadSession();
	}

	
	/**
	 * Does nothing.
	 * @throws CGHException
	 * @deprecated Call beginNewTransaction() to start new Transaction.
	 */
	@Deprecated
	public static void beginTransaction() throws CGHException {
	}
	
	

	/**
	 * close the Current Session
	 * @throws CGHException
	 */
	private static void closeCurrentSession() throws CGHException {

			closeSession(getThreadSession());

	}
	/*
	 * Closes the given session if it is open
	 */
	private static void closeSession(Session session) throws CGHException {
		try {
			if (session == null) 
			{
				throw new CGHException(1000,new Exception("current session object null"));
			}
			synchronized(session)
			{
				if (session.isOpen()) {
					session.close();
					}
				objLogger.info("closing session = "+session.hashCode()+"by thread "+Thread.currentThread().getName());
			}
		} catch (HibernateException exHibernate) {
			throw new CGHException(1000,exHibernate);
		}
	}
	
	
	/**
	 * Does nothing.
	 * @throws CGHException
	 * @deprecated Call commitNewTransaction() to Commit Transaction.
	 */
	@Deprecated
	public static void commitTransaction() throws CGHException {
	}
		
	/**
	 * Does nothing.
	 * @throws CGHException
	 */
	public static void rollbackTransaction() throws CGHException {
	}

	/** 
	 * Method to assign a Session to the current Thread only.
	 * If call is made from a spawned thread, then the thread will have a new session of its own, inspite of the parent thread
	 * having its own separate session */
	private static void setCurrentSession(Session currentSession) {
		// Every thread that is not a SeperateSessionThread shares the single appThread key. As a
		// result, all such threads share one session.
		if (! (Thread.currentThread() instanceof SeperateSessionThread)) {
			threadSessions.put(appThread, currentSession);
		} else {
			// For a SeperateSessionThread, null removes its entry instead of storing a null value.
			if (currentSession == null) {//if currentsession is null, then it is a final case and the thread if of no use. so remove it
				threadSessions.remove(Thread.currentThread());
			} else {
				threadSessions.put(Thread.currentThread(), currentSession);
			}
		}
		

	}
	
	private static Session getThreadSession() {
		if (!(Thread.currentThread() instanceof SeperateSessionThread)) {
			return threadSessions.get(appThread);
		} else {
			return threadSessions.get(Thread.currentThread());	
		}
	}
	
	/**
	 * Check if the thread is dead, and if it does have an open session, that needs to be cleaned up.
	 */
	private static void removeDeadSessions() {		
		// The iteration is not synchronized on the map, and entries are removed through the map
		// rather than the iterator. Any resulting RuntimeException, including
		// ConcurrentModificationException, ends the sweep and is logged.
		try{
		Iterator<Thread> iterator = threadSessions.keySet().iterator();
		
		while (iterator.hasNext()) {
			Thread t = iterator.next();
			// The shared appThread entry is never pruned. Its key thread is never started, so
			// isAlive would always be false.
			if (t.equals(appThread)) {
				continue;
			}
			// A session left by a dead thread is committed and closed. If that fails, it is just
			// closed, and the entry is dropped either way.
			if (! t.isAlive()) {
				Session session = threadSessions.get(t);
				try {
					commitNewTransaction(session);
				} catch (CGHException e) {
					try {
						closeSession(session);
					} catch (CGHException exception) {
					}
				} finally {
					threadSessions.remove(t);					
				}
			}
			else{// Thread is alive, hence we would check if the session shouldnt be null/open
				// Live threads keep their entry only while the session is non-null and open.
				try{
					Session session = threadSessions.get(t);
					if(null==session||(! session.isOpen() ))
					{
						threadSessions.remove(t);
					}
				}
				catch(Exception exception){}
			}
		}
		
		}catch(RuntimeException excp){
			objLogger.info("Handled Concurrent modification exception for map");			
		}
		
	} 
	
	
}
