/*
 * Orders MicroArrayInfo objects by name, reducing the string comparison to -1, 0 or 1; both names
 * must be non-null.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Comparator;

class MicroArrayInfoComparator implements Comparator
{
  public int compare(Object obj, Object obj1)
  {
    MicroArrayInfo mk = (MicroArrayInfo)obj;
    MicroArrayInfo mk1 = (MicroArrayInfo)obj1;
    int i = mk.getName().compareTo(mk1.getName());
    if(i < 0)
      return -1;
    return i != 0 ? 1 : 0;
  }
}
