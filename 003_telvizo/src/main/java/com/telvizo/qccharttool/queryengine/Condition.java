package com.telvizo.qccharttool.queryengine;

import java.io.Serializable;

/**
 * One element of a query's condition list. A condition compares a column (operand1) of a type
 * (such as text, date, saf or Status) by an operator with a value (operand2), and for "between"
 * with a second value (operand3). An element that is no condition (isCondition false) is a joining
 * operator or a bracket, held in operator, with empty operands.
 */
public class Condition implements IOperand, Serializable {

	private static final long serialVersionUID = 8116021538726410273L;

	private String type = "";
	private String operand1 = "";
	private String operand2 = "";
	private String operand3 = "";
	private String operator = "";
	private boolean condition = true;

	public Condition() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOperand1() {
		return operand1;
	}

	public void setOperand1(String operand1) {
		this.operand1 = operand1;
	}

	public String getOperand2() {
		return operand2;
	}

	public void setOperand2(String operand2) {
		this.operand2 = operand2;
	}

	public String getOperand3() {
		return operand3;
	}

	public void setOperand3(String operand3) {
		this.operand3 = operand3;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * True for a comparison, false for a joining operator or a bracket.
	 */
	public boolean isCondition() {
		return condition;
	}

	public void setCondition(boolean condition) {
		this.condition = condition;
	}
}
