package com.telvizo.math;

import java.util.ArrayList;

/**
 *
 * This represent one data record. It can have an ID, values and a classification
 * value. The values are nominal in this implemetation, they do not have to be numerical
 * 
 */
public class GInstance<E> implements GenericInstance<E>
{
   /**
    * Set once in each constructor from the values array object itself, not its contents, and never
    * recomputed.
    */
   private int hashCode = 0;
   private ArrayList<E> inputValues = null;
   private E[] values;
   private boolean classSet = false;
   private int classValue = 0;
   private double weight = 1.0;
   private String Id = "";

   /**
    * This is our copy constructor
    * @param i input instance
    */
   public GInstance(GInstance<E> i)
   {
      // The copy holds the same value list object as i, not a new list, so changes to one list
      // show in the other.
      this(i.inputValues, i.weight(), i.isClassSet(), i.classValue());
      this.values = this.inputValues.toArray(java.util.Arrays.copyOf(i.values, 0));
   }

   @Override
   public boolean equals(Object input)
   {
      // Only Instance size and elements are compared; weight, class and Id take no part in
      // equality.
      if (input instanceof GenericInstance)
      {
         GenericInstance other = (GenericInstance) input;
         boolean same = inputValues.size() == other.size();
         for (int j = 0; same && j < inputValues.size(); j++)
         {
            same = inputValues.get(j).equals(other.value(j));
         }
         return same;
      }
      if (!(input instanceof Instance))
      {
         return false;
      }
      Instance instIn = (Instance) input;
      boolean sizeCheck = inputValues.size() == instIn.size();

      int i = 0;
      for( ; sizeCheck && i<inputValues.size(); i++)
      {
         sizeCheck = sizeCheck && inputValues.get(i).equals(instIn.value(i));
      }

      return sizeCheck;
   }

   @Override
   public int hashCode()
   {
      return hashCode;
   }
   
   @Override
   public String toString()
   {
      StringBuilder text = new StringBuilder();

      // An empty record prints as "[]" with no weight or class part.
      if (values.length == 0)
      {
         return "[]";
      }

      // For values {a,b}, weight 1.0 and class 2 this builds "[a;b;w:1.0;C:2]".
      text.append("[" +values[0]);
      for(int i =1; i< values.length; i++)
      {
         text.append(";" +values[i]);
      }
      text.append(";w:"+weight);
      if (classSet == true)
      {
         text.append(";C:" +classValue);
      }
      text.append("]");
      return text.toString();
   }
   
   /**
    * Create an instance object using only an array of values
    * @param vals the values to be used
    */
   public GInstance(E[] vals)
   {
      this(vals, 1.0, false, 0);
   }

   /**
    * Create an instance object using an array of values and a class
    * @param vals the values to be used
    * @param classValue the class represented
    */
   public GInstance(E[] vals, int classValue)
   {
      this(vals, 1.0, true, classValue);
   }

   /**
    * Create an instance object using an array of values, a class and a weight
    * @param vals the values to be used
    * @param classValue the class represented
    * @param weight The weight value
    */
   public GInstance(E[] vals, int classValue, double weight)
   {
      this(vals, weight, true, classValue);
   }

   /**
    * Create an instance object using an array of values and the
    * weight and class of another instance
    * @param vals the values to be used
    * @param i instance supplying weight and class
    */
   public GInstance(E[] vals, Instance i)
   {
      this(vals, i.weight(), i.isClassSet(), i.classValue());
   }

   // our private constructor
   private GInstance(E[] vals, double weight, boolean classSet, int classValue)
   {
      // The list gets its own copy of the elements while values keeps the caller's array, so later
      // writes to vals show in toArray() and getValueArray() but not in value(i) or size().
      inputValues = new ArrayList<E>();

      for(int i=0; i < vals.length; i++)
      {
         inputValues.add(vals[i]);
      }
      
      this.weight = weight;

      this.classSet = classSet;
      this.classValue = classValue;
      this.values = vals;
      hashCode = this.values.hashCode();
   }

   /**
    * Create an instance object from a list of values, a weight
    * and a class.
    * @param values the list of values
    * @param weight the weight value
    * @param classSet whether a class is set
    * @param classValue the class represented
    */
   private GInstance(ArrayList<E> values, double weight, boolean classSet,
                    int classValue)
   {
      this.inputValues = values;
      // ArrayList.toArray() returns an Object[], so the runtime type of this array is Object[]
      // whatever E is.
      this.values = (E[]) this.inputValues.toArray();
      this.weight = weight;
      this.classSet = classSet;
      this.classValue = classValue;
      hashCode = this.values.hashCode();
   }

   /**
    * Create an instance object using only an object.
    * @param value an object with values
    * @param id the string identification of this record
    */
   public GInstance(E value, String id)
   {
      inputValues = new ArrayList<E>();
      inputValues.add(value);
      // This constructor leaves weight at 1.0 and the class unset.
      values = (E[]) inputValues.toArray();
      hashCode = values.hashCode();
      this.Id = id;
   }

   /**
    * Create an instance object using only an array of values
    * and a GUID
    * @param values the data value
    * @param id the sting identification of this record
    */
   public GInstance(E[] values, String id)
   {
      // Delegating first sets weight 1.0 and no class, and the Id is set afterwards.
      this(values);
      this.Id = id;
   }

   @Override
   public E value(int i)
   {
      // Reads from the list, so this can differ from the values array if the caller changed that
      // array after construction.
      return inputValues.get(i);
   }

   @Override
   public int classValue()
   {
      return classValue;
   }

   @Override
   public boolean isClassSet()
   {
      return classSet;
   }

   /**
    * Used to make sure this record is compatiable with another
    * record. 
    * @param i the object that is being tested
    * @return true if both records have the same size
    */
   @Override
   public boolean isCompatible(GenericInstance i)
   {
      // Only the value counts are compared; value types and classes are not checked.
      if (i.size() != size())
      {
         return false;
      }
      
     return true; 
   }

   @Override
   public double weight()
   {
      return weight;
   }
   
   /**
    * Used to initialize the weight.
    * @param weight the weight value to set.
    */
   public void setWeight(float weight)
   {
      // The float is widened to double for storage.
      this.weight = weight;
   }

   @Override
   public int size()
   {
      return inputValues.size();
   }

   @Override
   public E[] toArray()
   {
      // Returns the stored array itself, not a copy, so writes to it change this record's array
      // and its toString() output.
      return values;
   }
   /**
    * used to make a copy of this object
    * @return the copy
    */
   @Override
   public GInstance copy()
   {
      return new GInstance(this);
   }

   /**
    * get the GUID
    * @return the GUID
    */
   @Override
   public String getId()
   {
      return Id;
   }

   /**
    * set the GUID
    * @param id the GUID
    */
   @Override
   public void setId(String id)
   {
      this.Id = id;
   }

   @Override
   public E[] getValueArray()
   {
      return values;
   }
}
