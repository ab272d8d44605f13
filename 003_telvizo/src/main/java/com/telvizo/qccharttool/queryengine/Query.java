package com.telvizo.qccharttool.queryengine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named query of a query type, made of a list of conditions joined by operators. It is stored
 * serialized, and run by the QueryManager through the processors its type names, which keep the
 * result in the result object. Its id is its name.
 */
public class Query implements Serializable {

	private static final long serialVersionUID = -5371940925183560381L;

	private String name;
	private AbstractQueryType type;
	private ArrayList<Condition> conditionList;
	/**
	 * executing, lastStatus and resultObject are serialized along with the query. A result object
	 * that is not Serializable makes storing the query fail.
	 */
	private boolean executing = false;
	private boolean lastStatus = false;
	private Object resultObject = null;

	public Query(String name, AbstractQueryType type, ArrayList<Condition> conditionList) {
		this.name = name;
		this.type = type;
		// A null condition list becomes an empty one, so getConditionList never returns null.
		this.conditionList = conditionList == null ? new ArrayList<Condition>() : conditionList;
	}

	public String getId() {
		// The name is the id, so two queries with the same name count as the same query wherever
		// the id is compared.
		return name;
	}

	public String getName() {
		return name;
	}

	public AbstractQueryType getType() {
		return type;
	}

	public ArrayList<Condition> getConditionList() {
		// This returns the list itself, not a copy, so changes made through it change the query.
		return conditionList;
	}

	public boolean isExecuting() {
		return executing;
	}

	public void setExecuting(boolean executing) {
		this.executing = executing;
	}

	/**
	 * Whether the last run succeeded.
	 */
	public boolean getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(boolean lastStatus) {
		this.lastStatus = lastStatus;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}

	public String toString() {
		return name;
	}
}
