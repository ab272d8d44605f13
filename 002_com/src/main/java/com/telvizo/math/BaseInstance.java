/*
 * Holds a numeric feature vector with a weight, an optional class label and a string id. Every
 * constructor ends in the private one, which copies the given array, so later edits to the
 * caller's array do not reach this object. toArray likewise hands out a copy. Unless set, the
 * weight is 1.0 and the class is unset with value 0.
 */
package com.telvizo.math;

public class BaseInstance implements Instance{
    /**
     * Taken once from the copied array object; Java array hash codes depend on identity, not
     * contents.
     */
    private int hashCode=0;
    private double[] values=null;
    private boolean isclassSet = false;
    private int classVal = 0;
    private double weight=1.0;

    private String Id;

    public
    BaseInstance(BaseInstance I){
         // Copies the source's values again through the private constructor, keeping its weight
         // and class; the id is not carried over.
         this(I.values, I.weight(), I.isClassSet(), I.classValue());
    }
    
    public
    BaseInstance(double[] x, Instance I){
         this(x, I.weight(), I.isClassSet(), I.classValue());
    }

    public
    BaseInstance(double[] v){
        this(v, 1.0 , false, 0);
    }

    public
    BaseInstance(double[] v, int cls){
        this(v, 1.0, true, cls);
    }

    public
    BaseInstance(double[] v, int c, double w){
        this(v, w, true, c);
    }

    private
    BaseInstance(double[]  v, double w, boolean bl, int cls){
        values = new double[v.length];
        System.arraycopy(v, 0, values, 0, v.length);
        weight=w;
        isclassSet=bl;
        classVal=cls;
        hashCode = values.hashCode();
    }


    public double value(int i){
         return values[i];
    }

    public int classValue(){
         return classVal;
    }

    public boolean isClassSet(){ return isclassSet;}

    public boolean isCompatible( Instance inst)
    {
        // Compatibility only compares lengths, not the values or class.
        return inst.size()==size();
    }

    public double weight(){return weight;}

    /**
     * Takes a float, which is widened to double when stored.
     */
    public void setWeight(float w){ weight =w;}

    public int size(){
         return values.length;
    }

    public double [] toArray()
    {
        double[] retVal = new double[values.length];
        System.arraycopy(values, 0, retVal, 0, values.length);
        return retVal;
    }
    public Complex getComplex(int i){
        // Wraps the value as a complex number with zero imaginary part.
        return new Complex(value(i), 0.0);
    }

    public Instance copy(){
        return (new BaseInstance(this));
    }

    public String getId(){return Id;}
    public void setId(String id){Id = id;}

}
