package com.macrovision.flexlm;

public class VendorInfo  {
}
