package com.telvizo.qccharttool.metricsevaluation;

import java.util.Stack;

public class ExpressionEvaluator {

	// Errorcodes
	private static int eval_ok = 0;
	/**
	 * Return codes from toRPN, evaluateRPN and calculate; 0 means success.
	 */
	private static int eval_unbalanced = 1;
	private static int eval_invalidoperator = 2;
	private static int eval_invalidoperand = 3;
	private static int eval_evalerr = 4;

	// the final expression in RPN
	private String rpn;

	// Result of an evaluation
	public  Double result = 0.0;

	// Supported operators
	public static final String operator_mul = "*"; // multiplication
	public static final String operator_div = "/"; // division
	public static final String operator_idiv = "\\"; // integer division
	public static final String operator_mod = "%"; // modulo
	public static final String operator_add = "+"; // addition
	public static final String operator_sub = "-"; // subtraction
	public static final String operator_xor = "^"; // bitwise xor
	public static final String operator_band = "&"; // bitwise and
	public static final String operator_bor = "|"; // bitwise or
	public static final String operator_land = "&&"; // logical and
	public static final String operator_lor = "||"; // logical or
	public static final String operator_nor = "!|"; // logical nor
	public static final String operator_nand = "!&"; // logical nand

	// Comparison
	public static final String operator_iseq = "==";
	public static final String operator_ne = "!="; // does not equal
	public static final String operator_shl = "<<"; // shift left
	public static final String operator_shr = ">>"; // shift right
	public static final String operator_lt = "<"; // less than
	public static final String operator_gt = ">"; // greater than
	public static final String operator_gte = ">="; // greater than equal to
	public static final String operator_lte = "<="; // less than equal to
	public static final String operator_ABS = "ê"; // absolute value

	// Supported operators with their precedence; entry 0 lists the operator characters.
	public static operator_t[] operators = {
		new operator_t("<>=!*/%+-^&|\\ê",-1),
		new operator_t(operator_ABS, 20),
		new operator_t(operator_mul, 19),
		new operator_t(operator_div, 19),
		new operator_t(operator_idiv, 19),
		new operator_t(operator_mod, 18),
		new operator_t(operator_shl, 17),
		new operator_t(operator_shr, 17),
		new operator_t(operator_sub, 16),
		new operator_t(operator_add, 16),
		new operator_t(operator_xor, 15),
		new operator_t(operator_band, 15),
		new operator_t(operator_bor, 15),
		new operator_t(operator_nor, 15),
		new operator_t(operator_land, 14),
		new operator_t(operator_lor, 14),
		new operator_t(operator_nand, 15),
		new operator_t(operator_iseq, 13),
		new operator_t(operator_lt, 13),
		new operator_t(operator_gt, 13),
		new operator_t(operator_gte, 13),
		new operator_t(operator_ne, 13),
		new operator_t(operator_lte, 13)
	};

	// Return 1-based index to operators[] if op starts with an operator
	public int isOperator(String op)
	{
		int i = 0;
		int oplen = 0;

		// Entry 0 holds every character that may start an operator, so the longest run of such
		// characters is taken as one operator.
		String s = operators[0].op;

		while ((i < op.length()) &&
				(s.indexOf(op.charAt(i))) != -1){
			oplen++;
			i++; }

		// The comment above says 1-based, but a miss returns -1 and callers test >= 0, so any
		// valid operator index is positive.
		if (oplen == 0) return -1;

		s = op.substring(0,oplen);
		for (i = 1; i < operators.length; ++i)
			if (s.equals(operators[i].op))
				return i;
		return -1;
	}
	// Return number of char's at front belonging to token.
	public int getToken(String str)
	{
		int tokenLen = 0;
		for (int i=0;
		(i < str.length()) &&
		(Character.isLetterOrDigit(str.charAt(i)) || str.charAt(i) == '.');
		i++) tokenLen++;
		return tokenLen;
	}

	// Convert given expression to RPN(postfix)
	public int toRPN(String exp)
	{
		Stack<String> st = new Stack<String>();

		int idx = 0;
		String token = null;
		String topToken = null;

		String SEP = " "; // Token separator in RPN

		String EMPTY = ""; // pushing char as str

		rpn = "";

		for (int i = 0; i < exp.length(); ++i)
		{
			char token1 = exp.charAt(i);

			if (Character.isWhitespace(token1)) continue;

			if (token1 == '(') // push left parenthesis
				st.push(EMPTY+token1);
			else if (token1 == ')') // left parentheses done
			{
				boolean matched = false;
				while (!st.empty())
				{
					topToken = st.peek(); st.pop();
					if (topToken.equals("(")) { matched = true; break; }
					rpn = rpn + SEP + topToken;
				}
				if (!matched)
					return eval_unbalanced;
			}
			else if ((idx = isOperator(exp.substring(i))) >= 0)
			{
				// Operator handling
				if (rpn.length() == 0 || isOperator(token) > 0)
				rpn = rpn + SEP + "0"; // make negative as (0 - x)

				// Check if the stack has higher/equal precedence op
				int precedence = operators[idx].precedence;
				int topPrecedence = 0;
				int tokenLen = (operators[idx].op).length();

				token = exp.substring(i,i+tokenLen);
				i += (tokenLen - 1); // skip extra token chars minus loop inc.

				while (true)
				{
					if (!st.empty())
					{
						topToken = st.peek();

						if ((idx = isOperator(topToken)) < 0)
							topPrecedence = 1; // "(" has lowest prec.
						else
							topPrecedence = operators[idx].precedence;
					}
					// Equal precedence pops the stack, making operators left-associative.
					if (st.empty() || st.peek().equals("(") ||
							precedence > topPrecedence) break;
					else
					{
						st.pop();
						rpn = rpn + SEP + topToken; // out to RPN
					}
				}
				st.push(token);
			}
			else if ((idx = getToken(exp.substring(i))) == 0)
			{
				// Invalid operator or operand
				return eval_invalidoperand;
			}
			else // Operand collection
			{
				int tokenLen = idx;
				token = exp.substring(i,i+tokenLen);
				rpn = rpn + SEP + token;
				i += (tokenLen - 1); // skip extra token chars minus loop inc.
			}
		}

		while (!st.empty())
		{
			topToken = st.peek(); st.pop();
			if (topToken.equals("("))
				return eval_unbalanced;
			rpn = rpn + SEP + topToken;
		}
		return eval_ok;
	}

