package com.zerog.ia.api.pub;

public class InstallerProxy  {
}
