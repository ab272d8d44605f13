package com.macrovision.flexlm;

public interface FlexlmConstants  {
}
