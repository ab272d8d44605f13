package com.macrovision.flexlm.misc;

public class FlexlmPublicKey  {
}
