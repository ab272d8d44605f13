/*
 * Splits an array label into its digit characters and its remaining characters, then turns the
 * digit value into a row-column suffix, optionally preceded by a subgrid suffix.
 */
package com.telvizo.ivf;

public class ArrayName {

	private String arrayName = "";
	private String arrayNo = "";
	
	public ArrayName(String arName)
	{
		//digits go to the array number, everything else to the name
		for(int i=0; i<arName.length(); i++)
		{
			try
			{				
				// Digits are concatenated in order, so "A12" gives name "A" and number "12", which
				// is later out of the 1–8 range.
				arrayNo += Integer.parseInt(""+arName.charAt(i));
			}
			catch(Exception e)
			{
				arrayName += arName.charAt(i);	
			}
		}
	}
	
	public String getActualArrayName(int subgridNo)
	{	
		String prefix = "";
		// Subgrids 1–4 map to row 1 and 5–8 to row 2; any other value leaves the prefix empty.
		switch (subgridNo) {
		case 1:
			prefix = "_1_1";
			break;		
		case 2:
			prefix = "_1_2";
			break;		
		case 3:
			prefix = "_1_3";
			break;		
		case 4:
			prefix = "_1_4";
			break;		
		case 5:
			prefix = "_2_1";
			break;		
		case 6:
			prefix = "_2_2";
			break;		
		case 7:
			prefix = "_2_3";
			break;		
		case 8:
			prefix = "_2_4";
			break;
		default:
			break;
		}
		
		// For example, subgrid 6 with label "B3" yields "_2_2_1_3"; an out-of-range array number
		// returns only the prefix.
		switch (getArrayNo()) {
		case 1:
			return "" + prefix + "_1_1";
		case 2:
			return ""+ prefix +"_1_2";
		case 3:
			return ""+ prefix +"_1_3";		
		case 4:
			return ""+ prefix +"_1_4";		
		case 5:
			return ""+ prefix +"_2_1";		
		case 6:
			return ""+ prefix +"_2_2";		
		case 7:
			return ""+ prefix +"_2_3";		
		case 8:
			return ""+ prefix +"_2_4";		

		default:
			break;
		}
		return ""+prefix;
	}
	
	
	public String getActualArrayName()
	{	
		String prefix = "";
		
		switch (getArrayNo()) {
		case 1:
			return "" + prefix + "_1_1";
		case 2:
			return ""+ prefix +"_1_2";
		case 3:
			return ""+ prefix +"_1_3";		
		case 4:
			return ""+ prefix +"_1_4";		
		case 5:
			return ""+ prefix +"_2_1";		
		case 6:
			return ""+ prefix +"_2_2";		
		case 7:
			return ""+ prefix +"_2_3";		
		case 8:
			return ""+ prefix +"_2_4";		

		default:
			break;
		}
		return ""+prefix;
	}
	
	
	public String getArrayName() {
		return arrayName;
	}
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}
	public int getArrayNo() {
		// Throws NumberFormatException when the label had no digits, so both getActualArrayName
		// overloads fail too.
		return Integer.parseInt(arrayNo);
	}
	public void setArrayNo(String arrayNo) {
		this.arrayNo = arrayNo;
	}
}
