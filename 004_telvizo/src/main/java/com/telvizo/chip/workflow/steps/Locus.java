package com.telvizo.chip.workflow.steps;

/**
 * Natural ordering is by chromosome name as a string, then by the lower coordinate; orientation is
 * ignored because start and end may be given in either order.
 */
public class Locus implements Comparable {
    private String chromosome;

    private int startLocation;

    private int endLocation;

    private float normalizedRedSignal;

    private float normalizedGreenSignal;
    
    public Locus(String chromosome, int startLocation, int endLocation, float normalizedRedSignal, float normalizedGreenSignal) {
        this.chromosome = chromosome;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.normalizedRedSignal = normalizedRedSignal;
        this.normalizedGreenSignal = normalizedGreenSignal;
    }
    
    /**
     * Orders loci by chromosome first. Within the same chromosome, if my 5' end comes before the given locus, then
     * return negative; if my 5' end comes after the given locus, return positive. If equal return 0.
     */
    public int compareTo(Object o) {
        Locus locus = (Locus) o;
        // A null chromosome on either side throws here; chromosome names compare lexically, so
        // "10" sorts before "2".
        if(this.chromosome.compareTo(locus.chromosome)!=0)
            return this.chromosome.compareTo(locus.chromosome);
        if (getFivePrimedEnd() < locus.getFivePrimedEnd())
            return -1;
        else if (getFivePrimedEnd() > locus.getFivePrimedEnd())
            return 1;
        else
            return 0;
    }

    /**
     * calculate the number of base pairs between two Loci.
     * 
     * @param locus
     * @return the smaller of the distance between the given locus' 5' end and my 3' end and the distance between the
     *         given locus' 3' end and my 5' end, or Integer.MAX_VALUE if the loci are on different chromosomes.
     */
    public int basePairsBetween(Locus locus) {
        // Different chromosomes give Integer.MAX_VALUE, so a caller taking the minimum distance
        // never picks a locus on another chromosome.
        if (isComparable(locus))
            return Math.min(Math.abs(locus.getFivePrimedEnd() - getThreePrimedEnd()), Math.abs(
                    locus.getThreePrimedEnd() - getFivePrimedEnd()));
        else
            return Integer.MAX_VALUE;
    }

    /**
     * if two loci are on the same chromosome then they're comparable.
     * 
     * @param locus
     * @return true if the data from locus is on the same chromosome as this, else false.
     */
    public boolean isComparable(Locus locus) {
        return (chromosome.equals(locus.chromosome));
    }

    /**
     * The lower of the two coordinates, whichever field holds it; start 500, end 200 gives 200.
     */
    public int getFivePrimedEnd() {
        return (startLocation < endLocation ? startLocation : endLocation);
    }

    /**
     * The higher of the two coordinates; start 500, end 200 gives 500.
     */
    public int getThreePrimedEnd() {
        return (startLocation > endLocation ? startLocation : endLocation);
    }

    public int getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(int startLocation) {
        this.startLocation = startLocation;
    }

    public int getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(int endLocation) {
        this.endLocation = endLocation;
    }

    public String getChromosome() {
        return chromosome;
    }

    public void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }

    public float getNormalizedRedSignal() {
        return normalizedRedSignal;
    }

    public void setNormalizedRedSignal(float normalizedRedSignal) {
        this.normalizedRedSignal = normalizedRedSignal;
    }

    public float getNormalizedGreenSignal() {
        return normalizedGreenSignal;
    }

    public void setNormalizedGreenSignal(float normalizedGreenSignal) {
        this.normalizedGreenSignal = normalizedGreenSignal;
    }

}
