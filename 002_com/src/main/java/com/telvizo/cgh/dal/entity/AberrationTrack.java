package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.ui.components.LightTriageInterval;

import java.io.Serializable;

/**
 * This class is the Entity class for the AberrationTracks.
 */
public class AberrationTrack implements Serializable
{
    /**
     * Plain data holder; every field starts at its default value (0, 0.0, false or null) until
     * set.
     */
    public AberrationTrack()
    {

    }

    /**
     * interval
     */
    private LightTriageInterval intv;

    /**
     * @param intv
     *            interval to set
     */
    public void setInterval(LightTriageInterval intv)
    {
        this.intv = intv;
    }

    /**
     * @return interval
     */
    public LightTriageInterval getInterval()
    {
        return intv;
    }

    /**
     * chr
     */
    private int chr;
    /*
     * Chr
     */
    public int getChr()
    {
        return chr;
    }

    /*
     * chr
     */
    public void setChr(int chr)
    {
        this.chr = chr;
    }
    /**
     * no. of probes
     */
    private int probes;

    /**
     * @return no. of probes.
     */
    public int getProbes()
    {
        return probes;
    }

    /**
     * @param probes
     *            no. of probes to set.
     */
    public void setProbes(int probes)
    {
        this.probes = probes;
    }

    /**
     * max start interval
     */
    private int max_start;

    /**
     * @return max start interval
     */
    public int getMax_start()
    {
        return max_start;
    }

    /**
     * @param maxStart
     *            max start interval
     */
    public void setMax_start(int maxStart)
    {
        max_start = maxStart;
    }

    /**
     * max stop interval.
     */
    private int max_stop;

    /**
     * @return max stop interval
     */
    public int getMax_stop()
    {
        return max_stop;
    }

    /**
     * @param maxStop
     *            max stop interval to set
     */
    public void setMax_stop(int maxStop)
    {
        max_stop = maxStop;
    }

    /**
     * pval
     */
    private double pval;

    /**
     * @return p-value
     */
    public double getPval()
    {
        return pval;
    }

    /**
     * @param pval
     *            p value to set
     */
    public void setPval(double pval)
    {
        this.pval = pval;
    }

    /**
     * start interval
     */
    private double start;

    /**
     * @return start interval
     */
    public double getStart()
    {
        return start;
    }

    /**
     * @param start
     *            start interval to set
     */
    public void setStart(double start)
    {
        this.start = start;
    }

    /**
     * stop interval
     */
    private double stop;

    /**
     * @return Stop interval
     */
    public double getStop()
    {
        return stop;
    }

    /**
     * @param stop
     *            Stop interval to set.
     */
    public void setStop(double stop)
    {
        this.stop = stop;
    }

    /**
     * meanlogratio
     */
    private double meanlogratio;

    /**
     * @return mean log ratio
     */
    public double getMeanlogratio()
    {
        return meanlogratio;
    }

    /**
     * @param meanlogratio
     *            mean log ratio to set
     */
    public void setMeanlogratio(double meanlogratio)
    {
        this.meanlogratio = meanlogratio;
    }

    /**
     * type of aberration
     */
    private String type;

    /**
     * @return aberration type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type
     *            aberration type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * state
     */
    private String state;

    /**
     * @return state
     */
    public String getState()
    {
        return state;
    }

    /**
     * @param state
     *            state to set
     */
    public void setState(String state)
    {
        this.state = state;
    }

    /**
     * interval id
     */
    private String interval_id;

    /**
     * @return interval id
     */
    public String getInterval_id()
    {
        return interval_id;
    }

    /**
     * @param interval_id
     *            interval ID to set
     */
    public void setInterval_id(String interval_id)
    {
        this.interval_id = interval_id;
    }

    /**
     * aberration result id
     */
    private String aberration_result_id;

    /**
     * @return Aberration Result ID
     */
    public String getAberration_result_id()
    {
        return aberration_result_id;
    }

    /**
     * @param aberration_result_id
     *            ID to set
     */
    public void setAberration_result_id(String aberration_result_id)
    {
        this.aberration_result_id = aberration_result_id;
    }

    /*
     * region
     */
    private int region;

    /*
     * Region
     */
    public int getRegion()
    {
        return region;
    }

    /*
     * region
     */
    public void setRegion(int region)
    {
        this.region = region;
    }
	/*
	 * suppressed
	 */
	private boolean suppressed;

	/** 
	 * @return the suppressed
	 */
	public boolean isSuppressed() {
		return suppressed;
	}
	/**
	 * @param suppressed the suppressed to set
	 */
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
}
