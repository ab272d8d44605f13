/*
 * Holds one parsed row with its chromosome name, its start and its original text, plus the
 * ordering used to sort rows before tabix indexing.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.util.Comparator;

public class Entity implements Comparable<Entity>{

	private String chromosome;
	private String text;
	private int start;
	
	public static Comparator<Entity> ChromosomeComparator = new Comparator<Entity>() {
        @Override
        public int compare(final Entity entity1, final Entity entity2) {
        	
        	// Only the first chr is removed, so chr10 becomes 10 and X stays X.
        	String entity1Chr = entity1.getChromosome().replaceFirst("chr", "");
        	String entity2Chr = entity2.getChromosome().replaceFirst("chr", "");
        	
        	// A name that is not an integer keeps MAX_VALUE, so it sorts after every numeric
        	// chromosome.
        	int val1 = Integer.MAX_VALUE;
			try {
				val1 = Integer.parseInt(entity1Chr);
			}catch(Exception ex) {
				// do nothing
			}
			
        	
        	int val2 = Integer.MAX_VALUE;
			try {
				val2 = Integer.parseInt(entity2Chr);
			}catch(Exception ex) {
				// do nothing
			}
        	
	        int i = 0;
	        // Equal values mean the same number or two non-numeric names. Mapping M to Z puts M
	        // after X and Y. Otherwise 2 against 10 gives 2 minus 10, which is below zero, so the
	        // order is numeric rather than by text.
	        if(val1==val2)
	        	i = entity1Chr.replace("M", "Z").compareTo(entity2Chr.replace("M", "Z"));
	        else
	        	i = val1 - val2;
	        // A tie on chromosome falls back to the start position.
	        if (i == 0) i = entity1.getStart()-entity2.getStart();   
	             
            return i;
        }
        };
        
		
	public Entity(String chromosome, int start, String text) {
		this.chromosome = chromosome;
		this.text = text;
		this.start = start;
	}

	public String getChromosome() {
		return chromosome;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * The natural order compares start only and ignores the chromosome.
	 */
	@Override
	public int compareTo(Entity arg0) {
		
		int argRHS = arg0.getStart();
		
		return start - argRHS;
	}  
}
