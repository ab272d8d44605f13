package com.zerog.ia.api.pub;

public abstract class CustomCodeAction  {
}