	// Calculate the given expression in RPN
	public int evaluateRPN()
	{
		Stack<Double> st = new Stack<Double>();

		double r = 0;
		int idx = 0;

		for (int i = 0; i < rpn.length(); ++i)
		{
			char token1 = rpn.charAt(i);

			if (Character.isWhitespace(token1)) continue;

			if ((idx = isOperator(rpn.substring(i))) < 0)
			{
				int tokenLen = getToken(rpn.substring(i));
				String token = rpn.substring(i,i+tokenLen);

				double d;
				String errstr = null;

				try { d = Double.parseDouble(token); }
				catch (Exception e)
				{ return eval_invalidoperand; }

				r = d;

				st.push(r);
				i += (tokenLen - 1); // skip extra token chars minus loop inc.
			}
			else
			{
				// Every operator takes two operands, so ABS relies on the 0 inserted by
				// expressionMakeReady.
				double op2 = st.peek();
				st.pop();

				if (st.empty())
					return eval_unbalanced;

				double op1 = st.peek();
				st.pop();

				int tokenLen = (operators[idx].op).length();
				String token = rpn.substring(i,i+tokenLen);

				i += (tokenLen - 1); // skip extra token chars minus loop inc.

				if (token.equals(operator_mul)) // Binary ops
					r = op1 * op2;
				else if (token.equals(operator_idiv))
					r = (int)(op1 / op2);
				else if (token.equals(operator_div))
					r = op1 / op2;
				else if (token.equals(operator_mod))
					r = (int) op1 % (int) op2;
				else if (token.equals(operator_add))
					r = op1 + op2;
				else if (token.equals(operator_sub))
					r = op1 - op2;
				else if (token.equals(operator_band))
					r = (int)op1 & (int)op2;
				else if (token.equals(operator_bor))
					r = (int)op1 | (int)op2;
				else if (token.equals(operator_xor))
					r = (int)op1 ^ (int)op2;
				else if (token.equals(operator_nor))
					r = ~ ((int)op1 | (int)op2);
				else if (token.equals(operator_nand))
					r = ~ ((int)op1 & (int)op2);
				else if (token.equals(operator_iseq))
				{
					// Comparison operators return one of the operands, not a boolean; this is what
					// turns Min and Max into value selectors.
					if (Math.abs(op1 - op2) == 0) r = op1; else r = op2;
				}
				else if (token.equals(operator_ne))
				{
					if (Math.abs(op1 - op2) != 0) r = op1; else r = op2;
				}
				else if (token.equals(operator_shl))
					r = (int)op1 << (int)op2;
				else if (token.equals(operator_shr))
					r = (int)op1 >> (int)op2;
				else if (token.equals(operator_lt))
				{
					if (op1 < op2) r = op1; else r = op2;
				}
				else if (token.equals(operator_lte))
				{
					if (op1 <= op2) r = op1; else r = op2;
				}
				else if (token.equals(operator_gt))
				{
					if (op1 > op2) r = op1; else r = op2;
				}
				else if (token.equals(operator_gte))
				{
					if (op1 >= op2) r = op1; else r = op2;
				}
				else if (token.equals(operator_ABS)) // Unary ops
				{
					if(op2<0) {
						r=-op2;
					}else {
						r= op2;
					}
				}

				st.push(r); // Push intermediate result
			}
		}

		result = st.peek(); st.pop();

		if (!st.empty())
			return eval_evalerr;

		return eval_ok;
	}

	// Calculate numeric expression; the value is stored in result.
	public int calculate(String expr)
	{
		int err = eval_evalerr;
		rpn = ""; // reset

		// Convert to RPN and evaluate
		try
		{
			err = toRPN(expr);
			if (err != eval_ok) return err;
			err = evaluateRPN();
		}
		catch (RuntimeException e) { err = eval_evalerr; }

		return err;
	}

	// Calculate expression for integer types
	public int calculateLong(String expr) { return calculate(expr); }

	// Calculate expression for double types
	public int calculateDouble(String expr)
	{
		return calculate(expr);
	}
}
