package com.macrovision.flexlm;

public class License  {
}
