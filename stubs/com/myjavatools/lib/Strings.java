package com.myjavatools.lib;

public class Strings  {
}
