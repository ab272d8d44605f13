package com.macrovision.flexlm;

public class FeatureSpecifier  {
}
