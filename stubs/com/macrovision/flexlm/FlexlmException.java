package com.macrovision.flexlm;

public class FlexlmException extends Exception {
}
